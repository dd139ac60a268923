/*
 * Manages one shared AVE service connection that feeds camera frames to an IPC data callback, a
 * preview surface, or both. Each consumer, registerCameraDataCallback or setPreviewDisplay, first
 * calls start(), which connects lazily, and then sets its own flag. stop() tears the connection
 * down only once both flags are clear. ioctl commands, such as turning people tracking on or off,
 * travel over the same connection and return false while it is absent.
 */
package com.alibaba.ailabs.agui.client;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;
import android.view.SurfaceHolder;

import com.alibaba.ailabs.acamera.IACameraCallback;
import com.alibaba.ailabs.agui.mmi.IMmiClient;
import com.alibaba.ailabs.avesdk.AVEClient;
import com.alibaba.ailabs.avesdk.AVEClientSdk;
import com.alibaba.ailabs.avesdk.IAVECameraDataCallback;

public class GenieCameraClient implements IMmiClient {
    private static final String TAG = "GenieCameraClient";

    private AVEClient mCommonAveClient = null;
    private Context mContext = null;
    private boolean mCameraIpcEnable = false;//ipc客户端开启预览
    private boolean mCameraPreviewEnable = false;//surface开启预览

    public GenieCameraClient(Context context) {
        Log.v(TAG, "new GenieCameraClient");
        mContext = context;
    }

    @Override
    public void start() {
        Log.v(TAG, "start : " + Log.getStackTraceString(new Throwable()));
        // Calling start again while connected keeps the existing client and only logs a warning,
        // so repeated consumer calls share one connection.
        if (mCommonAveClient == null) {
            mCommonAveClient = AVEClientSdk.getAVEService("genieallinone", mCommonCallback);
            mCommonAveClient.start(mContext);
        } else {
            Log.w(TAG, "mCommonAveClient = " + mCommonAveClient);
        }
    }

    @Override
    public void stop() {
        Log.v(TAG, "stop : " + Log.getStackTraceString(new Throwable()));
        // While either consumer flag is still set, stop does nothing. Each consumer must therefore
        // clear its own flag before calling stop, or the connection stays open.
        if (!mCameraIpcEnable && !mCameraPreviewEnable) {
            if (mCommonAveClient != null) {
                mCommonAveClient.stop(mContext);
                mCommonAveClient = null;
            }
        }
    }

    public void registerCameraDataCallback(int width, int height, IAVECameraDataCallback callback) {
        start();
        mCameraIpcEnable = true;
        Log.v(TAG, "registerCameraDataCallback");
        if (mCommonAveClient != null) {
            mCommonAveClient.registerCameraDataCallback(width, height, callback);
        }
    }

    public void unRegisterCameraDataCallback() {
        Log.v(TAG, "unRegisterCameraDataCallback");
        if (mCommonAveClient != null) {
            mCommonAveClient.unRegisterCameraDataCallback();
        }
        // The flag is cleared before stop so that the connection closes here when no preview
        // surface is active.
        mCameraIpcEnable = false;
        stop();
    }

    public void setPreviewDisplay(SurfaceHolder surfaceHolder) {
        start();
        if (mCommonAveClient != null) {
            // Passing a null holder when no connection exists still goes through start() above, so
            // a connection is created and then closed again by stop, unless the IPC flag is set.
            if (surfaceHolder != null) {
                mCommonAveClient.setSurface(surfaceHolder.getSurface());
                mCameraPreviewEnable = true;
            } else {
                mCommonAveClient.setSurface(null);
                mCameraPreviewEnable = false;
                stop();
            }
        }
    }

    public boolean startCTrack() {
        // ioctl returns false when there is no connection, so this has no effect before start or a
        // consumer registration.
        return ioctl("enable", "GeniePeopleTrackVEngine");
    }

    public boolean stopCTrack() {
        return ioctl("disable", "GeniePeopleTrackVEngine");
    }

    public boolean ioctl(String cmd, String value) {
        if (mCommonAveClient != null) {
            return mCommonAveClient.ioctl(cmd, value);
        }
        return false;
    }

    /**
     * The service callback only logs the strings it receives.
     */
    private IACameraCallback mCommonCallback = new IACameraCallback.Stub() {
        @Override
        public void callback(String data) throws RemoteException {
            Log.d(TAG, "data = " + data);
        }
    };
}
