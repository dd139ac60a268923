package com.alibaba.ailabs.genie.router.message;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.event.Event;

/**
 * Publishes the page now in front (package "p", class "c") as an event on the assistant's
 * router, for the processes subscribed to EVENT_NAME.
 */
public class UriProcessMessage {
    public static final String EVENT_NAME = "uri_process";
    private static final String SERVER = "com.alibaba.ailabs.genie.assistant.server";

    /**
     * Nothing is published for a page without a class name.
     */
    public static void maybePublisSelf(Context context, String packageName, String className) {
        if (TextUtils.isEmpty(className)) {
            return;
        }
        Bundle data = new Bundle();
        // Only className is checked, so packageName is sent even when it is null.
        data.putString("p", packageName);
        data.putString("c", className);
        // The router is looked up on every publish, using the context as it was passed in.
        Router.getInstance(context, SERVER).publish(new Event(EVENT_NAME, data));
    }
}
