package com.alibaba.ailabs.genie.router.config;

import android.content.Context;

import com.alibaba.ailabs.ipc.Router;

/**
 * Connects the process to the assistant's router once, so servers and events are reachable when
 * the first page needs them.
 */
public class ConfigUtils {
    private static final String SERVER = "com.alibaba.ailabs.genie.assistant.server";
    private static final ConfigUtils sInstance = new ConfigUtils();

    private Router mRouter;

    public static ConfigUtils getInstance() {
        return sInstance;
    }

    /**
     * Synchronized so that concurrent callers create the router only once. Later calls do nothing.
     */
    public synchronized void maybeInit(Context context) {
        if (mRouter == null) {
            // The application context is used so the router does not hold on to an activity.
            mRouter = Router.getInstance(context.getApplicationContext(), SERVER);
        }
    }
}
