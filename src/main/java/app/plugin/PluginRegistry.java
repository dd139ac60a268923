/*
 * Singleton that holds a list of plugins and walks them with a visitor. Its constructor adds it as
 * a lifecycle listener on API 14 and later, but all of its listener methods are empty.
 */
package app.plugin;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import app.lifecycle.LifecycleListener;
import app.lifecycle.LifecycleRegistrar;

import java.util.LinkedList;
import java.util.List;

public class PluginRegistry implements LifecycleListener {

  private static PluginRegistry instance = new PluginRegistry();

  private List<Plugin> plugins;

  public static PluginRegistry getInstance() {
    return instance;
  }

  private PluginRegistry() {
    plugins = new LinkedList<Plugin>();
    // The LifecycleRegistrar methods target API 14, so on older devices the registry is not added
    // as a listener.
    if (Build.VERSION.SDK_INT >= 14) {
      LifecycleRegistrar.addCallback(this);
    }
  }

  public void forEachPlugin(PluginVisitor visitor) {
    if (visitor == null) {
      return;
    }
    // Any Throwable from a visitor ends the walk without a report, and plugins after the failing
    // one are not visited.
    try {
      for (Plugin plugin : plugins) {
        visitor.visit(plugin);
      }
    } catch (Throwable e) {
      // Ignore
    }
  }


  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
  }

  @Override
  public void onActivityPaused(Activity activity) {
  }

  @Override
  public void onActivityResumed(Activity activity) {
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
  }

  @Override
  public void onBackground() {
  }

  @Override
  public void onForeground() {
  }
}
