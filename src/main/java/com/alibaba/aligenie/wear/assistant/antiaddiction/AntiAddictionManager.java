package com.alibaba.aligenie.wear.assistant.antiaddiction;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.alibaba.aligenie.wear.assistant.util.LogUtils;

import java.util.HashSet;
import java.util.Set;

import com.alibaba.fastjson.JSON;

/**
 * A main-thread scheduler for anti-addiction tips. Each tip becomes a delayed Handler message
 * whose what is the tip's type, so at most one tip per type is pending. When a message fires,
 * every registered TipListener gets the tip, unless a tip was already delivered less than a minute
 * before. In that case the tip is dropped for good, not rescheduled.
 */
public class AntiAddictionManager implements Handler.Callback {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private volatile static AntiAddictionManager instance;
    /**
     * Tied to the main looper, so handleMessage and the listener callbacks run on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), this);
    private Set<TipListener> listeners;
    /**
     * Starts at 0, so the first tip is never suppressed.
     */
    private long lastNotifyTime;

    private AntiAddictionManager() {
    }

    public static AntiAddictionManager getInstance() {
        if (instance == null) {
            synchronized (AntiAddictionManager.class) {
                if (instance == null) {
                    instance = new AntiAddictionManager();
                }
            }
        }
        return instance;
    }

    /**
     * A tip is ignored when one of the same type is already pending or its delay is zero or
     * negative. Re-adding a pending type does not restart its timer.
     */
    public void addTip(Tip tip) {
        LogUtils.debug("AntiAddictionManager", "addTip");
        if (tip == null) {
            LogUtils.debug("AntiAddictionManager", "tip is null");
            return;
        }
        long delay = tip.getDelay();
        LogUtils.debug("AntiAddictionManager", "delay:" + delay);
        if (handler.hasMessages(tip.getType()) || delay <= 0) {
            return;
        }
        Message msg = handler.obtainMessage(tip.getType());
        msg.obj = tip;
        handler.sendMessageDelayed(msg, delay);
    }

    /**
     * Cancels every pending message of that type, whichever Tip instance queued it.
     */
    public void removeTip(Tip tip) {
        LogUtils.debug("AntiAddictionManager", "removeTip");
        if (tip == null) {
            return;
        }
        handler.removeMessages(tip.getType());
    }

    /**
     * The set is created on first use, and a HashSet ignores a listener added twice.
     */
    public void addListener(TipListener listener) {
        if (listeners == null) {
            listeners = new HashSet<>();
        }
        synchronized (listeners) {
            if (listener != null) {
                listeners.add(listener);
            }
        }
    }

    /**
     * The set is dropped once empty, so handleMessage sees null and notifies no one.
     */
    public void removeListener(TipListener listener) {
        if (listeners == null) {
            return;
        }
        synchronized (listeners) {
            listeners.remove(listener);
            if (listeners.size() == 0) {
                listeners = null;
            }
        }
    }

    /**
     * For example, if a tip is delivered at t=0, a tip firing at t=30s is dropped, while one at
     * t=61s is delivered. Returning false lets the Handler go on to its own handleMessage.
     */
    @Override
    public boolean handleMessage(@NonNull Message msg) {
        LogUtils.debug("AntiAddictionManager", "handleMessage");
        if (System.currentTimeMillis() - lastNotifyTime < 1000 * 60) {
            return false;
        }
        LogUtils.debug("AntiAddictionManager", JSON.toJSONString(msg.obj));
        if (listeners != null) {
            for (TipListener listener : listeners) {
                listener.onTip((Tip) msg.obj);
            }
        }
        lastNotifyTime = System.currentTimeMillis();
        return false;
    }
    public interface TipListener {
        void  onTip(Tip tip);
    }
}
