package sdk.monitor.core.pool;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the monitor SDK's object pool: poll() hands out a given-back instance of the class,
 * or a new one, filled with the values; offer() cleans an instance and keeps it for reuse.
 */
public class ObjectPool {

    private static final ObjectPool instance = new ObjectPool();

    private final Map<Class<?>, Deque<Reusable>> pools = new HashMap<>();

    public static ObjectPool getInstance() {
        return instance;
    }

    public <T extends Reusable> T poll(Class<T> type, Object... values) {
        Reusable pooled;
        synchronized (this) {
            Deque<Reusable> pool = pools.get(type);
            pooled = pool == null ? null : pool.poll();
        }
        T item;
        if (pooled != null) {
            item = type.cast(pooled);
        } else {
            try {
                item = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("cannot create " + type.getName(), e);
            }
        }
        item.fill(values);
        return item;
    }

    public void offer(Reusable item) {
        if (item == null) {
            return;
        }
        item.clean();
        synchronized (this) {
            pools.computeIfAbsent(item.getClass(), type -> new ArrayDeque<>()).push(item);
        }
    }
}
