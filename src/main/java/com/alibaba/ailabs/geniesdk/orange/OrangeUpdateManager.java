/*
 * Tracks which receivers care about which orange ids, and broadcasts each change both to other
 * apps and to receivers in this process. Receivers are kept in a static WeakHashMap from receiver
 * to its id list, guarded by synchronizing on that map. notify posts work to the main thread,
 * where it first fires a content-provider change for the id and then calls every receiver whose
 * list contains that id.
 */
package com.alibaba.ailabs.geniesdk.orange;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ailabs.geniesdk.AiLabsCore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class OrangeUpdateManager implements Serializable {

  private final static String TAG = "OrangeUpdateManager";
  /**
   * 当采用弱引用的时候因为被外部的引用给干掉，从而无法接受到 orange变更的情况
   */
  private static final WeakHashMap<IOrangeReceiver, List<String>> sReceiverMaps = new WeakHashMap<>();
  /**
   * Handler on the main looper, so receiver callbacks and notifyChange run on the UI thread
   * whatever thread calls notify.
   */
  private static final Handler sHandler = new Handler(Looper.getMainLooper());

  private static volatile OrangeUpdateManager mInstance = null;

  private OrangeUpdateManager() {
  }

  public static OrangeUpdateManager getInstance() {
    if (mInstance == null) {
      synchronized (OrangeUpdateManager.class) {
        if (mInstance == null) {
          mInstance = new OrangeUpdateManager();
        }
      }
    }

    return mInstance;
  }

  /**
   * Null or empty lists are ignored; empty names inside a list are dropped by the single-name
   * overload.
   */
  public void register(IOrangeReceiver listener, List<String> orangeNames) {
    if (orangeNames == null || orangeNames.isEmpty()) {
      return;
    }

    for (String name : orangeNames) {
      register(listener, name);
    }
  }

  public void register(IOrangeReceiver listener, String orangeName) {
    if (TextUtils.isEmpty(orangeName)) {
      return;
    }

    synchronized (sReceiverMaps) {
      List<String> idList = sReceiverMaps.get(listener);
      if(idList == null) {
        idList= new ArrayList<>();
        sReceiverMaps.put(listener,idList);
      }
      // Duplicates are appended, but a receiver still gets one callback per notify because
      // matching uses contains.
      idList.add(orangeName);
    }
  }

  public void unregister(IOrangeReceiver listener) {
    synchronized (sReceiverMaps) {
      sReceiverMaps.remove(listener);
    }
  }

  public void notify(String orangeId) {
    Log.i(TAG, "notify: orangeId" + " " +orangeId);
    //向全局发出orange变更通知
    sHandler.post(new Runnable() {
      @Override
      public void run() {
        // 向其他app发出更新消息...
        notifyApp(orangeId);
        // 向当前app内部发出更新消息...
        List<IOrangeReceiver> targets = new ArrayList<>();
        // Targets are collected under the lock and called after it is released, so a receiver may
        // register or unregister from its callback without touching the map while it is being
        // iterated.
        synchronized (sReceiverMaps) {
          Iterator<Map.Entry<IOrangeReceiver, List<String>>> iterator = sReceiverMaps.entrySet().iterator();
          while (iterator.hasNext()) {
            Map.Entry<IOrangeReceiver, List<String>> entry = iterator.next();
            if (entry.getValue().contains(orangeId)) {
              targets.add(entry.getKey());
            }
          }
        }
        for (IOrangeReceiver receiver : targets) {
          receiver.onReceiver(orangeId); //通知监听了该orange ID的组件
        }
      }
    });

  }

  private void notifyApp(String orangeId) {
    Context context = AiLabsCore.getInstance().getContext();
    Uri uri = Uri.parse("content://com.alibaba.ailabs.genie.assistant.provider/GenieApi/" + orangeId + "?status=" + orangeId);
    Log.d(TAG, "onNotify id= " + orangeId + " ,status = " + orangeId + ", uri = " + uri.toString());
    context.getContentResolver().notifyChange(uri, null);
  }

}
