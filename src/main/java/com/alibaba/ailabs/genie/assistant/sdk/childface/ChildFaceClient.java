/*
 * Asks a remote service to start or stop a child-face camera session for this client, and passes
 * the service's status messages back to a listener. start() and stop() record the wanted state in
 * mStarted, register or unregister this object with the Router under ChildFaceManager's server
 * name, and then send the request through the ChildFaceManager singleton with mKey as the client
 * id. When the server connection status changes, onServerStatusChange replays start or stop from
 * mStarted. Status messages that arrive through onCommu are posted to the main thread and reach
 * the listener only while the client is started.
 */
package com.alibaba.ailabs.genie.assistant.sdk.childface;

import android.content.Context;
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

public class ChildFaceClient extends CommuSvr implements ISvrConn {
    private static final String TAG = "ChildFaceClient";
    private static final int METHOD_STATUS = 0;
    public static final int SCENE_MODE_DEFAULT = 0;
    public static final int SCENE_MODE_MONITOR = 1;
    public static final int SCENE_MODE_VOIP = 2;

    /**
     * Client id set once in the constructor and sent with every start, stop and child-face
     * request.
     */
    private final String mKey;
    /**
     * Last requested state. It decides what a server status change replays, and it gates status
     * delivery.
     */
    private boolean mStarted;
    private boolean mIsChildFace;

    /**
     * Held weakly so this client does not keep the listener alive. It is only read as a fallback
     * source for the client key.
     */
    private WeakReference<OnDataListerner> mListerner;
    private onStatusListerner mStatusListerner;
    private String mClientKey;
    /**
     * Sent under "m" with each start request.
     */
    private int mMode = SCENE_MODE_DEFAULT;
    private Surface mSurface = null;
    public ChildFaceClient(Context context) {
        super(context);
        mKey = generateClientId(context);
    }

    private ChildFaceClient(){
        this(null);
    }

    /**
     * Ignores server and binder and resends the last requested state, so the remote side follows
     * mStarted after any status change.
     */
    @Override
    public synchronized void onServerStatusChange(String server,IBinder binder) {
        if(mStarted){
            start();
        } else {
            stop();
        }
    }

    /**
     * The surface is read only in notifyStart, so a new surface takes effect at the next start().
     */
    public synchronized void setSurface(Surface surface){
        mSurface = surface;
    }
    private OnDataListerner getListener(){
        return mListerner != null ? mListerner.get() : null;
    }

    /**
     * Sent at once whether or not the client is started. The stored flag is also included in every
     * later start request.
     */
    public synchronized void setChildFace(boolean isChildFace){
        mIsChildFace = isChildFace;
        notifySetChildFace();
    }
    public synchronized void start(){
        // Set before registering, so any status change seen from here on replays start rather than
        // stop.
        mStarted = true;
        Router router = Router.getInstance(mContext, "com.alibaba.ailabs.genie.assistant.server");
        router.registerServerConnection(ChildFaceManager.getServerName(), this, true);
        notifyStart();
    }

    public synchronized void stop(){
        mStarted = false;
        Router router = Router.getInstance(mContext, "com.alibaba.ailabs.genie.assistant.server");
        router.unregisterServerConnection(ChildFaceManager.getServerName(), this);
        notifyStop();
    }

    private void notifyStart(){
        ChildFaceManager visionManager = ChildFaceManager.getInstance(getContext());
        Surface surface = mSurface;
        // Computed once so the request and the log line carry the same key.
        final String clientKey = getClientKeyInner();
        visionManager.start(mKey,getBinder(),mIsChildFace,surface,mMode,clientKey);
        Log.e(TAG,"notifyStart clientId = " + mKey + ",chidFace =" + mIsChildFace
        + ", surface=" + (surface != null) + ",mode = " + mMode + ",clientKey = "+clientKey);
    }

    private void notifyStop(){
        ChildFaceManager visionManager = ChildFaceManager.getInstance(getContext());
        visionManager.stop(mKey);
        Log.e(TAG,"notifyStop clientId = " + mKey + ",chidFace =" + mIsChildFace + ",clientKey = " + getClientKeyInner());
    }

    private void notifySetChildFace(){
        ChildFaceManager visionManager = ChildFaceManager.getInstance(getContext());
        visionManager.setChildFace(mKey,mIsChildFace);
    }

    /**
     * Runs on the main thread after a post, so it checks mStarted again and drops statuses that
     * arrive after stop(). Listener exceptions are caught so they do not escape the handler.
     */
    private void onStatus(String status){
        if(!mStarted) return;
        onStatusListerner statusListerner = getStatusListerner();
        if(statusListerner != null){
            try {
                statusListerner.onStatus(status);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public interface  OnDataListerner{
        public void onData(byte[] data);
    }

    public onStatusListerner getStatusListerner() {
        return mStatusListerner;
    }

    public void setStatusListerner(onStatusListerner statusListerner) {
        mStatusListerner = statusListerner;
    }

    public interface onStatusListerner{
        public int OPEN_CAMERA_SUCCESS = 0;//启动相机镜头成功
        public int OPEN_CAMERA_FAILED = -1;//启动相机失败
        public int RACE_CAMERA_FAILED = -2;//启动时相机镜头已经被抢占
        public void onStatus(String status);
    }

    @Override
    protected Bundle onCommu(int method, Bundle data) {
        // Method 0 carries a status string under "d". It is posted only if a listener is set when
        // the message arrives. The reply is getBundle(true) either way.
        if(method == METHOD_STATUS){
            onStatusListerner statusListerner = getStatusListerner();
            if(statusListerner != null){
                final String result = data.getString("d");
                Log.e(TAG,"result = " + result);
                // deliver the status on the main thread
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        onStatus(result);
                    }
                });
            }
            return getBundle(true);
        }
        return super.onCommu(method, data);
    }

    public String getClientKey() {
        return mClientKey;
    }

    public void setClientKey(String clientKey) {
        mClientKey = clientKey;
    }

    /**
     * Key order: an explicit non-empty key, then the data listener's toString, then the status
     * listener's toString, else null. For example, setClientKey("") with only a status listener
     * set yields that listener's string. A null result makes ChildFaceManager.start omit "ck".
     */
    private String getClientKeyInner(){
        String clientKey = getClientKey();
        if(!TextUtils.isEmpty(clientKey)){
            return clientKey;
        }
        OnDataListerner dataListerner = getListener();
        if(dataListerner != null ) return dataListerner.toString();
        onStatusListerner statusListerner = getStatusListerner();
        if(statusListerner != null ) return statusListerner.toString();
        return null;
    }
}
