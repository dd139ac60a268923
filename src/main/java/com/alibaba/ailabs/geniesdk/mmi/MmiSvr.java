/*
 * Serves incoming IPC calls by decoding a method code and a Bundle, forwarding each call to the
 * AiLabsCore singleton, and returning a result Bundle. Codes 0 and 1 register and unregister a
 * client by the id under key "e", 2 sends a command, 3 and 4 start and stop a capability of type
 * "t", 5 relays a capability response, and 6 reports a client death. One instance is shared
 * through getInstance.
 */
package com.alibaba.ailabs.geniesdk.mmi;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;

import com.alibaba.ailabs.agui.event.MmiEvent;
import com.alibaba.ailabs.agui.event.MmiEventResponse;
import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.ailabs.geniesdk.svr.AgisSvr;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuSvr;

public class MmiSvr extends CommuSvr {
  private MmiSvr(Context context) {
    super(context);
  }

  @Override
  protected Bundle onCommu(int method, Bundle bundleParam) {
    Bundle retBundle = null;
    AiLabsCore mmi = AiLabsCore.getInstance();
    switch (method) {
      case 0: {
        IBinder clientBinder = AbstractCommu.getBinder(bundleParam);
        String clientId = bundleParam.getString("e");
        mmi.registerClient(clientId, clientBinder);
        retBundle = AbstractCommu.getBundle(true);
        break;
      }
      case 1: {
        String clientId = bundleParam.getString("e");
        mmi.unregisterClient(clientId);
        retBundle = AbstractCommu.getBundle(true);
        break;
      }
      case 2: {
        String clientId = bundleParam.getString("e");
        MmiEvent mmiEvent = MmiEvent.toEvent(bundleParam);
        int processorType = bundleParam.getInt("pt", -1);
        MmiEventResponse mmiEventResponse = mmi.sendCommand(processorType, clientId, mmiEvent);
        retBundle = MmiEventResponse.toBundle(mmiEventResponse);
        // Response bundles carry the success flag under "r", next to the event data.
        retBundle.putBoolean("r", true);
        break;
      }
      case 3: {
        int type = bundleParam.getInt("t", -1);
        mmi.startCapability(type);
        retBundle = AbstractCommu.getBundle(true);
        break;
      }
      case 4: {
        int type = bundleParam.getInt("t", -1);
        mmi.stopCapability(type);
        retBundle = AbstractCommu.getBundle(true);
        break;
      }
      case 5: {
        MmiEvent mmiEvent = MmiEvent.toEvent(bundleParam);
        int capabilityType = bundleParam.getInt("t", -1);
        MmiEventResponse mmiEventResponse = mmi.onResponseCapabilityProcessor(capabilityType, mmiEvent);
        retBundle = MmiEventResponse.toBundle(mmiEventResponse);
        retBundle.putBoolean("r", true);
        break;
      }
      case 6: {
        int clientType = bundleParam.getInt("pt", -1);
        String clientId = bundleParam.getString("e");
        // Passes false as the last argument, whereas NativeClient.onDied, the binder death path,
        // passes true with type 1000.
        mmi.notifyClientDied(clientType, clientId, false);
        retBundle = AbstractCommu.getBundle(true);
        break;
      }
      default:
        break;
    }

    if (retBundle == null) {
      retBundle = AbstractCommu.getBundle(false);
    }

    return retBundle;
  }


  private static MmiSvr sInstance;

  /**
   * Created lazily with double-checked locking; the context from the first call is kept and later
   * contexts are ignored.
   */
  public static MmiSvr getInstance(Context context) {
    if (sInstance == null) {
      synchronized (AgisSvr.class) {
        if (sInstance == null) {
          sInstance = new MmiSvr(context);
        }
      }
    }

    return sInstance;
  }
  
}
