/*
 * Callback that Anim runs when its animator set begins playing.
 */
package com.alibaba.aligenie.wear.assistant.util.anim;

public interface OnAnimStartListener {
    void onStart();
}
