/*
 * Runs the configured start-up actions once per device boot, each when uptime reaches its delay in
 * seconds. The constructor schedules mCheckRunnable on the Router handler. Each run calls init,
 * which loads the BootInfo list from a cached or bundled boot.cfg unless the saved uptime and
 * wall-clock pair shows this boot was already handled. It then calls process, which executes due
 * entries and reposts itself for the nearest pending one. Once nothing is pending it stores the
 * current pair in the "boot" preferences, and re-checks every 30 seconds while the wall clock
 * looks unset.
 */
package com.alibaba.ailabs.comm.boot;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ailabs.comm.utils.Utils;
import com.alibaba.ailabs.ipc.Router;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BootMgr {
    public static final String TAG = "BootMgr";
    private static BootMgr sInstance;
    private Context mContext;
    /**
     * Uptime and wall-clock time, both in seconds; read from and saved to preferences, together
     * they identify the boot that last finished processing.
     */
    private long mCpuTime;
    private long mLocalTime;
    /**
     * Set after the first save, so that later saves made while the wall clock still looks unset
     * are skipped.
     */
    private boolean mHasSaved;
    private boolean mInited = false;
    /**
     * Pending entries; null when nothing was loaded or when everything has run.
     */
    private List<BootInfo> mBootInfo;

    /**
     * Lazily creates the single instance with double-checked locking; only the first caller's
     * context is used, and it is reduced to its application context.
     */
    public static BootMgr getInstance(Context context) {
        if (sInstance == null) {
            synchronized (BootMgr.class) {
                if (sInstance == null) {
                    sInstance = new BootMgr(context);
                }
            }
        }
        return sInstance;
    }

    public BootMgr(Context context) {
        this.mContext = context.getApplicationContext();
        Handler handler = Router.getHandler();
        // The first check runs 5 seconds after construction.
        handler.postDelayed(mCheckRunnable, 5 * 1000);
    }

    private Runnable mCheckRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // init only does work on the first run; later runs just process what is left.
                init();
                process(SystemClock.elapsedRealtime());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void process(long cpuTime) {
        long timeout = 0;
        if (mBootInfo != null) {
            long delay;
            boolean ret;
            // Converts uptime to whole seconds so it can be compared with BootInfo.delay; for
            // example 12345 ms becomes 12.
            cpuTime /= 1000;
            BootInfo info;
            int size = mBootInfo.size();
            // Walks backwards so that removing index i does not shift the entries still to be
            // visited.
            for (int i = size - 1; i >= 0; --i) {
                info = mBootInfo.get(i);
                // Postpones the next check by the smallest remaining delay, converted to the
                // milliseconds that postDelayed takes, so a gap of 8 seconds waits 8000 ms.
                delay = (info.delay - cpuTime) * 1000;
                // A due entry runs immediately and leaves the list whether execute succeeded or
                // not; for example delay 5 at uptime 12 gives -7000, so it runs now.
                if (delay <= 0) {
                    ret = info.execute(mContext);
                    mBootInfo.remove(i);
                    Log.e(TAG, "ret= " + ret + ",info" + info.toString());
                } else {
                    if (timeout <= 0 || delay < timeout) {
                        timeout = delay;
                    }
                }
            }
        }
        // Reached when no entry remains pending, including when no list was loaded.
        if (timeout <= 0) {
            mBootInfo = null;
            mCpuTime = SystemClock.elapsedRealtime() / 1000;
            mLocalTime = System.currentTimeMillis() / 1000;
            Log.e(TAG, "has boot process, cpuTime = " + mCpuTime + ",localTime=" + mLocalTime);
            // a wall clock before this timestamp is treated as not yet set, so check again later
            if (mLocalTime > 1583462687L) {
                Log.e(TAG, " boot process finish, cpuTime = " + mCpuTime + ",localTime = " + mLocalTime);
            } else {
                // Later runs find mBootInfo null and come straight back here, so this repeats
                // every 30 seconds until the clock passes the threshold.
                timeout = 30 * 1000;
            }
            // The first pass always saves. After that only a clock past the threshold causes a
            // save, so a pair stored while the clock was unset is replaced once the clock is set.
            if (!mHasSaved || mLocalTime > 1583462687L) {
                saveCacheInfo();
                Log.e(TAG, " boot process save, cpuTime = " + mCpuTime + ",localTime = " + mLocalTime);
            }
            mHasSaved = true;
        }
        // removeCallbacks keeps at most one check pending. When timeout stays 0, nothing is posted
        // and the checks stop.
        if (timeout > 0) {
            Handler handler = Router.getHandler();
            handler.removeCallbacks(mCheckRunnable);
            handler.postDelayed(mCheckRunnable, timeout);
        }
        Log.e(TAG, " boot process, timeout = " + timeout);
    }

    /**
     * Tells whether the saved pair belongs to the current boot: the uptime elapsed since saving
     * must match the wall-clock time elapsed, within 10 seconds. Saved 100/1000 and now 160/1060
     * gives |60 - 60| = 0, the same boot. After a reboot, now 20/2000 gives |-80 - 1000| = 1080, a
     * new boot.
     */
    private boolean hasProcess() {
        long curLocalTime = System.currentTimeMillis() / 1000;
        long curCpuTime = SystemClock.elapsedRealtime() / 1000;
        return Math.abs(curCpuTime - mCpuTime + mLocalTime - curLocalTime) <= 10;
    }

    private void readCacheInfo() {
        try {
            SharedPreferences sp = mContext.getSharedPreferences("boot", Context.MODE_PRIVATE);
            // Missing keys read as 0, which is far from any real uptime and clock pair, so
            // hasProcess reports a new boot.
            mCpuTime = sp.getLong("cpuTime", 0);
            mLocalTime = sp.getLong("localTime", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveCacheInfo() {
        try {
            SharedPreferences sp = mContext.getSharedPreferences("boot", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.putLong("cpuTime", mCpuTime);
            edit.putLong("localTime", mLocalTime);
            // commit writes synchronously, so the pair is stored before process goes on.
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        if (!mInited) {
            readCacheInfo();
            // Loads entries only when the saved pair does not match this boot, so they run once
            // per boot.
            if (!hasProcess()) {
                String data;
                String fileName = "boot.cfg";
                // A config in the cache directory takes precedence over the one bundled in assets.
                String path = Utils.getCachePath(mContext, fileName);
                if (Utils.existFile(path)) {
                    data = Utils.readData(path);
                } else {
                    data = Utils.getFromAssets(mContext, fileName);
                }
                // A missing or unparsable config leaves mBootInfo null, which process treats like
                // a finished list.
                mBootInfo = parser(data);
            }
            // Marked even when nothing was loaded, so the config is read at most once per
            // instance.
            mInited = true;
        }
    }

    /**
     * Reads the "boot_service" array and keeps an entry only if it has a non-empty action, a delay
     * above 0, and launchMode "broadcast" or "service". Returns null for null input, a parse
     * error, a missing array or no valid entry.
     */
    private List<BootInfo> parser(String string) {
        if (string == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(string);
            JSONArray svrJson = json.optJSONArray("boot_service");
            if (svrJson != null) {
                List<BootInfo> infos = null;
                int size = svrJson.length();
                for (int i = 0; i < size; ++i) {
                    JSONObject temp = svrJson.optJSONObject(i);
                    if (temp != null) {
                        BootInfo info = new BootInfo();
                        info.delay = temp.optInt("delay", 0);
                        info.action = temp.optString("action");
                        if (TextUtils.isEmpty(info.action) || info.delay <= 0) {
                            Log.e(BootMgr.TAG, "parser boot error = " + info.toString());
                            continue;
                        }
                        info.packageName = temp.optString("pkg");
                        info.data = temp.optJSONObject("data");
                        String launchMode = temp.optString("launchMode");
                        if (TextUtils.equals(launchMode, "broadcast")) {
                            info.type = 0;
                        } else if (TextUtils.equals(launchMode, "service")) {
                            info.type = 1;
                        } else {
                            Log.e(BootMgr.TAG, "parser boot error = " + info.toString());
                            continue;
                        }

                        if (infos == null) {
                            infos = new ArrayList<>(size);
                        }
                        Log.e(BootMgr.TAG, "parser boot info = " + info.toString());
                        infos.add(info);
                    }
                }
                return infos;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
