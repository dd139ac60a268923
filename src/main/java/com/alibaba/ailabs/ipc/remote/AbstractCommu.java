/*
 * Shared base for both ends of a Binder link. It holds the application context, an IBinder, a
 * protocol version and a death listener. As the death recipient it is registered by linkToDeath,
 * and binderDied calls the onDied hook first and then the listener. Static helpers pack and unpack
 * call payloads in a Bundle under the short KEY_* names, so the sending and receiving sides must
 * use the same keys.
 */
package com.alibaba.ailabs.ipc.remote;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcelable;

import com.alibaba.ailabs.ipc.utils.Log;

public class AbstractCommu implements IBinder.DeathRecipient {

    /**
     * Marks "version not yet fetched": CommuClient.getVersion asks the remote side only while
     * mVersion still equals this value.
     */
    public static final int VERSION_DEFAULT = 2140052906;
    private static final String TAG = "AbstractCommu";

    public static final String KEY_TYPE    = "t";    //类型
    public static final String KEY_CLIENT  = "c";    //客户端
    public static final String KEY_EXTRA   = "e";    //字符串类型
    public static final String KEY_BINDER  = "b";    //binder类型
    public static final String KEY_DATA    = "d";    //对象类型
    public static final String KEY_RET     = "r";    //执行结果
    public static final String KEY_ID      = "id";


    protected BinderDeathListener mDeathListener;
    protected Context mContext;
    protected IBinder mBinder;
    /**
     * Static, so ids are unique across every instance in the process; it is only touched under the
     * class lock in generateClientId.
     */
    private static int mClientId;
    protected int mVersion = VERSION_DEFAULT;
    private static Handler sHandler;

    public AbstractCommu(Context context) {
        // Keeps the application context rather than the one passed in.
        mContext = context.getApplicationContext();
    }

    public IBinder getBinder() {
        return mBinder;
    }

    public void setBinder(IBinder binder) {
        mBinder = binder;
    }

    /**
     * Builds the package name, pid and counter joined by "#", so the third call in a process ends
     * in "#3". Once the counter passes Integer.MAX_VALUE it becomes negative, and it restarts at
     * 0.
     */
    public static final String generateClientId(Context context) {
        int clientId;
        synchronized (AbstractCommu.class) {
            mClientId++;

            if (mClientId < 0) {
                mClientId = 0;
            }
            clientId = mClientId;
        }

        return context.getPackageName() + "#" + android.os.Process.myPid() + "#" + clientId;
    }

    @Override
    public void binderDied() {
        onDied();

        BinderDeathListener listener = getBinderDeathListener();

        if (listener != null) {
            listener.onDied(this);
        }
    }

    protected void onDied() {

    }
    protected int getVersion() {
        return mVersion;
    }

    public void setBinderDeathListener(BinderDeathListener listener) {
        mDeathListener = listener;
    }

    public BinderDeathListener getBinderDeathListener() {
        return mDeathListener;
    }

    protected Context getContext() {
        return mContext;
    }

    /**
     * False when no binder is set, when the binder reports dead, or when the check throws.
     */
    public boolean isValid() {
        try {
            IBinder binder = getBinder();
            return binder != null && binder.isBinderAlive();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Registers this object as the death recipient of the current binder. BaseSvrMgr unlinks the
     * old binder of a record before that record is dropped or replaced.
     */
    public void linkToDeath() {
        IBinder binder = getBinder();

        if (binder != null) {
            try {
                binder.linkToDeath(this, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Log.e(TAG, "linkToDeath: binder = " + binder);
    }

    public void unlinkToDeath() {
        IBinder binder = getBinder();

        if (binder != null ) {
            try {
                binder.unlinkToDeath(this, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Log.e(TAG, "unlinkToDeath: binder = " + binder);
    }

    /**
     * Only non-null arguments are stored, so a reader gets null for any missing key; with all
     * three null the result is an empty Bundle.
     */
    public static Bundle getBundle(Parcelable data, String extra, IBinder binder) {
        Bundle bundle = new Bundle();

        if (data != null) {
            bundle.putParcelable(KEY_DATA, data);
        }

        if (extra != null) {
            bundle.putString(KEY_EXTRA, extra);
        }

        if (binder != null) {
            bundle.putBinder(KEY_BINDER, binder);
        }

        return bundle;
    }

    public static Bundle getBundle(boolean ret) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_RET, ret);
        return bundle;
    }

    public static Bundle getBundle(Parcelable data) {
        return getBundle(data, null, null);
    }

    public static Bundle getBundle(String extra) {
        return getBundle(null, extra, null);
    }

    public static String getString(Bundle bundle) {
        return bundle != null ? bundle.getString(KEY_EXTRA) : null;
    }

    public static IBinder getBinder(Bundle bundle) {
        return bundle != null ? bundle.getBinder(KEY_BINDER) : null;
    }

    /**
     * Unchecked cast: the caller's T must match the Parcelable stored under KEY_DATA, or a
     * ClassCastException surfaces at the caller's assignment.
     */
    public static <T extends Parcelable> T getObject(Bundle bundle) {
        if (bundle != null) {
            T t = (T)bundle.getParcelable(KEY_DATA);
            return t;
        }

        return null;
    }

    /**
     * A missing bundle or a missing key both read as false.
     */
    public static boolean getBoolean(Bundle bundle) {
        return bundle != null ? bundle.getBoolean(KEY_RET, false) : false;
    }

    public interface BinderDeathListener {
        void onDied(AbstractCommu commu);
    }

    /**
     * Created on first use and bound to the main looper, so posted work runs on the main thread.
     */
    public static Handler getMainHandler() {
        if (sHandler == null) {
            synchronized (AbstractCommu.class) {
                if (sHandler == null) {
                    sHandler = new Handler(Looper.getMainLooper());
                }
            }
        }

        return sHandler;
    }

}
