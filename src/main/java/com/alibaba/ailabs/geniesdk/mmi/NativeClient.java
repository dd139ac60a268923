/*
 * Represents a remote client reached through its binder. Events are sent to it over IPC, and the
 * death of its process is reported back to AiLabsCore.
 */
package com.alibaba.ailabs.geniesdk.mmi;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;

import com.alibaba.ailabs.agui.event.MmiEvent;
import com.alibaba.ailabs.agui.event.MmiEventResponse;
import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.ailabs.ipc.remote.CommuClient;

public class NativeClient extends CommuClient implements IClient {
  private String mClientId;
  public NativeClient(Context context, String clientId, IBinder binder) {
    super(context, binder, null);
    this.mClientId = clientId;
    // Linking to death here makes onDied fire if the remote process goes away.
    this.linkToDeath();
  }

  @Override
  public MmiEventResponse onClient(int type, MmiEvent mmiEvent) {
    try {
      Bundle bundle = MmiEvent.toBundle(mmiEvent);
      bundle.putInt("t", type);
      // Method code 0 carries the event bundle with the type under "t"; any failure in packing,
      // calling or unpacking yields null.
      bundle = callMethod(0, bundle);
      MmiEventResponse mmiEventResponse = MmiEventResponse.toMmiEventResponse(bundle);
      return mmiEventResponse;
    }catch (Exception e) {
      e.printStackTrace();
    }

    return null;
  }

  @Override
  public boolean isAlive() {
    try {
      return this.isBinderAlive();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return false;
  }

  private void destroy() {
    this.unlinkToDeath();
  }

  @Override
  protected void onDied() {
    try {
      AiLabsCore aiLabsCore = AiLabsCore.getInstance();
      // Type 1000 and true mark a death detected by the binder, unlike the false passed by MmiSvr
      // method 6.
      aiLabsCore.notifyClientDied(1000, mClientId, true);
    }catch (Exception e) {
      e.printStackTrace();
    }
  }
}
