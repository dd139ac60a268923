/*
 * Forwards status events pushed by the remote player service to the app's AgmcPlayerListener, and
 * reports connection loss or restore to that listener. It remembers the last item played and the
 * last status bundle, so the exception and reboot notices can describe what was playing.
 */
package com.alibaba.ailabs.genie.assistant.sdk.agmc;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.ailabs.genie.assistant.sdk.agmc.callback.AgmcPlayerListener;
import com.alibaba.ailabs.genie.assistant.sdk.agmc.export.AgmcMediaItem;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuSvr;

class MediaPlayerCallback extends CommuSvr {
    private static final String TAG = "AgmcPlayerCallback";
    private AgmcPlayerListener mListener;
    /**
     * Set by agmcPlay and handed back on exception and reboot, so the listener learns which item
     * was affected.
     */
    private AgmcMediaItem mMediaItem;
    /**
     * Bundle of the most recent status event. It stays null until the first event arrives.
     */
    private Bundle mData;

    MediaPlayerCallback(Context context, AgmcPlayerListener listener) {
        super(context);
        this.mListener = listener;
    }

    void release() {
        // After this, onCommu answers false and the exception and reboot notices are dropped.
        this.mListener = null;
    }

    void onException() {
        // Reads the field once, so the null check and the call use the same reference even if
        // release() clears it in between.
        AgmcPlayerListener listener = this.mListener;
        if (null != listener) {
            listener.onException(mMediaItem, mData);
        }
    }

    void onReboot() {
        AgmcPlayerListener listener = this.mListener;
        if (null != listener) {
            listener.onReboot(mMediaItem, mData);
        }
    }

    void setAgmcItem(AgmcMediaItem item) {
        mMediaItem = item;
    }

    @Override
    protected Bundle onCommu(int method, Bundle data) {
        // Only status pushes are handled. Any other method id, or a push after release(), is
        // answered with a false result bundle.
        if (null != mListener
                && method == MediaPlayerManager.AGMC_METHOD_STATUS_CALLBACK) {
            mData = data;
            // A bundle without a "status" entry is reported as -1.
            int status = data.getInt("status", -1);
            Log.d(TAG, "AGMC_METHOD_STATUS_CALLBACK status = " + status);
            mListener.onEvent(status, data);
            return AbstractCommu.getBundle(true);
        }
        return AbstractCommu.getBundle(false);
    }
}
