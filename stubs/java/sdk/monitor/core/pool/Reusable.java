package sdk.monitor.core.pool;

/**
 * Stand-in for the monitor SDK's poolable object: cleared when given back, filled when taken.
 */
public interface Reusable {

    void clean();

    void fill(Object... values);
}
