/*
 * Streams frames from the vision server into a weakly held OnDataListerner. start sets the started
 * flag, registers for server status changes and sends VisionManager a start request carrying a
 * Surface from a freshly built ImageReader. Images arriving on that reader are copied in
 * onImageAvailable, header first and then frame bytes, and the frame array is handed to the
 * listener. Status codes come back through onCommu and reach the weakly held status listener on
 * the main handler. stop unregisters, sends a stop request and closes the reader, and mode and
 * center changes are forwarded to VisionManager.
 */
package com.alibaba.ailabs.genie.assistant.sdk.vision;

import android.content.Context;
import android.media.Image;
import android.media.ImageReader;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.conn.ISvrConn;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuSvr;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

public class VisionClient extends CommuSvr implements ISvrConn, ImageReader.OnImageAvailableListener {
    private static final String TAG = "VisionClient";
    public static final int SCENE_MODE_DEFAULT = 0;
    public static final int SCENE_MODE_MONITOR = 1; // 监控模式
    public static final int SCENE_MODE_VOIP = 2; // VOIP模式

    private static final int METHOD_STATUS = 0;

    private boolean mStarted;
    private boolean mIsCenter;
    private WeakReference<OnDataListerner> mListerner;
    private WeakReference<onStatusListerner> mStatusListerner;
    private int mMode = SCENE_MODE_DEFAULT;
    private int mWidth;
    private int mHeight;
    private ImageReader mImageReader;
    /**
     * Space for the header that precedes the frame bytes in each image; it is read and discarded
     * for every frame.
     */
    private final byte[] mFrameHeader = new byte[1024];
    /**
     * Reused frame buffer, reallocated only when the computed size changes; the same array is
     * passed to the listener for every frame, so its contents are overwritten by the next one.
     */
    private byte[] mFrameData = null;
    private final String mKey;
    private String mClientKey;

    public VisionClient(Context context) {
        super(context);
        mKey = AbstractCommu.generateClientId(context);
    }

    private VisionClient() {
        this(null);
    }

    @Override
    public synchronized void onServerStatusChange(String serverName, IBinder commu) {
        if (mStarted) { //还是启动，说明是server挂了
            start();
        } else {
            stop();
        }
    }

    public interface onStatusListerner {
        int OPEN_CAMERA_SUCCESS = 0;
        int OPEN_CAMERA_FAILED = -1;
        int RACE_CAMERA_FAILED = -2;

        void onStatus(int status);
    }

    /**
     * While stopped, the new mode is only stored and goes out with the next start request.
     */
    public synchronized void setMode(int mode) {
        if (mode == mMode) {
            return;
        }
        mMode = mode;
        if (mStarted) {
            VisionManager manager = VisionManager.getInstance(getContext());
            manager.setMode(mKey, mMode);
        }
    }

    /**
     * Dimensions are only stored; they take effect when start builds the next ImageReader.
     */
    public synchronized void setSize(int width, int height, OnDataListerner listerner) {
        mWidth = width;
        mHeight = height;
        mListerner = new WeakReference<OnDataListerner>(listerner);
    }

    private OnDataListerner getListener() {
        WeakReference<OnDataListerner> refer = mListerner;
        return refer != null ? refer.get() : null;
    }

    /**
     * Unlike setMode, the center flag is sent to the server even while stopped.
     */
    public synchronized void setCenter(boolean isCenter) {
        mIsCenter = isCenter;
        notifySetCenter();
    }

    /**
     * Each call rebuilds the ImageReader and re-sends the start request, which
     * onServerStatusChange relies on while started.
     */
    public synchronized void start() {
        mStarted = true;
        Router router = Router.getInstance(mContext, "com.alibaba.ailabs.genie.assistant.server");
        router.registerServerConnection(VisionManager.getServerName(), this, true);
        notifyStart();
    }

    public synchronized void stop() {
        mStarted = false;
        Router router = Router.getInstance(mContext, "com.alibaba.ailabs.genie.assistant.server");
        router.unregisterServerConnection(VisionManager.getServerName(), this);
        notifyStop();
    }

    private void notifyStart() {
        VisionManager manager = VisionManager.getInstance(getContext());
        // The old reader is closed first so only one surface is live; with no positive size or a
        // failed creation, no start request is sent, although mStarted stays true.
        destroyImageReader();
        final Surface surface = createImageReader();
        final String clientKey = getClientKeyInner();
        if (surface != null) {
            manager.start(mKey, getBinder(), mWidth, mHeight, mIsCenter, surface, mMode, clientKey);
        }


        Log.e(TAG, "notifyStart clientId = " + mKey + ",width = " + mWidth + ",height = " + mHeight + ",center =" + mIsCenter + ", surface=" +
                (surface != null) + ",mode = " + mMode + ",clientKey = " + clientKey);
    }

