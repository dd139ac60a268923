/*
 * Resets the analytics session when the app comes back to the foreground after more than ten
 * minutes in the background. onBackground stores an elapsed-realtime stamp, and onForeground
 * measures the gap from it, then clears the stamp.
 */
package app.lifecycle;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;

import app.SessionReporter;

import com.alibaba.analytics.j;

import java.util.HashMap;

public class ForegroundTimer implements LifecycleListener {
	private static ForegroundTimer instance = null;

	private long backgroundTimestamp= 0;

	private ForegroundTimer() {
	}

	public synchronized static ForegroundTimer getInstance() {
		if (instance == null) {
			instance = new ForegroundTimer();
		}
		return instance;
	}

	@Override
	public void onBackground() {
		backgroundTimestamp = SystemClock.elapsedRealtime();
	}
	@Override
	public void onForeground() {
		// A zero stamp means no background event was recorded since the last foreground event, for
		// example at first launch, so no gap is measured.
		if (0 != backgroundTimestamp) {
			long backgroundTime = SystemClock.elapsedRealtime() - backgroundTimestamp;
			// The limit is 10 * 60 * 1000 = 600000 ms. A 700000 ms gap resets the session and
			// calls j.a; a 500000 ms gap does neither.
			if (backgroundTime > 10 * 60 * 1000) {
				SessionReporter.getInstance().resetSession();
				j.a(new HashMap());
			}
		}
		backgroundTimestamp = 0;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}
	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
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
}
