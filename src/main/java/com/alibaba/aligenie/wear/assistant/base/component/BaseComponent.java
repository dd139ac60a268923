/*
 * Gives subclasses the application plus two shared runners taken from ThreadManager: an executor
 * for background work and a handler on the manager's looper for delayed posts. Destroying the
 * component clears everything still queued on that handler, so runnables passed to postDelayed do
 * not run after destroy.
 */
package com.alibaba.aligenie.wear.assistant.base.component;

import android.app.Application;
import android.os.Handler;

import com.alibaba.aligenie.wear.assistant.util.ThreadManager;

import java.util.concurrent.ExecutorService;

public class BaseComponent extends Destroyable {

    private Application application;
    private ExecutorService executor;
    private Handler handler;

    public BaseComponent(Application application) {
        this.application = application;
        executor = ThreadManager.getInstance().getExecutor();
        handler = new Handler(ThreadManager.getInstance().getLooper());
    }

    public Application getApplication() {
        return application;
    }

    protected void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
