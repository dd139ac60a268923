/*
 * Static entry points that register the shared LifecycleDispatcher with an Application and add
 * listeners to it. Null arguments are ignored.
 */
package app.lifecycle;

import android.annotation.TargetApi;
import android.app.Application;

public class LifecycleRegistrar {

  @TargetApi(14)
  public static void addCallback(LifecycleListener callback) {
    if (callback != null) {
      LifecycleDispatcher.getInstance().addCallback(callback);
    }
  }

  @TargetApi(14)
  public static void registerWith(Application application) {
    if (application != null) {
      application.registerActivityLifecycleCallbacks(LifecycleDispatcher.getInstance());
    }
  }
}
