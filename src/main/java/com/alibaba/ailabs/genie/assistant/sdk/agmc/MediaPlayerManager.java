/*
 * Client-side proxy for a media player that runs in a separate service, driven by int method ids
 * sent over a binder. The constructor registers a MediaPlayerCallback binder with the service and
 * keeps the returned key. It also asks the router to report connection changes for the service.
 * Every later request carries that key under "id" so the service can tell which client sent it.
 * Commands are sent asynchronously, while queries wait for a string or boolean reply. When the
 * service drops, the callback raises onException; when it comes back, the callback is registered
 * again after a delay and onReboot is raised.
 */
package com.alibaba.ailabs.genie.assistant.sdk.agmc;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.ailabs.genie.assistant.sdk.agmc.callback.AgmcPlayerListener;
import com.alibaba.ailabs.genie.assistant.sdk.agmc.export.AgmcMediaItem;
import com.alibaba.ailabs.genie.assistant.sdk.agmc.export.IAgmcPlayer;
import com.alibaba.ailabs.genie.assistant.sdk.agmc.export.IMediaPlayer;
import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.conn.ISvrConn;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuClient;

import java.io.IOException;
import java.io.InputStream;

public class MediaPlayerManager extends CommuClient implements ISvrConn, IAgmcPlayer, IMediaPlayer {
    private static final String TAG = "AgmcPlayerClient";
    public static final String SERVER_NAME = "com.alibaba.ailabs.genie.assistant.agmc";
    private static final String ROUTER_SERVER_NAME = "com.alibaba.ailabs.genie.assistant.server";
    /**
     * Method ids are sent as the int selector of each call and must match the service's numbering.
     * They are not declared in numeric order: 10 and 11 appear after 14.
     */
    private static final int AGMC_METHOD_REGISTER_CALLBACK = 0;
    private static final int AGMC_METHOD_UNREGISTER_CALLBACK = 1;
    private static final int AGMC_METHOD_PLAY = 2;
    private static final int AGMC_METHOD_SET_FADE_IN = 3;
    private static final int AGMC_METHOD_SET_VOLUME = 4;
    private static final int AGMC_METHOD_STOP = 5;
    private static final int AGMC_METHOD_PAUSE = 6;
    private static final int AGMC_METHOD_RESUME = 7;
    private static final int AGMC_METHOD_SEEK_TO = 8;
    private static final int AGMC_METHOD_GET_CURRENT_POSITION = 9;
    private static final int AGMC_METHOD_IS_PLAYING = 12;
    private static final int AGMC_METHOD_HAS_FOCUS = 13;
    private static final int AGMC_METHOD_ABANDON_FOCUS = 14;
    private static final int AGMC_METHOD_GET_DURATION = 10;
    private static final int AGMC_METHOD_GET_PLAYABLE_DURATION = 11;
    /**
     * Not private, so MediaPlayerCallback in the same package can recognise status pushes.
     */
    protected static final int AGMC_METHOD_STATUS_CALLBACK = 15;
    private static final int AGMC_METHOD_SET_SPEED = 16;
    private static final int AGMC_METHOD_MUSIC_CONTROL = 17;
    private static final int AGMC_METHOD_ADD_PLAYER_PARAM = 18;

    /**
     * Receiver for status events, created once per manager. It is reused for the repeated
     * registration after the service restarts.
     */
    private final MediaPlayerCallback mCallback;

    /**
     * Key returned by the register call and put under "id" in every request. It is replaced on
     * each re-registration and set to empty by agmcRelease, after which requests carry an empty
     * id.
     */
    private String mCallbackKey;
    /**
     * Caller-chosen id sent with each registration. It is empty when the two-argument constructor
     * is used.
     */
    private String mCallbackId;

    public MediaPlayerManager(Context context, AgmcPlayerListener listener) {
        this(context, listener, "");
    }

