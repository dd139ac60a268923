/*
 * Keeps registered apps running by watching a binder each one hands over and relaunching the app
 * when that binder dies. onCommu turns a request bundle into a StartupInfo and either adds it,
 * linking a death recipient, or removes it. On a death, onDied schedules retryCheck after a random
 * delay. retryCheck drops the entry if the process already runs; otherwise it launches the app
 * and, on failure, reschedules itself with a higher retry count. The entry list is changed only
 * under the instance lock.
 */
package com.alibaba.ailabs.comm.alive;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.bean.BinderDeath;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuSvr;
import com.alibaba.ailabs.ipc.utils.Consts;
import com.alibaba.ailabs.ipc.utils.Log;
import com.alibaba.ailabs.ipc.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class KeepAliveSvr extends CommuSvr implements Handler.Callback, BinderDeath.BinderDeathListener {
    private static final String TAG = "KeepAliveSvr";
    private static final int RETRY_SERVICE = 1;
    private static final int METHOD_ADD = 1;
    private static final int METHOD_REMOVE = 2;
    /**
     * Lazily created singleton; only the Context from the first getInstance call is kept, and
     * later arguments are ignored.
     */
    private static KeepAliveSvr sInstance;
    /**
     * Monitored entries, matched by StartupInfo.equals; add keeps at most one entry per package,
     * process, type and action.
     */
    private final List<StartupInfo> mInfos = new ArrayList<>();
    private HashMap<String, Long> launchTimes = new HashMap<>();
    private HashMap<String, Integer> launchIndex = new HashMap<>();
    /**
     * Bound to the Router handler's looper, so retries and delayed death checks run one at a time
     * on that thread.
     */
    private Handler mHandler = new Handler(Router.getHandler().getLooper(), this);

    private KeepAliveSvr(Context ctx) {
        super(ctx);
    }

    public static KeepAliveSvr getInstance(Context context) {
        if (sInstance == null) {
            synchronized (KeepAliveSvr.class) {
                if (sInstance == null) {
                    sInstance = new KeepAliveSvr(context);
                }
            }
        }
        return sInstance;
    }

    public static String getServerName() {
        return "com.ailabas.alibaba.genie.alive";
    }

    @Override
    public synchronized boolean handleMessage(Message msg) {
        if (msg.what == RETRY_SERVICE) {
            StartupInfo info = (StartupInfo) msg.obj;
            retryCheck(info);
        }
        return true;
    }

    /**
     * Checks run in this order: the info must still be listed, its binder must be dead, and its
     * process must not be running. A running process means the app is already back, so the entry
     * is dropped instead of relaunched.
     */
    private void retryCheck(StartupInfo bindInfo) {
        if (bindInfo == null) {
            Log.e(TAG, "info is null");
            return;
        }

        int index = mInfos.indexOf(bindInfo);
        if (index < 0) {
            Log.e(TAG, "no find, info = " + bindInfo.toString());
            return;
        }

        // Works on the listed instance, because retry messages and the death link were registered
        // on that object.
        StartupInfo info = mInfos.get(index);
        if (info == null || info.isBinderAlive()) {
            Log.e(TAG, "is binder alive, info = " + (info == null ? "" : info.toString()));
            return;
        }

        if (Utils.hasProcessName(mContext, info.getPackageName(), info.getProcessName())) {
            Log.e(TAG, "remove, has process, info =" + info.toString());
            mInfos.remove(info);
            return;
        }

        // A stored count of 10 becomes 11 and the entry is discarded, so each entry gets at most
        // ten launch attempts.
        int retry = info.getRetryCount() + 1;
        if (retry > 10) {
            Log.e(TAG, "remove, retry count too many, info =" + info.toString());
            mInfos.remove(info);
            return;
        }

        launchTimes.put(info.getPackageName(), System.currentTimeMillis());
        boolean isOk = false;
        try {
            int type = info.getType();
            // 已知类型先视为成功，未知类型或异常算失败
            isOk = true;
            if (type == StartupInfo.SERVICE) {
                Intent it = new Intent(info.getAction());
                it.setPackage(info.getPackageName());
                mContext.startService(it);
            } else if (type == StartupInfo.BROADCAST) {
                Intent it = new Intent(info.getAction());
                it.setPackage(info.getPackageName());
                mContext.sendBroadcast(it);
            } else if (type == StartupInfo.CONTENT_PROVIDER) {
                Utils.getBinderFromProvider(getContext(), info.getAction());
            } else {
                isOk = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isOk = false;
        } finally {
            // On success monitoring ends, and the app must register again through add. On failure
            // the new count is stored and any pending retry for this object is replaced, so only
            // one retry is queued per entry, delayed by Consts.getRetryTimeout(retry).
            if (isOk) {
                mInfos.remove(info);
                Log.e(TAG, "keep alive success, remove info =" + info.toString());
            } else {
                Log.e(TAG, "keep alive error, retry =" + info.toString());
                info.setRetryCount(retry);
                mHandler.removeMessages(RETRY_SERVICE, info);
                mHandler.sendMessageDelayed(Message.obtain(mHandler, RETRY_SERVICE, 0, 0, info), Consts.getRetryTimeout(retry));
            }
        }
    }

    /**
     * Handler.removeMessages matches the message object by identity, so retries are cancelled for
     * the stored instance old, which may be a different object that only equals info.
     */
    private synchronized void remove(StartupInfo info) {
        if (info == null) {
            return;
        }

        int index = mInfos.indexOf(info);
        if (index >= 0) {
            StartupInfo old = mInfos.remove(index);
            if (old != null) {
                mHandler.removeMessages(RETRY_SERVICE, old);
                try {
                    old.getBinder().unlinkToDeath(old, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.e(TAG, "remove info = " + old.toString());
            }
        }
    }

    /**
     * Re-adding an equal entry replaces it: the old entry's retry messages and death link are
     * cleared before the new binder is linked.
     */
    private synchronized void add(StartupInfo info) {
        if (info == null || info.getBinder() == null) {
            Log.e(TAG, "binder is null");
            return;
        }
        int index = mInfos.indexOf(info);
        if (index >= 0) {
            StartupInfo old = mInfos.remove(index);
            if (old != null) {
                mHandler.removeMessages(RETRY_SERVICE, old);
                try {
                    IBinder binder = old.getBinder();
                    binder.unlinkToDeath(old, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        mInfos.add(info);
        // linkToDeath throws if the binder is already dead. The entry is still kept, and a retry
        // is scheduled after 5000 ms instead of waiting for a death notice.
        try {
            info.setListener(this);
            info.getBinder().linkToDeath(info, 0);
        } catch (Exception e) {
            e.printStackTrace();
            mHandler.sendMessageDelayed(Message.obtain(mHandler, RETRY_SERVICE, 0, 0, info), 5000);
        }

        Log.e(TAG, "add info = " + info.toString());
    }


    @Override
    protected Bundle onCommu(int method, Bundle in) {
        // A missing "t" becomes -1, which fails isValid, as do missing or empty strings.
        String pkgName = in.getString("pn");
        String proName = in.getString("prn");
        String action = in.getString("a");
        int type = in.getInt("t", -1);
        StartupInfo info = new StartupInfo(pkgName, proName, type, action);
        if (!info.isValid()) {
            Log.e(TAG, "invalid info = " + info.toString());
            return null;
        }
        if (method == METHOD_ADD) {
            IBinder binder = AbstractCommu.getBinder(in);
            if (binder == null) {
                Log.e(TAG, "binder is null, info = " + info.toString());
                return null;
            }
            info.setBinder(binder);
            add(info);
        } else if (method == METHOD_REMOVE) {
            remove(info);
        } else {
            return null;
        }

        return AbstractCommu.getBundle(true);
    }

    @Override
    public synchronized void onDied(int eptId, final Object who) {
        final StartupInfo info = (StartupInfo) who;
        Log.e(TAG, "onDied, info =" + info.toString());
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "onDied, check whether is keep alive, info =" + info.toString());
                synchronized (KeepAliveSvr.this) {
                    retryCheck(info);
                }
            }
        }, new Random().nextInt(10000));
    }
}
