/*
 * Singleton client for the assistant's account server, found by name through the Router. It turns
 * register, unregister, bind and unbind into asynchronous calls with method codes 0 to 3, each
 * carrying the client id in a bundle, and logs every request. AccountClient drives it on init,
 * deinit, bind, unbind and each reconnect.
 */
package com.alibaba.ailabs.genie.assistant.sdk.account;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuClient;

public class AccountManager extends CommuClient {
  private static final String TAG = "AccountManager";
  public static final String SERVER_NAME = "com.alibaba.ailabs.genie.assistant.account";
  private static AccountManager sAccountManager;

  /**
   * Lazily created once; the context of the first caller is the one kept.
   */
  public static AccountManager getInstance(Context context) {
    if (sAccountManager == null) {
      synchronized (AccountManager.class) {
        if (sAccountManager == null) {
          sAccountManager = new AccountManager(context);
        }
      }
    }
    return sAccountManager;
  }

  private AccountManager(Context context) {
    super(context);
  }

  @Override
  protected IBinder onGetCommu(Context context) {
    Router router = Router.getInstance(context, "com.alibaba.ailabs.genie.assistant.server");
    return router.getServer(SERVER_NAME);
  }

  public static String getServerName() {
    return SERVER_NAME;
  }


  /**
   * Method codes the account server expects for the four requests below.
   */
  private static final int METHOD_REGISTER = 0;
  private static final int METHOD_UNREGISTER = 1;
  private static final int METHOD_BIND = 2;
  private static final int METHOD_UNBIND = 3;

  public void unbind(String clientId) {
    Bundle bundle = AbstractCommu.getBundle(clientId);
    callAsynMethod(METHOD_UNBIND, bundle);
    Log.e(TAG, "un bind clientId = " + clientId);
  }

  /**
   * A null user id is simply left out of the bundle rather than sent under key u.
   */
  public void bind(String clientId, String userId) {
    Bundle bundle = AbstractCommu.getBundle(clientId);
    if (userId != null) {
      bundle.putString("u", userId);
    }
    callAsynMethod(METHOD_BIND, bundle);
    Log.e(TAG, "bind userId = " + userId + ",clientId = " + clientId);
  }

  /**
   * Passes the binder with the client id, and the client key under ck only when it is not null.
   */
  public void register(String clientId, String clientKey, IBinder binder) {
    Bundle bundle = AbstractCommu.getBundle(null, clientId, binder);
    if (clientKey != null) {
      bundle.putString("ck", clientKey);
    }
    callAsynMethod(METHOD_REGISTER, bundle);
    Log.e(TAG, "register clientId = " + clientId + ", clientKey= " + clientKey);
  }

  public void unregister(String clientId) {
    Bundle bundle = AbstractCommu.getBundle(clientId);
    callAsynMethod(METHOD_UNREGISTER, bundle);
    Log.e(TAG, "unregister clientId = " + clientId);
  }
}
