/*
 * Callback run when an Anim's set ends, before the next chained Anim starts.
 */
package com.alibaba.aligenie.wear.assistant.util.anim;

public interface OnAnimStopListener {
    void onStop();
}
