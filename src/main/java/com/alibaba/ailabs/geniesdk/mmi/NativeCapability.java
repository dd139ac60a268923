/*
 * Adapts an ICapability so that calls into it never throw. Start, stop, response and processor
 * calls go to the wrapped capability, and any exception is printed and, where a value is due,
 * turned into null. The wrapper also registers itself as the capability's processor, so processor
 * callbacks from the capability reach onCapabilityProcessor and are passed on to AiLabsCore.
 */
package com.alibaba.ailabs.geniesdk.mmi;

import com.alibaba.ailabs.agui.event.MmiEvent;
import com.alibaba.ailabs.agui.event.MmiEventResponse;
import com.alibaba.ailabs.agui.modal.ICapability;
import com.alibaba.ailabs.agui.modal.ICapabilityProcessor;
import com.alibaba.ailabs.geniesdk.AiLabsCore;

public class NativeCapability implements ICapability, ICapabilityProcessor {
  public NativeCapability(int type, ICapability capability) {
    mCapability = capability;
    // Must follow the field assignment; with mCapability still null, the registration would be
    // skipped.
    setCapabilityProcessor(type, this);
  }


  @Override
  public void start(int type) {
    try {
      if(mCapability != null) {
        mCapability.start(type);
      }
    }catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public MmiEventResponse onResponseCapabilityProcessor(int type, MmiEvent mmiEvent) {
    try {
      if(mCapability != null) {
        return mCapability.onResponseCapabilityProcessor(type, mmiEvent);
      }
    }catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  public void stop(int type) {
    try {
      if(mCapability != null) {
        mCapability.stop(type);
      }
    }catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void setCapabilityProcessor(int type, ICapabilityProcessor capabilityProcessor) {
    try {
      if(mCapability != null) {
        mCapability.setCapabilityProcessor(type, capabilityProcessor);
      }
    }catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public MmiEventResponse onCapabilityProcessor(int type, MmiEvent mmiEvent) {
    try {
      AiLabsCore mmi = AiLabsCore.getInstance();
      if(mmi != null) {
        return mmi.onResponseCapabilityProcessor(type, mmiEvent);
      }
    }catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  private ICapability mCapability;
}
