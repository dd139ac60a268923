/*
 * Declares a media player contract, marked deprecated as a whole, shaped like Android's
 * MediaPlayer: set a data source, prepare it synchronously or asynchronously, then start, pause,
 * seek, stop, reset and release. Results come back through five listener interfaces. Each listener
 * is handed the IMediaPlayer that raised the event, so one listener can serve several players.
 */
package com.alibaba.ailabs.genie.assistant.sdk.agmc.export;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * 被弃用
 */
@Deprecated
public interface IMediaPlayer {

    @Deprecated
    void reset();

    @Deprecated
    long getCurrentPosition();

    @Deprecated
    long getDuration();

    @Deprecated
    boolean isLooping();

    @Deprecated
    boolean isPlaying();

    @Deprecated
    void pause() throws IllegalStateException;

    /**
     * prepare declares IOException as well as IllegalStateException, while prepareAsync declares
     * only IllegalStateException.
     */
    @Deprecated
    void prepare() throws IOException, IllegalStateException;

    @Deprecated
    void prepareAsync() throws IllegalStateException;

    @Deprecated
    void release();

    @Deprecated
    void seekTo(long msec) throws IllegalStateException;

    /**
     * The six setDataSource overloads take a content Uri (optionally with a user agent), a path
     * string (optionally with a user agent), or an InputStream (optionally with a MIME type).
     */
    @Deprecated
    void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    @Deprecated
    void setDataSource(Context context, Uri uri, String userAgent) throws IOException, IllegalArgumentException,
            SecurityException, IllegalStateException;

    @Deprecated
    void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    @Deprecated
    void setDataSource(InputStream inputStream, String mimeType) throws IOException, IllegalArgumentException, IllegalStateException;

    @Deprecated
    void setDataSource(String path, String userAgent) throws IOException, IllegalArgumentException, SecurityException,
            IllegalStateException;

    @Deprecated
    void setDataSource(InputStream inputStream) throws IOException, IllegalArgumentException, IllegalStateException;

    @Deprecated
    void setLooping(boolean looping);

    @Deprecated
    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    @Deprecated
    void setOnCompletionListener(OnCompletionListener listener);

    @Deprecated
    void setOnErrorListener(OnErrorListener listener);

    @Deprecated
    void setOnPreparedListener(OnPreparedListener listener);

    @Deprecated
    void setOnInfoListener(OnInfoListener listener);

    /**
     * Left and right channel volumes are set separately, unlike the single value taken by
     * IAgmcPlayer.agmcSetVolume.
     */
    @Deprecated
    void setVolume(float leftVolume, float rightVolume);

    @Deprecated
    void start() throws IllegalStateException;

    @Deprecated
    void stop() throws IllegalStateException;

    @Deprecated
    interface OnBufferingUpdateListener {
        /**
         * percent is an int, so buffering progress arrives in whole percents.
         */
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    @Deprecated
    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    @Deprecated
    interface OnErrorListener {
        /**
         * Unlike the other callbacks, onError and onInfo return a boolean and receive two int
         * codes, what and extra, along with the player.
         */
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    @Deprecated
    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    @Deprecated
    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }


}
