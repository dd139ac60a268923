/*
 * Collects StartupInfo entries and launches them once, on a background thread. add queues entries
 * under the instance lock, and start spawns a single thread. run takes the whole list and clears
 * the field, then starts each SERVICE entry and sends each BROADCAST entry as an intent bound to
 * its package; other types are skipped.
 */
package com.alibaba.ailabs.comm.alive;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SelfStartupClient implements Runnable {
    private volatile boolean mIsStarted = false;
    private Context mCtx;
    private List<StartupInfo> mInfos;

    public SelfStartupClient(Context ctx) {
        mCtx = ctx.getApplicationContext();
    }

    public void add(StartupInfo info) {
        synchronized (this) {
            if (mInfos == null) {
                mInfos = new ArrayList<>();
            }
            mInfos.add(info);
        }
    }

    /**
     * mIsStarted is never cleared, so each instance starts its thread at most once, and entries
     * added after run has taken the list are never launched.
     */
    public void start() {
        synchronized (this) {
            if (mIsStarted) {
                return;
            }
            mIsStarted = true;
            new Thread(this).start();
        }
    }

    // 移除第一条类型和 action 都匹配的记录
    private void remove(int type, String action) {
        synchronized (this) {
            if (mInfos != null) {
                for (StartupInfo info : mInfos) {
                    if (info.getType() == type && TextUtils.equals(info.getAction(), action)) {
                        mInfos.remove(info);
                        // Breaking right after the removal keeps the for-each iterator from
                        // stepping over the changed list.
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void run() {
        SystemClock.elapsedRealtime();
        List<StartupInfo> mInfos;
        // Swapping the list out under the lock lets the launches run without holding it, while add
        // can still be called.
        synchronized (this) {
            mInfos = this.mInfos;
            this.mInfos = null;
        }

        if (mInfos == null) {
            return;
        }

        for (StartupInfo info : mInfos) {
            Intent it = new Intent(info.getAction()).setPackage(info.getPackageName());
            if (info.getType() == StartupInfo.SERVICE) {
                mCtx.startService(it);
            } else if (info.getType() == StartupInfo.BROADCAST) {
                mCtx.sendBroadcast(it);
            }
        }
    }


}
