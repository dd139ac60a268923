/*
 * Drops clicks that arrive within 500 ms of the last accepted one and forwards the rest to
 * onThrottledClick. Subclasses implement that method instead of onClick.
 */
package com.alibaba.aligenie.wear.assistant.util;

import android.view.View;

public abstract class ThrottledClickListener implements View.OnClickListener {

    private static final String TAG = ThrottledClickListener.class.getSimpleName();
    private long lastClickTime;
    private int intervalMillis = 500;

    @Override
    public void onClick(View view) {
        // lastClickTime starts at 0, so the first click passes. Dropped clicks do not reset the
        // timer.
        if (System.currentTimeMillis() - lastClickTime < intervalMillis) {
            LogUtils.debug(TAG, "click intercepted: " + view.getClass().getSimpleName());
            return;
        }
        lastClickTime = System.currentTimeMillis();
        onThrottledClick(view);
    }

    public abstract void onThrottledClick(View view);
}