    private void notifyStop() {
        VisionManager manager = VisionManager.getInstance(getContext());
        manager.stop(mKey);
        destroyImageReader();
        Log.e(TAG, "notifyStop clientId = " + mKey + ",width = " + mWidth + ",height = " + mHeight + ",center =" + mIsCenter + ",clientKey = " + getClientKeyInner());
    }

    private void notifySetCenter() {
        VisionManager manager = VisionManager.getInstance(getContext());
        manager.setCenter(mKey, mIsCenter);
    }

    private void destroyImageReader() {
        ImageReader reader = mImageReader;
        mImageReader = null;
        if (reader != null) {
            try {
                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private Surface createImageReader() {
        if (mWidth > 0 && mHeight > 0) {
            try {
                // One and a half bytes per pixel: 640x480 gives 460800 bytes, so the reader row is
                // 461824 bytes wide and 1 high, with at most 2 images.
                int size = mWidth * mHeight * 3 / 2;
                if (mFrameData == null || mFrameData.length != size) {
                    mFrameData = new byte[size];
                }

                // one row holding the frame header followed by the frame data
                mImageReader = ImageReader.newInstance(size + mFrameHeader.length, 1, 36, 2);
                // Callbacks run on the Router handler's thread.
                mImageReader.setOnImageAvailableListener(this, Router.getHandler());
                return mImageReader.getSurface();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    @Override
    public synchronized void onImageAvailable(ImageReader reader) {
        OnDataListerner listener = getListener();
        // Frames are skipped when the listener is gone, the client is stopped, or no buffer
        // exists.
        if (listener == null || !mStarted || mFrameData == null) {
            Log.e(TAG, "fail onImageAvailable clientId = " + mKey + ",width = " + mWidth + ",height = " + mHeight +
                    ",center =" + mIsCenter + ",started =" + mStarted + ",listener= " + listener + ",frameData= " + mFrameData);
            return;
        }
        Image image = null;
        try {
            image = reader.acquireNextImage();
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            // Reading the header first advances the buffer past it; a short buffer throws, which
            // is caught and drops the frame.
            buffer.get(mFrameHeader, 0, mFrameHeader.length);
            buffer.get(mFrameData, 0, mFrameData.length);
            listener.onData(mFrameData);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the image frees its slot, since the reader holds at most two.
            if (image != null) {
                try {
                    image.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void onStatus(int status) {
        // Checked again because the status was posted, and the client may have stopped before it
        // ran.
        if (!mStarted) {
            return;
        }
        onStatusListerner listerner = getStatusListerner();
        if (listerner != null) {
            try {
                listerner.onStatus(status);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public interface OnDataListerner {
        void onData(byte[] data);
    }

    public onStatusListerner getStatusListerner() {
        WeakReference<onStatusListerner> wreaf = mStatusListerner;
        return wreaf != null ? wreaf.get() : null;
    }

    public void setStatusListerner(onStatusListerner statusListerner) {
        this.mStatusListerner = new WeakReference<onStatusListerner>(statusListerner);
    }

    @Override
    protected Bundle onCommu(int method, Bundle data) {
        switch (method) {
            case METHOD_STATUS:
                // The status code comes from "d" and is posted only if a status listener exists
                // when the call arrives; other methods fall through to CommuSvr.
                final onStatusListerner listerner = getStatusListerner();
                if (listerner != null) {
                    final int error = data.getInt("d");
                    AbstractCommu.getMainHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            onStatus(error);
                        }
                    });

                }
                return AbstractCommu.getBundle(true);
            default:
                return super.onCommu(method, data);
        }
    }

    public String getClientKey() {
        return mClientKey;
    }

    public void setClientKey(String clientKey) {
        mClientKey = clientKey;
    }

    /**
     * The key is taken in this order: an explicit non-empty key, then the data listener's
     * toString, then the status listener's toString; null means the start request leaves out "ck".
     */
    private String getClientKeyInner() {
        String clientKey = getClientKey();
        if (!TextUtils.isEmpty(clientKey)) {
            return clientKey;
        }

        OnDataListerner listener = getListener();
        if (listener != null) {
            return listener.toString();
        }

        onStatusListerner statusListerner = getStatusListerner();
        if (statusListerner != null) {
            return statusListerner.toString();
        }
        return null;
    }
}
