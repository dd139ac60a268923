/*
 * Wraps the shared AguiInitializer singleton. initAgui hands initialization to the component's
 * execute. checkAguiInit re-runs it directly on the calling thread when no SDK context exists.
 * Listeners for init completion are added to or removed from the initializer.
 */
package com.alibaba.aligenie.wear.assistant.biz.welcome.model;

import android.app.Application;

import com.alibaba.ailabs.geniesdk.AguiCtx;
import com.alibaba.aligenie.wear.assistant.agui.AguiInitializer;
import com.alibaba.aligenie.wear.assistant.agui.AguiInitializer.InitCompleteListener;
import com.alibaba.aligenie.wear.assistant.base.component.BaseComponent;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;

public class AguiInitModel  extends BaseComponent {

  public AguiInitModel(Application application) {
    super(application);
  }

  public void initAgui() {
    execute(() -> AguiInitializer.getInstance().init());
  }

  // Re-initialize AGUI when the SDK context is missing
  public void checkAguiInit() {
    LogUtils.debug("AguiInitModel","checkAguiInit");
    // A missing context is the only trigger; when a context exists the call only logs.
    if (AguiCtx.getInstance() == null) {
      // The initialized flag is cleared before init so the initializer is told to run again rather
      // than keep its earlier state.
      AguiInitializer.getInstance().setInit(false);
      AguiInitializer.getInstance().init();
      LogUtils.debug("AguiInitModel","AGUI initialized");
    }
  }

  public void addInitListener(InitCompleteListener listener) {
    AguiInitializer.getInstance().addInitCompleteListener(listener);
  }

  public void removeInitListener(InitCompleteListener listener) {
    AguiInitializer.getInstance().removeInitCompleteListener(listener);
  }
}
