/*
 * Tracks which activity is in the foreground and keeps the MmiClient it owns in step with it. Each
 * resume, pause, matching destroy or default-config change schedules a run 100 ms later. That run
 * asks the front activity for its MmiInfo, or falls back to the default config. It fills a missing
 * package and page name on the type 3 item and passes the result to MmiClient.setMmiInfo. Events
 * the client receives come back through onDispatchEvent and go to the front activity when it
 * implements OnMmiEventCallback.
 */
package com.alibaba.ailabs.agui.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.alibaba.ailabs.agui.bean.VoiceInfo;
import com.alibaba.ailabs.agui.event.MmiEvent;
import com.alibaba.ailabs.agui.event.MmiEventResponse;
import com.alibaba.ailabs.agui.event.OnMmiEventCallback;
import com.alibaba.ailabs.agui.event.OnMmiEventInfoCallback;
import com.alibaba.ailabs.agui.mmi.MmiClient;
import com.alibaba.ailabs.agui.mmi.MmiInfo;
import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.utils.Log;

import java.lang.ref.WeakReference;

public class ActivityLifecycle implements Application.ActivityLifecycleCallbacks, OnMmiEventCallback, OnMmiEventInfoCallback {
    private Context mContext;
    private WeakReference<Activity> mFrontActivity;
    private String mPageName;
    private MmiInfo mDefaultConfig;
    private MmiClient mMmiClient;

    public ActivityLifecycle(Context context) {
        mMmiClient = new MmiClient(context);
        // The client holds this object only through a weak reference, so whoever owns this
        // instance keeps the event path alive.
        mMmiClient.setCallback(this);
        mContext = context.getApplicationContext();
    }

    private Runnable mCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // Declared outside the try so the finally still hands over what was obtained. A null
            // result becomes an empty, not-started state in the client. A type 3 item that is not
            // a VoiceInfo throws ClassCastException here; it is caught and the info is sent
            // without the names filled in.
            MmiInfo mmiInfo = null;
            try {
                mmiInfo = onGetEventInfo();
                if (mmiInfo != null) {
                    VoiceInfo voiceInfo = mmiInfo.getInfo(3);
                    if (voiceInfo != null) {
                        if (voiceInfo.getPackageName() == null) {
                            voiceInfo.setPackageName(mContext.getPackageName());
                        }
                        if (voiceInfo.getPageName() == null) {
                            voiceInfo.setPageName(mPageName);
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mMmiClient.setMmiInfo(mmiInfo);
            }
        }
    };

    /**
     * Removes any pending run before posting, so pausing A and resuming B within 100 ms collapses
     * into one run that sees only B.
     */
    public void notifyCheck() {
        Handler handler = Router.getHandler();
        handler.removeCallbacks(mCheckRunnable);
        handler.postDelayed(mCheckRunnable, 100);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (mFrontActivity != null) {
            mFrontActivity.clear();
        }
        mFrontActivity = new WeakReference<>(activity);
        mPageName = activity.getClass().getName();
        notifyCheck();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Until the next resume no activity is in front, so a run that fires in this gap sends
        // null and the client moves to not-started.
        if (mFrontActivity != null) {
            mFrontActivity.clear();
        }
        mFrontActivity = null;
        mPageName = null;
        notifyCheck();
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // 如果是刚刚退出的
        if (mFrontActivity != null && mFrontActivity.get() == activity) {
            mFrontActivity.clear();
            mFrontActivity = null;
            notifyCheck();
        }
    }

    /**
     * Returns null when no activity is in front, it has been collected, or it lacks the interface.
     * getMmiEventInfoCallback follows the same rule.
     */
    public OnMmiEventCallback getMmiEventCallback() {
        Activity activity = mFrontActivity != null ? mFrontActivity.get() : null;
        if (activity != null
                && activity instanceof OnMmiEventCallback) {
            return (OnMmiEventCallback) activity;
        }
        return null;
    }

    public OnMmiEventInfoCallback getMmiEventInfoCallback() {
        Activity activity = mFrontActivity != null ? mFrontActivity.get() : null;
        if (activity != null
                && activity instanceof OnMmiEventInfoCallback) {
            return (OnMmiEventInfoCallback) activity;
        }
        return null;
    }

    @Override
    public MmiInfo onGetEventInfo() {
        try {
            // 没有实现该callback，则表示不允许在页面进行处理
            OnMmiEventCallback callback = getMmiEventCallback();
            // If the front activity does not implement OnMmiEventCallback, the result is null even
            // when a default config is set.
            if (callback == null) {
                // 不兼容的情况
                return null;
            }

            OnMmiEventInfoCallback infoCallback = getMmiEventInfoCallback();
            if (infoCallback != null) {
                return infoCallback.onGetEventInfo();
            }

            // Reached only when the activity handles events but supplies no info of its own. It is
            // null if setDefaultConfig was never called.
            return mDefaultConfig;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    @Override
    public MmiEventResponse onDispatchEvent(MmiEvent event) {
        try {

            OnMmiEventCallback callback = getMmiEventCallback();
            MmiEventResponse response = callback != null ? callback.onDispatchEvent(event) : null;
            Log.e(MmiClient.TAG, "callback = " + (callback != null) + ", event = " + event.toString());
            return response;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }


    public void setDefaultConfig(MmiInfo config) {
        mDefaultConfig = config;
        notifyCheck();
    }
}
