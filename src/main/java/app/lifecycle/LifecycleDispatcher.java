/*
 * Turns Android activity lifecycle callbacks into app-wide foreground and background events for
 * registered listeners. Per-activity events go to each listener in the order they were added,
 * under callbackLock. onActivityStarted counts started activities and sends onForeground only when
 * the app was not already foreground. When the count drops to zero, onActivityStopped schedules a
 * background task through A.b() to run one second later. If a new activity starts in that second,
 * the task is cancelled, so switching between activities sends no background and foreground pair.
 */
package app.lifecycle;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alibaba.analytics.util.A;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

@TargetApi(14)
public class LifecycleDispatcher implements Application.ActivityLifecycleCallbacks {

	private static LifecycleDispatcher instance = new LifecycleDispatcher();

	/**
	 * Number of running activities. A positive number means that the application is in the foreground.
	 */
	private int startedActivityCount = 0;

	/**
	 * Set true by the first start and false only when the delayed background task runs. It stops
	 * repeated onForeground calls while activities switch.
	 */
	private boolean isForeground = false;
	/**
	 * Future of the pending background task, replaced each time the started count reaches zero.
	 */
	private ScheduledFuture<?> delayedTask = null;
	private Object taskLock = new Object();

	private List<LifecycleListener> callbacks = new LinkedList<LifecycleListener>();
	/**
	 * Guards the listener list and every dispatch loop, so addCallback waits while listeners are
	 * being notified.
	 */
	private Object callbackLock = new Object();

	public static LifecycleDispatcher getInstance() {
		return instance;
	}

	/**
	 * Private constructor to prevent instantiation. Use the static
	 * getInstance() method to obtain a reference.
	 */
	private LifecycleDispatcher() {
	}

	public void addCallback(LifecycleListener callback) {
		if (callback != null) {
			synchronized (callbackLock) {
				callbacks.add(callback);
			}
		}
	}

	private void cancelDelayedTask() {
		synchronized (taskLock) {
			if (delayedTask != null) {
				delayedTask.cancel(true);
			}
		}
	}

	private static final long DELAY_MILLEIS = 1000;

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

		synchronized (callbackLock) {
			for (int i = 0; i < callbacks.size(); i++) {
				LifecycleListener callback = callbacks.get(i);
				callback.onActivityCreated(activity, savedInstanceState);
			}
		}
	}

	@Override
	public void onActivityDestroyed(Activity activity) {

		synchronized (callbackLock) {
			for (int i = 0; i < callbacks.size(); i++) {
				LifecycleListener callback = callbacks.get(i);
				callback.onActivityDestroyed(activity);
			}
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {

		synchronized (callbackLock) {
			for (int i = 0; i < callbacks.size(); i++) {
				LifecycleListener callback = callbacks.get(i);
				callback.onActivityPaused(activity);
			}
		}
	}

	@Override
	public void onActivityResumed(Activity activity) {

		synchronized (callbackLock) {
			for (int i = 0; i < callbacks.size(); i++) {
				LifecycleListener callback = callbacks.get(i);
				callback.onActivityResumed(activity);
			}
		}
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity,
			Bundle outState) {
		synchronized (callbackLock) {
			for (int i = 0; i < callbacks.size(); i++) {
				LifecycleListener callback = callbacks.get(i);
				callback.onActivitySaveInstanceState(activity, outState);
			}
		}
	}

	@Override
	public void onActivityStarted(Activity activity) {

		// Cancelling first stops a task scheduled by the previous activity's stop from reporting
		// background after this start.
		cancelDelayedTask();
		startedActivityCount++;

		if (!isForeground) {
			synchronized (callbackLock) {
				for (int i = 0; i < callbacks.size(); i++) {
					LifecycleListener callback = callbacks.get(i);
					callback.onForeground();
				}
			}
		}

		isForeground = true;
	}

	@Override
	public void onActivityStopped(Activity activity) {

		startedActivityCount--;
		// Only the last stop schedules. With two started activities, the first stop leaves the
		// count at 1 and nothing is scheduled.
		if (startedActivityCount == 0) {
			cancelDelayedTask();
			delayedTask = A.b().schedule(new BackgroundTask(), DELAY_MILLEIS, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * Background task to be run after {@link #DELAY_MILLEIS} ms
	 */
	private class BackgroundTask implements Runnable {

		@Override
		public void run() {

			// Cleared before notifying, so the next start reports foreground again.
			isForeground = false;
			synchronized (callbackLock) {
				for (int i = 0; i < callbacks.size(); i++) {
					LifecycleListener callback = callbacks.get(i);
					callback.onBackground();
				}
			}
		}
	}
}
