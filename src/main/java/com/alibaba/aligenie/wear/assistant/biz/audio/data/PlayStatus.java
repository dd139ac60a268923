/*
 * Names four playback states; reordering them changes each constant's ordinal.
 */
package com.alibaba.aligenie.wear.assistant.biz.audio.data;

public enum PlayStatus {
    PLAY,
    RESUME,
    PAUSE,
    STOP
}
