/*
 * Pushes this client's desired MmiInfo to a remote server through MmiManager and receives events
 * from that server. Setters write the desired state into mFutureInfo under mSyn and schedule a
 * debounced check. The check copies that state into mTmpInfo and decides whether to register or
 * unregister. It then sends full or incremental JSON per item type, reports types that
 * disappeared, and compares the result with mCurInfo, the last state that was fully delivered.
 * Only a fully successful pass swaps mTmpInfo into mCurInfo; any failure forces a full resend and
 * a fresh registration on the next check. Inbound calls arrive through onCommu and go to the
 * weakly held callback.
 */
package com.alibaba.ailabs.agui.mmi;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.alibaba.ailabs.agui.bean.AbstractItemInfo;
import com.alibaba.ailabs.agui.event.MmiEvent;
import com.alibaba.ailabs.agui.event.MmiEventResponse;
import com.alibaba.ailabs.agui.event.OnMmiEventCallback;
import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.conn.ISvrConn;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuSvr;
import com.alibaba.ailabs.ipc.utils.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MmiClient extends CommuSvr implements ISvrConn, IMmiClient {
    public static final String TAG = "MmiClient";
    /**
     * Swapped with mTmpInfo after each successful check, so it always reflects what the server
     * last accepted.
     */
    private MmiInfo mCurInfo = new MmiInfo();// 当前信息
    private final MmiInfo mFutureInfo = new MmiInfo();// 将要使用信息
    private MmiInfo mTmpInfo = new MmiInfo();// 将要使用信息

    /**
     * Per-type JSON built during one check; the map is filled and cleared within check().
     */
    private final Map<Integer, JSONObject> mRequestJson = new HashMap<>();// 多模态叠加
    private final List<Integer> mDiedCapabilityType = new ArrayList<>();

    private boolean mHasRegister = false;
    private boolean mHasRegisterServerChanged = false;

    private WeakReference<OnMmiEventCallback> mCallback;
    private String mClientId;
    private Object mSyn = new Object();
    /**
     * Starts true so the first check after construction sends everything and registers.
     */
    private boolean mIsForceUpdated = true;

    public MmiClient(Context context) {
        super(context);
        mClientId = AbstractCommu.generateClientId(context);
        // Only this constructor listens for server changes right away; the other starts listening
        // on the first start().
        registerServerChanged(true);
    }

    public MmiClient(Context context, String clientId) {
        super(context);
        mClientId = clientId;
    }

    private void check() {
        MmiManager manager = MmiManager.getInstance(getContext());
        boolean ret = true;
        boolean isRegister = false;
        boolean isUnregister = false;

        synchronized (mSyn) {
            // With no live binder the pass is abandoned and the force flag is set, so the next
            // check resends the full state. mCurInfo is left untouched.
            if (!manager.isBinderAlive()) {
                mIsForceUpdated = true;
                Log.e(TAG, "get binder fail, clientId = " + mClientId);
                return;
            }

            // getCopy appends rather than replaces, so the reset is needed to avoid duplicate
            // items.
            mTmpInfo.reset();
            synchronized (mSyn) {
                mTmpInfo.getCopy(mFutureInfo);
            }
            boolean isStarted = mTmpInfo.isStarted();
            boolean isDiffer = isStarted != mCurInfo.isStarted();

            // A flip of the started flag counts as forced. For example, after stop() the check
            // sees false where mCurInfo had true, so it unregisters.
            boolean isForceUpdated = mIsForceUpdated || isDiffer;

            // init
            mRequestJson.clear();
            mDiedCapabilityType.clear();

            // 处理注册
            if (isStarted) {
                isRegister = true;
                if (isForceUpdated) {
                    // 需要重新注册，则所有数据全部注册
                    mHasRegister = false;
                    mTmpInfo.toEventJson(mRequestJson);
                } else {
                    // 不需要重新注册，则使用增量注册
                    mTmpInfo.toEventJson(mCurInfo, mRequestJson);
                }
            } else {
                isUnregister = isForceUpdated;
            }

            mIsForceUpdated = false;
            // 处理删除的类型
            mTmpInfo.getDiedType(mCurInfo, mDiedCapabilityType);

            // 处理数据
            // 检查是否真的需要注册或者反注册
            if (isRegister) {
                // On the first start, mHasRegister was just cleared by the forced branch, so it
                // registers and sets the flag. Later item changes leave the flag true, so they
                // only send data.
                if (mHasRegister) {
                    // 如果已经注册过了，则不重新注册
                    isRegister = false;
                } else {
                    // 没有注册过，表示即将注册，但是真正的结果，必须等到注册回调结束之后，才知道
                    mHasRegister = true;
                }
            }

            if (isUnregister) {
                if (mHasRegister) {
                    // 已经注册过了，此次需要反注册
                    mHasRegister = false;
                } else {
                    // 没有注册，则反而不需要反注册了
                    isUnregister = false;
                }
            }

        }

        // unregister 消息
        if (isUnregister) {
            if (ret) {
                ret = manager.unregisterClient(mClientId);
            }
            Log.e(TAG, "unregister ret = " + ret + ",clientId = " + mClientId);
        }

        // register 消息
        if (isRegister) {
            if (ret) {
                ret = manager.registerClient(mClientId, getBinder());
            }
            Log.e(TAG, "register ret = " + ret + ",clientId = " + mClientId);
        }

        // 发送消息
        if (ret && mRequestJson != null && !mRequestJson.isEmpty()) {
            MmiEvent event = new MmiEvent();
            event.setCode(MmiEvent.EVENT_CODE_PRIVATE_VIRTUAL_MMI);
            Iterator<Integer> iterator = mRequestJson.keySet().iterator();
            while (iterator.hasNext()) {
                Integer type = iterator.next();
                JSONObject json = mRequestJson.get(type);
                if (json != null && json.length() > 0) {
                    event.setData(json.toString());
                    MmiEventResponse response = manager.sendCommand(type, mClientId, event);
                    if (response == null || !response.isHandled()) {
                        ret = false;
                    }
                    Log.e(TAG,
                            "execute ret= " + ret
                                    + ",response = " + (response != null)
                                    + ",isHandled = " + (response != null && response.isHandled())
                                    + ",clientId = " + mClientId
                                    + ",type = " + type
                                    + ",data = " + event.getData());
                }
            }
        }

        // 通知删除的类型
        if (ret && !mDiedCapabilityType.isEmpty()) {
            Iterator<Integer> iterator = mDiedCapabilityType.iterator();
            while (iterator.hasNext()) {
                int capabilityType = iterator.next();
                if (!manager.notifyRemoveClient(capabilityType, mClientId)) {
                    ret = false;
                }
                Log.e(TAG, "remove ret= " + ret + ",clientId = " + mClientId
                        + ",type = " + capabilityType);
            }
        }

        if (ret) {
            // 发送成功，则当前数据和目标数据对齐
            MmiInfo temp = mTmpInfo;
            mTmpInfo = mCurInfo;
            mCurInfo = temp;
        } else {
            // 一旦发送失败，则表示需要立即发送所有数据，并且注册关系需要重新自动重新注册
            synchronized (mSyn) {
                // Nothing is rescheduled here; the forced state applies on the next notifyCheck.
                mIsForceUpdated = true;
                mHasRegister = false;
            }
        }

        mRequestJson.clear();
        mDiedCapabilityType.clear();

    }


    private Runnable mCheckRunnable = new Runnable() {
        @Override
        public void run() {
            check();
        }
    };

    /**
     * Drops any pending check before posting, so several setter calls within 100 ms produce a
     * single check.
     */
    public void notifyCheck() {
        Handler handler = Router.getHandler();
        handler.removeCallbacks(mCheckRunnable);
        handler.postDelayed(mCheckRunnable, 100);
    }

    @Override
    public void onServerStatusChange(String s, IBinder iBinder) {
        synchronized (mSyn) {
            mHasRegister = false;
            // Registration is always considered lost. The force flag is assigned rather than
            // combined, so an alive binder clears an earlier forced state. The next check then
            // re-registers and sends only the differences from mCurInfo.
            mIsForceUpdated = iBinder == null || !iBinder.isBinderAlive();
        }
        notifyCheck();
    }

    private void registerServerChanged(boolean isRegister) {
        // Repeated calls with the same value do nothing, so start() and stop() can be called
        // freely.
        if (isRegister == mHasRegisterServerChanged) {
            return;
        }

        Router router = Router.getInstance(mContext, "com.alibaba.ailabs.genie.assistant.server");
        if (isRegister) {
            router.registerServerConnection(MmiManager.getServerName(), this, true);
        } else {
            router.unregisterServerConnection(MmiManager.getServerName(), this);
        }
        mHasRegisterServerChanged = isRegister;
    }

    @Override
    public void start() {
        synchronized (mSyn) {
            // Schedules a check only when the desired started flag actually changes.
            if (!mFutureInfo.isStarted()) {
                mFutureInfo.setStarted(true);
                notifyCheck();
            }
        }
        registerServerChanged(true);
    }

    @Override
    public void stop() {
        boolean needCheck = false;
        synchronized (mSyn) {
            if (mFutureInfo.isStarted()) {
                mFutureInfo.setStarted(false);
                needCheck = true;
            }
        }
        if (needCheck) {
            notifyCheck();
        }
        // Runs after the check is queued, so the pending unregister check still executes.
        registerServerChanged(false);
    }

    @Override
    protected Bundle onCommu(int method, Bundle data) {
        OnMmiEventCallback callback = getCallback();
        Log.e(TAG, "method = " + method + ", callback" + (callback != null) + ",data = "
                + (data != null ? data.toString() : ""));
        if (callback == null) {
            return null;
        }

        // Only method 0 is handled: the bundle is turned into an MmiEvent, dispatched to the
        // callback, and the response is returned as a bundle.
        switch (method) {
            case 0: {
                // dispatch
                MmiEvent event = MmiEvent.toEvent(data);
                MmiEventResponse response = callback.onDispatchEvent(event);
                return MmiEventResponse.toBundle(response);
            }
            default:
                Log.e(TAG, "method error " + method);
                break;
        }

        return null;
    }

    public OnMmiEventCallback getCallback() {
        return mCallback != null ? mCallback.get() : null;
    }

    public void setCallback(OnMmiEventCallback callback) {
        mCallback = new WeakReference<>(callback);
    }

    public void setMmiInfo(MmiInfo config) {

        synchronized (mSyn) {
            // Replaces the whole desired state; null leaves it empty and not started, which leads
            // to unregistering.
            mFutureInfo.reset();
            if (config != null) {
                mFutureInfo.getCopy(config);
            }
        }
        notifyCheck();

    }

    public void setMmiItemInfo(int type, AbstractItemInfo config) {

        synchronized (mSyn) {
            // Removes the entry for the given type, then adds config, which addInfo keys by
            // config's own type. A null config therefore just deletes that type.
            mFutureInfo.removeInfo(type);
            if (config != null) {
                mFutureInfo.addInfo(config);
            }
        }
        notifyCheck();
    }


}
