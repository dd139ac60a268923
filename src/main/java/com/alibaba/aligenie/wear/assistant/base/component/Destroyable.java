/*
 * Offers a final destroy() that runs the subclass hook onDestroy first and only then marks the
 * object destroyed.
 */
package com.alibaba.aligenie.wear.assistant.base.component;

/**
 * <pre>
 *     desc   : 可销毁的
 * </pre>
 */
public class Destroyable {

    private volatile boolean destroyed = false;

    protected void onDestroy() {
    }

    public final void destroy() {
        onDestroy();
        this.destroyed = true;
    }

}
