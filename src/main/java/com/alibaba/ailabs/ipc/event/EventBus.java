package com.alibaba.ailabs.ipc.event;

import android.text.TextUtils;

import com.alibaba.ailabs.ipc.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Dispatches named events in-process to listeners kept in a map from event name to a list. publish
 * hands a non-null event straight to onEvent, which calls each listener for that name
 * synchronously on the caller's thread. subscribe and unsubscribe edit the same lists, and both
 * drop null entries they pass. The map has no locking.
 */
public class EventBus implements IEventBus,OnEventListener {
    private static final String TAG = "EventBus";
    private final Map<String, List<OnEventListener>> mEventListeners    = new HashMap<>();

    @Override
    public void onEvent(Event event){
        List<OnEventListener> listeners = mEventListeners.get(event.getName());
        if (listeners == null){
            Log.d(TAG,"there is no listeners, name = " + event.getName() + " pid = " + android.os.Process.myPid());
            return;
        }
        // Iterates from the end, so the most recently subscribed listener runs first and null
        // slots can be removed by index without skipping entries.
        for (int i = listeners.size() - 1;i >= 0; i --) {
            OnEventListener listener = listeners.get(i);
            if (listener == null) {
                Log.d(TAG, "remove listener");
                listeners.remove(i);
            }else{
                listener.onEvent(event);
                Log.d(TAG,"process listener :" + listener +",event:" + event.toString());
            }
        }
        // An emptied list is dropped, so a later subscribe for this name creates a fresh one.
        if (listeners.isEmpty()) {
            mEventListeners.remove(event.getName());
            Log.d(TAG,"clear eventName :" + event.getName());
        }
    }

    @Override
    public void subscribe(String name, OnEventListener listener) {
        if (TextUtils.isEmpty(name) || listener == null){
            Log.e(TAG,"name = " + name + "listener =" + listener, new Throwable());
            return;
        }
        List<OnEventListener> listeners = mEventListeners.get(name);
        if (listeners == null){
            listeners = new ArrayList<>();
            mEventListeners.put(name,listeners);
        } else {
            // Removing an existing entry for the same listener before appending keeps one listener
            // at most once per name and moves it to the end, so it is called first.
            remove(name, listeners, listener);
        }
        listeners.add(listener);
        Log.d(TAG,"subscribe: name = " + name + " listener = " + listener);

    }
    private boolean remove(String name, List<OnEventListener> listeners,OnEventListener listener){
        if (listener == null || listeners == null){
            return false;
        }
        // Null slots met before the match are pruned as well; the scan stops at the first
        // identical listener by reference and reports whether one was found.
        for (int i = listeners.size() - 1; i >= 0 ; i --) {
            OnEventListener l = listeners.get(i);
            if (l == null) {
                listeners.remove(i);
                Log.e(TAG,"maybe error: name = " + name + "has destroy, listener = " + listener, new Throwable());
                continue;
            }
            if (listener == l) {
                listeners.remove(i);
                Log.d(TAG,"unsubscribe: name = " + name + " listener = " + listener);
                return true;
            }
        }
        return false;
    }

    @Override
    public void unsubscribe(String name, OnEventListener listener) {
        // An empty name removes the listener from every event's list, and lists left empty stay in
        // the map.
        if (TextUtils.isEmpty(name)){
            Set<Map.Entry<String, List<OnEventListener>>> entrys = mEventListeners.entrySet();
            for (Map.Entry<String, List<OnEventListener>> entry : entrys) {
                List<OnEventListener> listeners = entry.getValue();
                remove(entry.getKey(), listeners, listener);
            }
        } else {
            List<OnEventListener> listeners = mEventListeners.get(name);
            // An unknown name gives a null list, which the helper treats as nothing to remove.
            remove(name, listeners, listener);
        }
    }

    @Override
    public void publish(Event event) {
        if (event == null){
            return;
        }

        onEvent(event);
        Log.d(TAG,"self on event:" + event.toString());
    }
}
