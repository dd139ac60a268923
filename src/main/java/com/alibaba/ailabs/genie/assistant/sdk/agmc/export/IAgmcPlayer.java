/*
 * Declares the operations a player must offer: playing an AgmcMediaItem, pause, resume, stop, seek
 * and position queries, volume and fade-in, audio focus, speed, and list-style control commands.
 * Most state-changing calls declare IllegalStateException, so an implementation may refuse them in
 * the wrong state.
 */
package com.alibaba.ailabs.genie.assistant.sdk.agmc.export;

/**
 * 定义播放器需要实现的功能
 *
 */
public interface IAgmcPlayer {
    void agmcPlay(AgmcMediaItem item) throws IllegalStateException;

    void agmcPause() throws IllegalStateException;

    boolean agmcIsPlaying();

    void agmcSeekTo(long msec) throws IllegalStateException;

    long agmcGetCurrentPosition();

    long agmcGetPlayableDuration();

    long agmcGetDuration();

    void agmcStop() throws IllegalStateException;

    void agmcResume() throws IllegalStateException;

    boolean agmcHasFocus();

    void agmcAddPlayerParam(String key, String params, boolean isSave);

    void agmcSetVolume(float vol) throws IllegalStateException;

    void agmcSetFadeIn(int time, float startVol, float endVol) throws IllegalStateException;

    void agmcMusicControl(MusicControlType type, String args);

    boolean agmcAbandonFocus(boolean isNeedAbandon);

    void agmcRelease();

    void agmcSetSpeed(int type, float speed);

    /**
     * Commands for agmcMusicControl; the string argument passed with each command carries any
     * value the command needs.
     */
    enum MusicControlType {
        MUSIC_CONTROL_NEXT,
        MUSIC_CONTROL_PREVIOUS,
        MUSIC_CONTROL_ADD_FAVORITE,
        MUSIC_CONTROL_CANCEL_FAVORITE,
        MUSIC_CONTROL_REFRESH,
        MUSIC_CONTROL_SET_PLAY_MODE,
        MUSIC_CONTROL_SET_QUALITY
    }
}
