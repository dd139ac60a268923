/*
 * Contract for a registered client that handles events and reports whether it is alive.
 */
package com.alibaba.ailabs.geniesdk.mmi;

import com.alibaba.ailabs.agui.event.MmiEvent;
import com.alibaba.ailabs.agui.event.MmiEventResponse;

public interface IClient {
  MmiEventResponse onClient(int type, MmiEvent mmiEvent);

  boolean isAlive();
}
