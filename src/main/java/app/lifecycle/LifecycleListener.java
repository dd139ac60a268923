package app.lifecycle;

import android.app.Activity;
import android.os.Bundle;

/**
 * Listener of the LifecycleDispatcher: the activity callbacks it forwards plus the app-wide
 * foreground and background transitions.
 */
public interface LifecycleListener {
	void onActivityCreated(Activity activity, Bundle savedInstanceState);

	void onActivitySaveInstanceState(Activity activity, Bundle outState);

	void onActivityDestroyed(Activity activity);

	void onActivityPaused(Activity activity);

	void onActivityResumed(Activity activity);

	/**
	 * App-wide transition rather than a per-activity callback; it pairs with onForeground.
	 */
	void onBackground();

	void onForeground();
}