    /**
     * Registers the callback before any other request, so mCallbackKey is set before a command can
     * use it. The router connection is registered afterwards, so onServerStatusChange can repeat
     * the registration after a restart. The listener must be non-null, since toString is called on
     * it for the log.
     */
    public MediaPlayerManager(Context context, AgmcPlayerListener listener, String callbackId) {
        super(context);
        mCallback = new MediaPlayerCallback(getContext(), listener);
        mCallbackId = callbackId;
        // Packs the callback id and the callback binder for the register call. The service uses
        // that binder to push status events back.
        Bundle data = AbstractCommu.getBundle(null, callbackId, mCallback.getBinder());
        mCallbackKey = callStringMethod(AGMC_METHOD_REGISTER_CALLBACK, data);

        Router router = Router.getInstance(getContext(), ROUTER_SERVER_NAME);
        router.registerServerConnection(SERVER_NAME, this, true);
        Log.d(TAG, "agmcRegisterCallback = " + listener.toString() + " key = " + mCallbackKey + " callbackId = " + callbackId);
    }

    @Override
    protected IBinder onGetCommu(Context context) {
        final Router router = Router.getInstance(context, ROUTER_SERVER_NAME);
        return router.getServer(SERVER_NAME);
    }


    /**
     * 状态改变回调，如果服务未被加载或者异常退出，binder为null
     */
    @Override
    public void onServerStatusChange(String serverName, IBinder binder) {
        // Ignores notifications that arrive while mCallback is not yet assigned.
        if (null == mCallback) {
            return;
        }
        if (null == binder) {
            Log.d(TAG, "onServerStatusChange exception");
            this.mCallback.onException();
        } else {
            Log.d(TAG, "onServerStatusChange restore");
            // On restore, waits one second on the main handler, then registers the same callback
            // binder again. The fresh key replaces mCallbackKey, so later requests use the
            // restarted service's registration. onReboot fires only after that, so the listener's
            // follow-up calls already carry the new key.
            AbstractCommu.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //重新注册callback
                    Bundle data = AbstractCommu.getBundle(null, mCallbackId,
                            mCallback.getBinder());
                    mCallbackKey = callStringMethod(AGMC_METHOD_REGISTER_CALLBACK, data);

                    mCallback.onReboot();
                }
            }, 1000);
        }
    }

    @Override
    public void agmcRelease() {
        Log.d(TAG, "agmcUnregister key = " + mCallbackKey);
        // Unregisters by the current key, then clears local state. The key becomes empty, the
        // listener is dropped so later status pushes are refused, and router notifications stop.
        Bundle args = AbstractCommu.getBundle(mCallbackKey);
        callAsynMethod(AGMC_METHOD_UNREGISTER_CALLBACK, args);
        mCallbackKey = "";
        mCallback.release();
        Router router = Router.getInstance(getContext(), ROUTER_SERVER_NAME);
        router.unregisterServerConnection(SERVER_NAME, this);
    }

    @Override
    public void agmcPlay(AgmcMediaItem item) throws IllegalStateException {
        // Remembers the item so exception and reboot notices can report it. The item itself
        // travels as the string from its toString(), and it must be non-null.
        if (null != mCallback) {
            mCallback.setAgmcItem(item);
        }
        Bundle args = AbstractCommu.getBundle(item.toString());
        args.putString("id", mCallbackKey);
        Log.d(TAG, "agmcPlay audioUrl = " + item.getAudioUrl() + " key = " + mCallbackKey);
        callAsynMethod(AGMC_METHOD_PLAY, args);
    }

    @Override
    public void agmcSetFadeIn(int range, float fromGain, float toGain)
            throws IllegalStateException {
        // Fade parameters go as named extras, unlike play, volume and seek, which pass their
        // single argument as the bundle's main string.
        Bundle args = new Bundle();
        args.putInt("range", range);
        args.putFloat("start", fromGain);
        args.putFloat("end", toGain);
        args.putString("id", mCallbackKey);
        Log.d(TAG, "agmcSetFadeIn range = " + range + " start = " + fromGain + " end = " + toGain + " key = " + mCallbackKey);
        callAsynMethod(AGMC_METHOD_SET_FADE_IN, args);
    }

    @Override
    public void agmcSetVolume(float volume) throws IllegalStateException {
        // The volume is sent as text; for example, 0.5f becomes "0.5".
        Bundle args = AbstractCommu.getBundle(String.valueOf(volume));
        args.putString("id", mCallbackKey);
        Log.d(TAG, "agmcSetVolume volume = " + volume + " key = " + mCallbackKey);
        callAsynMethod(AGMC_METHOD_SET_VOLUME, args);
    }

    @Override
    public void agmcStop() throws IllegalStateException {
        Bundle args = AbstractCommu.getBundle("");
        args.putString("id", mCallbackKey);
        Log.d(TAG, "agmcStop key = " + mCallbackKey);
        callAsynMethod(AGMC_METHOD_STOP, args);
    }

    @Override
    public void agmcPause() throws IllegalStateException {
        Bundle args = AbstractCommu.getBundle("");
        args.putString("id", mCallbackKey);
        Log.d(TAG, "agmcPause key = " + mCallbackKey);
        callAsynMethod(AGMC_METHOD_PAUSE, args);
    }

    @Override
    public void agmcResume() throws IllegalStateException {
        final Bundle args = AbstractCommu.getBundle("");
        args.putString("id", mCallbackKey);
        Log.d(TAG, "agmcResume key = " + mCallbackKey);
        callAsynMethod(AGMC_METHOD_RESUME, args);
    }

    @Override
    public void agmcSeekTo(long msec) throws IllegalStateException {
        // Milliseconds are sent as text; for example, 15000 becomes "15000".
        Bundle args = AbstractCommu.getBundle(String.valueOf(msec));
        args.putString("id", mCallbackKey);
        Log.d(TAG, "agmcSeekTo msec = " + msec + " key = " + mCallbackKey);
        callAsynMethod(AGMC_METHOD_SEEK_TO, args);
    }

    @Override
    public long agmcGetCurrentPosition() {
        Bundle args = AbstractCommu.getBundle("");
        args.putString("id", mCallbackKey);
        // The position comes back as decimal text. Any reply that is not a whole int, including a
        // null reply, is caught and gives 0. For example, "15300" returns 15300 and "abc" returns
        // 0.
        String result = callStringMethod(AGMC_METHOD_GET_CURRENT_POSITION, args);
        try {
            int value = Integer.parseInt(result);
            return value;
        } catch (Throwable e) {
        }
        return 0;
    }

    @Override
    public long agmcGetDuration() {
        Bundle args = AbstractCommu.getBundle("");
        args.putString("id", mCallbackKey);
        // Follows the same parsing rule as agmcGetCurrentPosition: a reply that is not numeric, or
        // is missing, gives 0.
        String result = callStringMethod(AGMC_METHOD_GET_DURATION, args);
        Log.v(TAG, "agmcGetDuration result = " + result + " key = " + mCallbackKey);
        try {
            int value = Integer.parseInt(result);
            return value;
        } catch (Throwable e) {
        }
        return 0;
    }

    @Override
    public long agmcGetPlayableDuration() {
        Bundle args = AbstractCommu.getBundle("");
        args.putString("id", mCallbackKey);
        // Follows the same parsing rule: a reply that is not numeric, or is missing, gives 0.
        String result = callStringMethod(AGMC_METHOD_GET_PLAYABLE_DURATION, args);
        Log.d(TAG, "agmcGetPlayableDuration result = " + result + " key = " + mCallbackKey);
        try {
            int value = Integer.parseInt(result);
            return value;
        } catch (Throwable e) {
        }
        return 0;
    }

    @Override
    public boolean agmcIsPlaying() {
        Bundle args = AbstractCommu.getBundle("");
        args.putString("id", mCallbackKey);
        // Blocking query whose answer comes straight from callBooleanMethod.
        boolean result = callBooleanMethod(AGMC_METHOD_IS_PLAYING, args);
        return result;
    }

    @Override
    public boolean agmcHasFocus() {
        Bundle args = AbstractCommu.getBundle("");
        args.putString("id", mCallbackKey);
        boolean result = callBooleanMethod(AGMC_METHOD_HAS_FOCUS, args);
        Log.v(TAG, "agmcHasFocus result = " + result + " key = " + mCallbackKey);
        return result;
    }

    @Override
    public boolean agmcAbandonFocus(boolean virtual) {
        Bundle args = AbstractCommu.getBundle("");
        // The flag is forwarded unchanged; how it is applied is up to the service.
        args.putBoolean("virtual", virtual);
        args.putString("id", mCallbackKey);
        boolean result = callBooleanMethod(AGMC_METHOD_ABANDON_FOCUS, args);
        Log.v(TAG, "agmcAbandonFocus result = " + result + " key = " + mCallbackKey);
        return result;
    }

    @Override
    public void agmcSetSpeed(int soundDelta, float speed) {
        Bundle args = AbstractCommu.getBundle("");
        // Both values go as named extras next to the "id" key.
        args.putInt("soundDelta", soundDelta);
        args.putFloat("speed", speed);
        args.putString("id", mCallbackKey);
        Log.d(TAG, "agmcSetSpeed key = " + mCallbackKey + " soundDelta = " + soundDelta + " speed = " + speed);
        callAsynMethod(AGMC_METHOD_SET_SPEED, args);
    }

    @Override
    public void agmcMusicControl(MusicControlType type, String payload) {
        Bundle args = AbstractCommu.getBundle("");
        // The control type is sent as the enum ordinal, so reordering MusicControlType constants
        // changes the number the service receives.
        args.putInt("controlType", type.ordinal());
        args.putString("payload", payload);
        args.putString("id", mCallbackKey);
        Log.d(TAG, "agmcMusicControl key = " + mCallbackKey + " type = " + type.ordinal() + " payload = " + payload);
        callAsynMethod(AGMC_METHOD_MUSIC_CONTROL, args);
    }

    @Override
    public void agmcAddPlayerParam(String key, String value, boolean append) {
        Bundle args = AbstractCommu.getBundle("");
        // The parameter name travels under "key" and its value under "value", separate from the
        // "id" extra that holds mCallbackKey.
        args.putString("key", key);
        args.putString("value", value);
        args.putBoolean("append", append);
        args.putString("id", mCallbackKey);
        Log.d(TAG, "agmcAddPlayerParam key = " + mCallbackKey + " key = " + key + " value = " + value + " append = " + append);
        callAsynMethod(AGMC_METHOD_ADD_PLAYER_PARAM, args);
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {

    }

    @Override
    public void setDataSource(String path, String url) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {

    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {

    }

    @Override
    public void setDataSource(Context context, Uri uri, String url) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {

    }

    @Override
    public void setDataSource(InputStream is) throws IOException, IllegalArgumentException, IllegalStateException {

    }

    @Override
    public void setDataSource(InputStream is, String url) throws IOException, IllegalArgumentException, IllegalStateException {

    }

    @Override
    public void prepare() throws IOException, IllegalStateException {

    }

    @Override
    public void prepareAsync() throws IllegalStateException {

    }

    @Override
    public void start() throws IllegalStateException {

    }

    /**
     * Of the IMediaPlayer methods, stop, pause, seekTo and the position, duration and playing
     * queries are forwarded to the service. They reuse the agmc calls and so carry the same key.
     */
    @Override
    public void stop() throws IllegalStateException {
        agmcStop();
    }

    @Override
    public void pause() throws IllegalStateException {
        agmcPause();
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        agmcSeekTo(msec);
    }

    @Override
    public void setVolume(float left, float right) {
    }

    @Override
    public void setLooping(boolean looping) {
    }

    @Override
    public void release() {
    }

    @Override
    public void reset() {
    }

    @Override
    public long getCurrentPosition() {
        // Narrows nothing further: the agmc query already returns 0 when the reply cannot be
        // parsed.
        return agmcGetCurrentPosition();
    }

    @Override
    public long getDuration() {
        return agmcGetDuration();
    }

    @Override
    public boolean isPlaying() {
        return agmcIsPlaying();
    }

    @Override
    public boolean isLooping() {
        return false;
    }

    @Override
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
    }

    @Override
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
    }

    @Override
    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {

    }

    @Override
    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
    }

    @Override
    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
    }
}
