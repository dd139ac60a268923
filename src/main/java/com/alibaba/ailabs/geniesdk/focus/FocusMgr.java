/*
 * Tracks Android audio focus for one listener. requestFocus queues the wanted status on a Handler
 * bound to AiLabsCore's handler thread, where processRequestFocus either requests transient focus
 * on the voice-call stream or abandons focus. System focus changes arrive in mOnChangeListener,
 * are mapped onto IFocus codes, stored in mAudioFocus and passed to the listener set by
 * setFocusListener. mAudioFocus is written by both paths and read by hasAudioFocus.
 */
package com.alibaba.ailabs.geniesdk.focus;

import android.content.Context;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.alibaba.ailabs.geniesdk.AiLabsCore;

/**
 * Title: FocusMgr <br/>
 * Description: 焦点管理 <br/>
 */

public class FocusMgr implements IFocus, IFocusListener, Handler.Callback {

    private static final String TAG = "FocusMgr_Java";

    private AudioManager mAudioManager = null;
    /**
     * Last known status as an IFocus code; starts as loss.
     */
    private int mAudioFocus = IFocus.MEDIA_FOCUS_LOSS;
    private AudioFocusRequest mFocusRequest = null;

    private Handler mHandler;

    private final static int MSG_requestFocus = 0;

    private IFocusListener mIFocusListener;

    public FocusMgr(Context p_Context) {
        mAudioManager = (AudioManager) p_Context.getSystemService(Context.AUDIO_SERVICE);
        // Instance field initializers run before this body, so mOnChangeListener is already set
        // when the request is built.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT).
                    setAcceptsDelayedFocusGain(false).
                    setWillPauseWhenDucked(false).
                    setOnAudioFocusChangeListener(mOnChangeListener).build();
        }

        mHandler = new Handler(AiLabsCore.getInstance().getHandlerThread().getLooper(), this);
    }

    /**
     * Returning true marks every message as handled, so the Handler's own handleMessage is never
     * reached.
     */
    @Override
    public boolean handleMessage(Message p_Message) {
        switch (p_Message.what) {
            case MSG_requestFocus: {
                int status = p_Message.arg1;
                int reason = p_Message.arg2;
                processRequestFocus(status, reason);
            }
            break;
            default:
                break;
        }

        return true;
    }

    /**
     * 申请焦点
     *
     * @param status 焦点状态 / {@link IFocus}
     * @param reason 申请原因
     */
    @Override
    public boolean requestFocus(int status, int reason) {
        // Dropping a still-queued request first means only the latest status is processed when
        // calls outpace the thread. For example, a GET followed quickly by a release leaves just
        // the release.
        mHandler.removeMessages(MSG_requestFocus);

        Message message = Message.obtain(mHandler, MSG_requestFocus, status, reason);
        mHandler.sendMessage(message);

        // Always true: this reports only that the request was queued, not whether focus was
        // granted.
        return true;
    }

    private boolean processRequestFocus(int status, int reason) {
        boolean r_Ret = false;

        // currentThreadTimeMillis counts this thread's CPU time, so the logged time leaves out
        // time spent blocked.
        long startTime = SystemClock.currentThreadTimeMillis();

        //当前状态为申请焦点
        if (status == IFocus.MEDIA_FOCUS_GET) {
            // Only MEDIA_FOCUS_GET requests focus; PAUSE, RESUME, LOSS or any other code abandons
            // it.
            Log.e(TAG, "requestFocus get focus, status = " + status + ", reason = " + reason);
            r_Ret = getAudioFocus();
        } else {
            Log.e(TAG, "requestFocus release focus, status = " + status + ", reason = " + reason);
            r_Ret = releaseAudioFocus();
        }

        long endTime = SystemClock.currentThreadTimeMillis();

        Log.e(TAG, "requestFocus status = " + status + ", time = " + (endTime - startTime));

        return r_Ret;
    }

    @Override
    public void setFocusListener(IFocusListener p_IFocusListener) {
        mIFocusListener = p_IFocusListener;
    }

    /**
     * Forwards without a null check, so setFocusListener must be called before the first system
     * focus change arrives.
     */
    @Override
    public void onFocusChange(int status) {
        mIFocusListener.onFocusChange(status);
    }

    /**
     * Full or exclusive gains become GET, transient losses with or without ducking become PAUSE,
     * permanent loss becomes LOSS, and transient gains become RESUME. The status is stored before
     * the listener is told.
     */
    private AudioManager.OnAudioFocusChangeListener mOnChangeListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {

            int status = IFocus.MEDIA_FOCUS_LOSS;
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE:
                    Log.e(TAG, "onAudioFocusChange get focus = " + focusChange);
                    status = IFocus.MEDIA_FOCUS_GET;
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    Log.e(TAG, "onAudioFocusChange pause focus = " + focusChange);
                    status = IFocus.MEDIA_FOCUS_PAUSE;
                    break;

                case AudioManager.AUDIOFOCUS_LOSS:
                    Log.e(TAG, "onAudioFocusChange loss focus = " + focusChange);
                    status = IFocus.MEDIA_FOCUS_LOSS;
                    break;

                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                    Log.e(TAG, "onAudioFocusChange resume focus = " + focusChange);
                    status = IFocus.MEDIA_FOCUS_RESUME;
                    break;

                default:
                    // unknown change: leave the current state untouched
                    Log.e(TAG, "onAudioFocusChange error focus = " + focusChange);
                    return;
            }

            mAudioFocus = status;
            FocusMgr.this.onFocusChange(status);
        }
    };

    private boolean getAudioFocus() {
        boolean r_Ret = false;

        try {
            // Uses the stream-based requestAudioFocus call with the voice-call stream and
            // transient gain.
            int result = mAudioManager.requestAudioFocus(mOnChangeListener,
                    AudioManager.STREAM_VOICE_CALL,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result) {
                r_Ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even when focus is denied or the call throws, so the stored status becomes GET
            // whatever the result.
            mAudioFocus = IFocus.MEDIA_FOCUS_GET;
        }

        return r_Ret;
    }

    public boolean releaseAudioFocus() {
        try {
            // Abandoning unregisters mOnChangeListener, so no more changes arrive until focus is
            // requested again.
            mAudioManager.abandonAudioFocus(mOnChangeListener);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mAudioFocus = IFocus.MEDIA_FOCUS_LOSS;
        }

        return false;
    }

    /**
     * PAUSE and LOSS count as not holding focus; only GET and RESUME do.
     */
    public boolean hasAudioFocus() {
        return mAudioFocus == IFocus.MEDIA_FOCUS_GET || mAudioFocus == IFocus.MEDIA_FOCUS_RESUME;
    }

}
