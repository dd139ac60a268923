/*
 * Connects an app to a remote camera service over AIDL and keeps that link alive. init sets the
 * service action and callbacks, start creates a handler thread and binds to a package named by a
 * content provider, and stop unbinds and quits that thread, so calls go init, start, then stop.
 * While bound, a keep-alive task and a reconnect task rebind every two seconds whenever no remote
 * interface is held. Each successful connection replays the stored ioctl commands, the stored
 * frame callback and the stored surface. Frames arrive through ImageReader surfaces handed to the
 * service, and a worker thread drops a 1024-byte header and passes the rest to the caller. All
 * instances share one lock, the AVEClient class object.
 */
package com.alibaba.ailabs.avesdk;

import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.Image;
import android.media.ImageReader;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;

import com.alibaba.ailabs.acamera.IACameraAidlInterface;
import com.alibaba.ailabs.acamera.IACameraCallback;
import com.alibaba.ailabs.aveclientsdk.R;

import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class AVEClient {
    /**
     * Shared by all instances and raised by 6 in each constructor, so the first client gets id 13
     * and the second 19. The id ends the client name sent to the service.
     */
    private static long mAveClientId = 7;

    /**
     * 服务链接模式
     */
    public static final int CONNECT_MODE_SERVICE = 1;

    /**
     * Identifies this client on every V2/V3 remote call. restart rebuilds it and stop resets it to
     * "NULL".
     */
    private String mAVEClientName = "NULL";
    private long mClientId = 0;
    private Intent serviceIntent = new Intent();
    private ImageReader mImageReader = null;
    /**
     * Non-null only from a successful onServiceConnected until a disconnect or stop. Most methods
     * test it to decide whether the service is reachable.
     */
    private IACameraAidlInterface mIAveAidlInterface = null;
    private String mServiceName = null;
    private IACameraCallback mCallback = null;

    private IAVEClientCallback mAVEClientCallback = null;
    /**
     * Set when a bind is requested rather than when the service answers. stop uses it to refuse to
     * unbind a client that was never started.
     */
    private boolean isBinded = false;

    private IAVECameraDataCallback mImageReaderDataCallback = null;

    private boolean mImageReaderCallbackEnable = false;
    private ExecutorService mSingleThreadExecutor = null;
    // 用于绑定服务
    private Context mContext = null;
    private int reconnectCount = 0;

    /**
     * True only after onServiceConnected finishes without error. getEngineState with a callback
     * waits on this flag.
     */
    private boolean connectState = false;
    /**
     * Scratch target for the 1024-byte header that each frame carries ahead of its data. Its
     * contents are discarded.
     */
    private byte[] frameHeader = new byte[1024];

    /**
     * The single-reader registration sizes this at width*height*3/2 and reuses it for every frame.
     * A data callback that keeps the bytes after it returns must copy them.
     */
    private byte[] frameData = null;

    /**
     * Together with the height and callback below, this is what onServiceConnected re-registers
     * after a reconnect. Zero and null mean there is nothing to restore.
     */
    private int mStoreCameraWidth = 0;
    private int mStoreCameraHeight = 0;

    private IAVECameraDataCallback mStoreCallback = null;
    private Surface mStoreSurface = null;
    private HandlerThread mHandlerThread = null;
    private Handler mHandler = null;

    /**
     * Content provider whose MIME type answer names the package that hosts the service.
     */
    private String mServerProviderUri = "content://com.alibaba.ailabs.agui.ave_provider";

    /**
     * Keeps the last value per command so it can be resent after a reconnect. LinkedHashMap
     * replays commands in first-insertion order, and putting an existing key again keeps its
     * original position.
     */
    public LinkedHashMap<String, String> mStoreCommands = new LinkedHashMap<>();

    /**
     * Takes effect on the next bind, because only restart calls getRemotePackage.
     */
    public boolean setServerProviderUri(String uri) {
        mServerProviderUri = uri;
        return true;
    }

    /**
     * Asks the provider for its type and uses that string as the package name. If the provider is
     * absent or throws, the default package is kept; if getType returns null, null is returned and
     * the intent gets no package. It needs mContext, so it runs only after restart has stored a
     * context.
     */
    public String getRemotePackage() {
        final String DEFAULT_REMOTE_PACKAGE_NAME = "com.alibaba.ailabs.ar.monitor";
        String remotePackageName = DEFAULT_REMOTE_PACKAGE_NAME;
        ContentProviderClient client = null;
        try {
            Uri uri = Uri.parse(mServerProviderUri);
            client = mContext.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (null != client) {
                remotePackageName = client.getType(uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (client != null) {
                try {
                    // ContentProviderClient.close exists from API 24; older releases only offer
                    // release.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        client.close();
                    } else {
                        client.release();
                    }
                } catch (Throwable ignored) {
                }
            }
        }
        LogUtils.w("remotePackageName = " + remotePackageName);
        return remotePackageName;
    }

    public AVEClient() {
        // Each new client takes the next id, in steps of 6, from the shared counter.
        mAveClientId += 6 ;
        mClientId = mAveClientId;
    }

    /**
     * Receives server events on a binder thread and reposts them to the handler thread, so the app
     * callback runs in sequence with reconnect work. Events are dropped when no handler exists,
     * that is, before start or after stop.
     */
    private IACameraCallback bridgeCallback = new IACameraCallback.Stub() {
        @Override
        public void callback(final String s) throws RemoteException {
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallback != null) {
                            try {
                                mCallback.callback(s);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
    };

    private ServiceConnection serviceConnection = new ServiceConnection() {
        // Removes the pending two-second reconnect first, so it cannot rebind while this
        // connection is being set up. init is sent and bridgeCallback registered before the
        // replay, because the replayed ioctl calls go through the interface just stored. Any
        // exception clears the interface and returns without setting connectState or firing the
        // event, which leaves the keep-alive loop to rebind.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.d(mServiceName + " onServiceConnected --- " + mAVEClientName);
            mHandler.removeCallbacks(mReconnectRunnable);

            try {
                mIAveAidlInterface = IACameraAidlInterface.Stub.asInterface(service);
                mIAveAidlInterface.ioctlV2(mAVEClientName, "init", "GenieMonitor");
                mIAveAidlInterface.registerCallbackV2(mAVEClientName, bridgeCallback);

                // ioctl puts each key again, which leaves the map's size and order unchanged while
                // it is being iterated.
                for (String key : mStoreCommands.keySet()) {
                    String value = mStoreCommands.get(key);
                    LogUtils.d("restore cmd = " + key + " value = " + value + " --- " + mAVEClientName);
                    ioctl(key, value);
                }

                if (mStoreCallback != null) {
                    LogUtils.d("restore cmd = registerCameraDataCallback mStoreCallback = "
                            + mStoreCallback + " --- " + mAVEClientName);
                    registerCameraDataCallback(mStoreCameraWidth, mStoreCameraHeight, mStoreCallback);
                }

                if (mStoreSurface != null) {
                    LogUtils.d("restore cmd = setSurface" + mStoreSurface);
                    setSurface(mStoreSurface);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mIAveAidlInterface = null;
                LogUtils.e("Panic onServiceConnected failed");
                return;
            }
            // Set only after the full replay, so waiters in getEngineState see a ready service.
            connectState = true;
            if (mAVEClientCallback != null) {
                mAVEClientCallback.eventCallback("onServiceConnected");
            } else {
                LogUtils.e("mAVEClientCallback == null --- " + mAVEClientName);
            }
        }

        // Clears the interface under the class lock, so concurrent callers see null and store
        // their work or retry it. Then it rebinds at once if a context is known.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.d("onServiceDisconnected --- " + mAVEClientName);
            connectState = false;
            synchronized (AVEClient.class) {
                mIAveAidlInterface = null;
            }
            isBinded = false;
            if (mContext != null) {
                reconnectService(mContext);
            }
        }
    };

    /**
     * restart posts this two seconds after each bind attempt that has no interface yet.
     * onServiceConnected removes it, so it fires only if the bind has not answered by then.
     */
    private Runnable mReconnectRunnable = new Runnable() {
        @Override
        public void run() {
            if (mContext != null) {
                reconnectService(mContext);
            }
        }
    };

    // 每2秒检查一次连接，未连接时重连
    private Runnable mConnectKeepAliveRunnable = new Runnable() {
        // Reschedules itself every time it runs, so it keeps running until stop removes it from
        // the handler.
        @Override
        public void run() {
            LogUtils.w("looping mIAveAidlInterface = " + mIAveAidlInterface);
            if (mIAveAidlInterface == null) {
                reconnectService(mContext);
            }
            mHandler.postDelayed(this, TimeUnit.SECONDS.toMillis(2));
        }
    };

    /**
     * reconnectCount is only logged. restart sets isBinded back to true as soon as it requests the
     * new bind.
     */
    private void reconnectService(Context context) {
        LogUtils.d("reconnectService time " + (reconnectCount++));
        isBinded = false;
        restart(context);
    }

    /**
     * Uses mHandler, so it must run after start has created the handler thread. It rebuilds the
     * client name on each bind: package com.example, a context class named MainActivity, pid 1234
     * and id 13 give com.example:MainActivity:1234:13.
     */
    private void restart(Context context) {
        synchronized (AVEClient.class) {
            LogUtils.d("build_version : " + context.getString(R.string.build_revision));
            LogUtils.d("build_time : " + context.getString(R.string.build_time));
            LogUtils.d("build_host : " + context.getString(R.string.build_host));
            mContext = context;
            String remotePackageName = getRemotePackage();
            serviceIntent.setPackage(remotePackageName);

            String packageName = mContext.getPackageName();
            String simpleName = mContext.getClass().getSimpleName();
            int pid = android.os.Process.myPid();
            mAVEClientName = packageName + ":" + simpleName + ":" + pid + ":" + mClientId;
            LogUtils.d("client Name = " + mAVEClientName);
            LogUtils.d(mServiceName + " restart");
            isBinded = true;
            // bindService is called on every retry, including while an earlier bind request has
            // not yet answered.
            context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            if (mIAveAidlInterface == null) {
                mHandler.postDelayed(mReconnectRunnable, TimeUnit.SECONDS.toMillis(2));
            }
        }
    }

    /**
     * 服务开启方法
     */
    public void start(Context context) {
        // Logs the caller's stack trace, then gives the client its own looper thread for
        // callbacks, retries and the keep-alive loop.
        LogUtils.d("start = " + mServiceName + " : " + mAVEClientName + " : " + Log.getStackTraceString(new Throwable()));
        mHandlerThread = new HandlerThread("AVEClientThread");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        synchronized (AVEClient.class) {
            reconnectCount = 0;
            restart(context);
        }
        // The first keep-alive check runs two seconds after the initial bind request.
        mHandler.postDelayed(mConnectKeepAliveRunnable, TimeUnit.SECONDS.toMillis(2));
    }

    /**
     * 服务销毁方法
     */
    public void stop(Context context) {
        LogUtils.d("stop : " + mAVEClientName + " : " + Log.getStackTraceString(new Throwable()));
        // Stored commands and the frame callback are dropped even when the client was never
        // started, so a later start has nothing of them to replay.
        mStoreCommands.clear();

        mStoreCallback = null;
        mStoreCameraHeight = 0;
        mStoreCameraWidth = 0;

        if (!isBinded) {
            LogUtils.e("not start, can`t stop");
            return;
        }

        // Both periodic tasks are removed before unbinding, so neither can rebind after stop.
        if (mHandler != null) {
            mHandler.removeCallbacks(mConnectKeepAliveRunnable);
            mHandler.removeCallbacks(mReconnectRunnable);
        }

        isBinded = false;
        reconnectCount = 0;
        connectState = false;
        synchronized (AVEClient.class) {
            try {
                if (mIAveAidlInterface != null) {
                    // unInit is sent while still bound, under this client's name. A failure here
                    // does not prevent the unbind.
                    mIAveAidlInterface.ioctlV2(mAVEClientName, "unInit", null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mIAveAidlInterface = null;

            context.unbindService(serviceConnection);
            mAVEClientName = "NULL";
        }

        // Quitting the looper discards any setSurface or registerCameraDataCallback retry that has
        // not run yet.
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandler = null;
            mHandlerThread = null;
        }
    }

    /**
     * 服务初始化
     *
     * @param serviceName Service的名称，设置为服务的名称即可
     * @param callback 服务端事件回调
     * @param aveClientCallback 通过此回到函数，可以接受服务启动的事件
     * @return 总是返回true
     */
    public boolean init(String serviceName, IACameraCallback callback, IAVEClientCallback aveClientCallback) {
        // Delegates with the service connect mode, which the four-argument form ignores.
        return init(serviceName, callback, aveClientCallback, CONNECT_MODE_SERVICE);
    }

    /**
     * 服务初始化
     *
     * @param serviceName Service的名称，设置为服务的名称即可
     * @param callback 服务端事件回调
     * @param aveClientCallback 通过此回到函数，可以接受服务启动的事件
     * @param connectMode 连接模式（未使用）
     * @return 总是返回true
     */
    public boolean init(String serviceName, IACameraCallback callback, IAVEClientCallback aveClientCallback, int connectMode) {
        // Must be called before start, because the intent built here carries the action the bind
        // uses and restart only adds the package. For example, serviceName "Camera" gives the
        // action android.intent.action.Camera. It resets the bind and connection flags without
        // unbinding.
        mServiceName = serviceName;
        mCallback = callback;
        mAVEClientCallback = aveClientCallback;
        serviceIntent = new Intent("android.intent.action." + mServiceName);
        isBinded = false;
        connectState = false;
        reconnectCount = 0;

        return true;
    }

    /**
     * 向服务发送命令，命令会被保存并在重连后重新发送
     *
     * @param cmd 命令
     * @param value 命令参数
     * @return 操作是否成功，服务未连接时返回false
     */
    public boolean ioctl(String cmd, String value) {
        // The command is stored before the connection check, so a call made while disconnected is
        // still delivered on the next connect. Once 100 distinct commands are stored, put is no
        // longer called, so neither new commands nor new values for existing keys are stored.
        boolean ret = false;
        synchronized (AVEClient.class) {
            if (!"feedSpeechDoa".equals(cmd)) {
                LogUtils.d("ioctl cmd : " + cmd + " value : " + value + " --- " + mAVEClientName);
            }

            if (mStoreCommands.size() < 100) {
                mStoreCommands.put(cmd, value);
            }

            if (mIAveAidlInterface == null) {
                LogUtils.d("mIAveAidlInterface == null  --- " + mAVEClientName);
                return false;
            }

            try {
                // Returns false both when the service reports failure and when the remote call
                // throws.
                ret = mIAveAidlInterface.ioctlV2(mAVEClientName, cmd, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret;
        }
    }

    /**
     * 绘图设置
     *
     * @param surface 绘图Surface
     * @return 操作是否成功
     */
    public boolean setSurface(final Surface surface) {
        // Remembers the surface for replay on reconnect. While disconnected, the call also
        // reschedules itself every 500 ms on the handler; with no handler, before start or after
        // stop, it just returns false.
        boolean ret = false;
        mStoreSurface = surface;
        synchronized (AVEClient.class) {
            if (mIAveAidlInterface == null) {
                if (mHandler != null) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setSurface(surface);
                        }
                    }, 500);
                }
                LogUtils.d("mIAveAidlInterface == null");
                return false;
            }

            try {
                ret = mIAveAidlInterface.setSurfaceV2(mAVEClientName, surface);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret;
        }
    }

    /**
     * 绘图设置
     *
     * @param surface 绘图Surface
     * @param type    绘图类型
     * @return 操作是否成功
     */
    public boolean setSurface(final Surface surface, final int type) {
        // Unlike the one-argument form, this surface and type are not stored, so
        // onServiceConnected does not replay them. The 500 ms retry still runs until a connection
        // exists.
        boolean ret = false;
        synchronized (AVEClient.class) {
            if (mIAveAidlInterface == null) {
                if (mHandler != null) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setSurface(surface, type);
                        }
                    }, 500);
                }

                LogUtils.d("mIAveAidlInterface == null");
                return false;
            }
            try {
                ret = mIAveAidlInterface.setSurfaceV3(mAVEClientName, type, surface);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret;
        }
    }

    /**
     * Records width, height and callback for replay, then retries every 500 ms while disconnected.
     * When connected, it sends the frame size, tears down any earlier reader and executor, and
     * creates an ImageReader one row high whose width is the frame bytes plus the 1024-byte
     * header: 640x480 gives 460800 + 1024 = 461824. Returns true once the reader surface is handed
     * over without an exception. Below KitKat it does nothing and returns false.
     */
    public boolean registerCameraDataCallback(final int width, final int height, final IAVECameraDataCallback callback) {
        boolean ret = false;
        LogUtils.d("registerCameraDataCallback --- " + mAVEClientName);
        mStoreCameraWidth = width;
        mStoreCameraHeight = height;
        mStoreCallback = callback;

        synchronized (AVEClient.class) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (mIAveAidlInterface == null) {
                    LogUtils.d("mIAveAidlInterface == null --- " + mAVEClientName);
                    if (mHandler != null) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                registerCameraDataCallback(width, height, callback);
                            }
                        }, 500);
                    }
                    return false;
                }
                try {
                    mIAveAidlInterface.ioctlV2(mAVEClientName, "setCameraWidth", String.valueOf(width));
                    mIAveAidlInterface.ioctlV2(mAVEClientName, "setCameraHeight", String.valueOf(height));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // The old executor and reader are released before new ones are built, so only the
                // latest registration receives frames.
                if (mSingleThreadExecutor != null) {
                    mSingleThreadExecutor.shutdownNow();
                    mSingleThreadExecutor = null;
                }
                if (mImageReader != null) {
                    mImageReader.close();
                    mImageReader = null;
                }
                mImageReader = ImageReader.newInstance(width * height * 3 / 2 + 1024, 1, 32, 2);
                try {
                    mIAveAidlInterface.setImageReaderSurfaceV2(mAVEClientName, mImageReader.getSurface());
                    ret = true;
                    // unRegisterCameraDataCallback() checks this flag before tearing anything
                    // down.
                    mImageReaderCallbackEnable = true;
                    mImageReaderDataCallback = callback;
                    mSingleThreadExecutor = Executors.newSingleThreadExecutor();
                    frameData = new byte[width * height * 3 / 2];
                    mImageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                        @Override
                        public void onImageAvailable(final ImageReader reader) {
                            // With a null handler, the listener is delivered on the registering
                            // thread's looper. The copy is moved to the single worker thread, so
                            // frames are handled one at a time, in order.
                            if (mSingleThreadExecutor == null) {
                                return;
                            }
                            mSingleThreadExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    Thread.currentThread().setName("ImagerReader_callback");
                                    synchronized (AVEClient.class) {
                                        // Acquiring under the class lock makes frame copying take
                                        // turns with registration and teardown, which hold the
                                        // same lock.
                                        Image mImage = reader.acquireNextImage();
                                        try {
                                            ByteBuffer buffer = mImage.getPlanes()[0].getBuffer();

                                            //如果buffer值前1024个字节是头，后面的是正常数据，要去掉
                                            buffer.get(frameHeader, 0, 1024);
                                            // After skipping the header, this copies exactly
                                            // width*height*3/2 bytes. A shorter buffer throws
                                            // BufferUnderflowException, which is logged, and the
                                            // frame is dropped.
                                            buffer.get(frameData, 0, frameData.length);
                                            mImageReaderDataCallback.eventCallback(frameData);
                                        } catch (Exception ex) {
                                            LogUtils.e("Error:" + ex.getMessage());
                                        }
                                        // Closing the image in every case returns its buffer to
                                        // the reader. Images left open count against the limit of
                                        // 2, and further acquires would then fail.
                                        if (mImage != null) {
                                            mImage.close();
                                        }
                                    }
                                }
                            });
                        }
                    }, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return ret;
        }
    }

    /**
     * Clears the stored registration first so a reconnect will not restore it. Then, only if a
     * reader is active, it zeroes the size on the service, detaches the surface, stops the worker
     * and closes the reader. Returns true on KitKat and later even when a remote call throws, and
     * false otherwise.
     */
    public boolean unRegisterCameraDataCallback() {
        LogUtils.d("unRegisterCameraDataCallback --- " + mAVEClientName);
        mStoreCallback = null;
        mStoreCameraHeight = 0;
        mStoreCameraWidth = 0;

        synchronized (AVEClient.class) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    if (mImageReaderCallbackEnable) {
                        if (mSingleThreadExecutor != null) {
                            if (mIAveAidlInterface != null) {
                                mIAveAidlInterface.ioctlV2(mAVEClientName, "setCameraWidth", String.valueOf(0));
                                mIAveAidlInterface.ioctlV2(mAVEClientName, "setCameraHeight", String.valueOf(0));
                                mIAveAidlInterface.setImageReaderSurfaceV2(mAVEClientName, null);
                            }

                            if (mSingleThreadExecutor != null) {
                                // This method holds the class lock, so no worker task can be
                                // inside its copy while the executor stops and the reader closes.
                                mSingleThreadExecutor.shutdownNow();
                                mSingleThreadExecutor = null;
                            }
                            mImageReaderCallbackEnable = false;
                            synchronized (AVEClient.class) {
                                if (mImageReader != null) {
                                    mImageReader.close();
                                    mImageReader = null;
                                }
                            }
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                return true;
            } else {
                return false;
            }
        }

    }

    /**
     * Per-camera variant: each call builds its own reader, worker thread and frame buffer for
     * cameraIndex and returns them bundled in an AVECameraHandler for later release. Unlike the
     * single-reader form it does not retry; it returns null when disconnected or below KitKat. It
     * still overwrites the stored size and callback that reconnect replay reads.
     */
    public AVECameraHandler registerCameraDataCallback(final String cameraIndex, final int width, final int height, final IAVECameraDataCallback callback) {
        AVECameraHandler aveCameraHandler = null;

        LogUtils.d("registerCameraDataCallback --- " + mAVEClientName);

        mStoreCameraWidth = width;
        mStoreCameraHeight = height;
        mStoreCallback = callback;
        final IAVECameraDataCallback cameraDataCallback = callback;

        final ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

        synchronized (AVEClient.class) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                if (mIAveAidlInterface == null) {
                    LogUtils.d("mIAveAidlInterface == null --- " + mAVEClientName);
                    return null;
                }

                // Same sizing as the single-reader form: 1280x720 gives 1382400 + 1024 bytes in
                // its single row.
                ImageReader imageReader = ImageReader.newInstance(width * height * 3 / 2 + 1024, 1, 36, 2);

                try {
                    // The handler is returned even if this remote call throws, so a non-null
                    // result does not prove the service accepted the surface.
                    mIAveAidlInterface.setImageReaderSurfaceV3(mAVEClientName, cameraIndex, width, height, imageReader.getSurface());
                    // Each registered camera copies into its own buffer sized for its
                    // registration.
                    final byte[] cameraFrameData = new byte[width * height * 3 / 2];
                    imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                        @Override
                        public void onImageAvailable(final ImageReader reader) {
                            if (singleThreadExecutor == null) {
                                return;
                            }
                            singleThreadExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    Thread.currentThread().setName("ImagerReader_callback");
                                    // Every camera's worker writes into the shared frameHeader;
                                    // the class lock keeps these header copies from overlapping.
                                    synchronized (AVEClient.class) {
                                        Image mImage = reader.acquireNextImage();
                                        try {
                                            ByteBuffer buffer = mImage.getPlanes()[0].getBuffer();

                                            //如果buffer值前1024个字节是头，后面的是正常数据，要去掉
                                            buffer.get(frameHeader, 0, 1024);
                                            buffer.get(cameraFrameData, 0, cameraFrameData.length);
                                            cameraDataCallback.eventCallback(cameraFrameData);
                                        } catch (Exception ex) {
                                            LogUtils.e("Error:" + ex.getMessage());
                                        }
                                        if (mImage != null) {
                                            mImage.close();
                                        }
                                    }
                                }
                            });
                        }
                    }, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                aveCameraHandler = new AVECameraHandler(cameraIndex, width, height, imageReader, singleThreadExecutor);

                LogUtils.d("aveCameraHandler --- " + aveCameraHandler);

                return aveCameraHandler;
            } else {
                return null;
            }
        }
    }

    /**
     * Clears the stored registration even when the handler is null. Otherwise it sends size 0x0
     * and a null surface for that camera index, closes the reader, shuts down the worker and
     * clears the executor in the handler. A second call with the same handler therefore skips the
     * teardown but still returns true.
     */
    public boolean unRegisterCameraDataCallback(AVECameraHandler aveCameraHandler) {
        LogUtils.d("unRegisterCameraDataCallback --- " + mAVEClientName);
        LogUtils.d("aveCameraHandler --- " + aveCameraHandler);

        mStoreCallback = null;
        mStoreCameraHeight = 0;
        mStoreCameraWidth = 0;

        if (aveCameraHandler == null) {
            return false;
        }

        synchronized (AVEClient.class) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    if (aveCameraHandler.getSingleThreadExecutor() != null) {
                        if (mIAveAidlInterface != null) {
                            mIAveAidlInterface.setImageReaderSurfaceV3(mAVEClientName, aveCameraHandler.getCameraIndex(), 0, 0, null);
                        }
                        ImageReader imageReader = aveCameraHandler.getImageReader();
                        LogUtils.w("imageReader = " + imageReader);

                        if (imageReader != null) {
                            imageReader.close();
                        }

                        if (aveCameraHandler.getSingleThreadExecutor() != null) {
                            aveCameraHandler.getSingleThreadExecutor().shutdownNow();
                            aveCameraHandler.setSingleThreadExecutor(null);
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                return true;
            } else {
                return false;
            }
        }

    }

    /**
     * 查询引擎状态，结果通过回调返回
     *
     * @param engineName 引擎名称
     * @param aveClientCallback 结果回调
     * @return 总是返回true
     */
    public boolean getEngineState(String engineName, IAVEClientCallback aveClientCallback) {
        // When connected, the answer is delivered synchronously on the calling thread. Otherwise a
        // new thread polls connectState every 100 ms and gives up after 52 polls, about 5.2 s. The
        // result is passed as the string "true" or "false".
        if (connectState) {
            aveClientCallback.eventCallback(String.valueOf(ioctl("isEngineEnable", engineName)));
        } else {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    int count = 0;
                    boolean ret = false;
                    while (!connectState) {
                        SystemClock.sleep(100);
                        // The compare happens before the increment: checks that see 0 through 50
                        // pass, and the 52nd check, which sees 51, times out.
                        if (count++ > 50) {
                            aveClientCallback.eventCallback(String.valueOf(ret));
                            break;
                        }
                    }
                    if (connectState) {
                        LogUtils.d("connectState = " + connectState);
                        ret = ioctl("isEngineEnable", engineName);
                        aveClientCallback.eventCallback(String.valueOf(ret));
                    }
                }
            });
            thread.start();
        }
        return true;
    }

    /**
     * 查询引擎状态
     *
     * @param engineName 引擎名称
     * @return 引擎是否启用
     */
    public boolean getEngineState(String engineName) {
        // Synchronous, and holds the class lock during the remote call. Unlike ioctl, the query is
        // not stored for replay. False means disabled, disconnected or a remote error.
        boolean ret = false;
        synchronized (AVEClient.class) {
            if (mIAveAidlInterface != null) {
                try {
                    ret = mIAveAidlInterface.ioctlV2(mAVEClientName, "isEngineEnable", engineName);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return ret;
        }
    }

    /**
     * Reports the bind flag, not connectState, so it can be true before the service has connected
     * or while a rebind is pending.
     */
    public boolean getConnectState() {
        return isBinded;
    }

    // 设置图像数据的Surface
    public boolean setImageSurface(int width, int height, Surface surface) {
        // Sets the frame size and hands a caller-owned surface straight to the service. Nothing is
        // stored, retried or locked, and this client does not read frames from that surface.
        boolean ret = false;
        if (mIAveAidlInterface == null) {
            LogUtils.d("mIAveAidlInterface == null");
            return false;
        }

        try {
            mIAveAidlInterface.ioctlV2(mAVEClientName, "setCameraWidth", String.valueOf(width));
            mIAveAidlInterface.ioctlV2(mAVEClientName, "setCameraHeight", String.valueOf(height));
            ret = mIAveAidlInterface.setImageReaderSurfaceV2(mAVEClientName, surface);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    // 清除图像数据的Surface
    public boolean cleanImageSurface() {
        // Counterpart of setImageSurface: it sets size 0x0 and detaches the surface, and returns
        // false when disconnected.
        boolean ret = false;
        if (mIAveAidlInterface == null) {
            LogUtils.d("mIAveAidlInterface == null");
            return false;
        }
        try {
            mIAveAidlInterface.ioctlV2(mAVEClientName, "setCameraWidth", String.valueOf(0));
            mIAveAidlInterface.ioctlV2(mAVEClientName, "setCameraHeight", String.valueOf(0));
            ret = mIAveAidlInterface.setImageReaderSurfaceV2(mAVEClientName, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
