/*
 * Keeps a list of the app's activities that have been created but not yet destroyed. On create and
 * resume, it passes each activity's package and class name to UriProcessMessage.maybePublisSelf.
 * It logs the other lifecycle steps. When the home activity resumes on API 23 or later, it runs
 * ConfigUtils initialisation once the main thread is idle. removeAllActivities finishes every
 * tracked activity except one class. A main-looper Handler, created on first use, backs post and
 * postDelayed.
 */
package com.alibaba.ailabs.app;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.util.Log;

import com.alibaba.ailabs.genie.router.config.ConfigUtils;
import com.alibaba.ailabs.genie.router.message.UriProcessMessage;

import java.util.ArrayList;
import java.util.List;

public class GenieActivityLifecycleCallbacks implements
		Application.ActivityLifecycleCallbacks {

	private static final String TAG = "YZB";
	private static String HomeActivityClassName = "com.alibaba.ailabs.genie.launcher.activity.HomeActivity";

	@Deprecated
	public static String AdultHomeActivity = "com.alibaba.ailabs.genie.launcher.adult.AdultHomeActivity";

	@Deprecated
	public static String ChildrenHomeActivity = "com.alibaba.ailabs.genie.childrenmodel.home.view.ChildrenHomeActivity";

	@Deprecated
	public static String PKG_NAME_QIYI = "com.qiyi.video.speaker";
	/**
	 * Entries are added in onActivityCreated and removed in onActivityDestroyed, so the list holds
	 * live activities in creation order.
	 */
	List<Activity> lifeActivities = new ArrayList<Activity>();

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		
		// The activity is tracked before the null check, so it is kept whether or not it has a
		// component name.
		lifeActivities.add(activity);
		ComponentName cm = activity.getComponentName();
		if(cm != null){
			Log.i(TAG, "onActivityCreated:" + cm.getClassName());
			UriProcessMessage.maybePublisSelf(activity, cm.getPackageName(), cm.getClassName());
		}else{
			// With no component name, the activity is still published, using empty package and
			// class strings.
			UriProcessMessage.maybePublisSelf(activity, "", "");
		}
	}

	@Override
	public void onActivityStarted(Activity activity) {
		Log.i(TAG, "onActivityStarted:" + activity.getComponentName().getClassName());

	}

	@Override
	public void onActivityResumed(Activity activity) {
		if(HomeActivityClassName.equalsIgnoreCase(activity.getComponentName()
				.getClassName())){
			// Looper.getQueue exists only from API 23, so on older devices the deferred config
			// initialisation is skipped.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
				Looper.getMainLooper().getQueue()
						.addIdleHandler(new MessageQueue.IdleHandler() {
							@Override
							public boolean queueIdle() {
								ConfigUtils.getInstance().maybeInit(activity);
								// Returning false removes the idle handler after it runs once, so
								// each home resume queues exactly one init attempt.
								return false;
							}
						});
			}
		}

		ComponentName cm = activity.getComponentName();
		if(cm != null){
			Log.i(TAG, "onActivityResumed:" + cm.getClassName());
			UriProcessMessage.maybePublisSelf(activity, cm.getPackageName(), cm.getClassName());
		}else{
			UriProcessMessage.maybePublisSelf(activity, "", "");
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
		Log.i(TAG, "onActivityPaused:" + activity.getComponentName().getClassName());
	}

	@Override
	public void onActivityStopped(Activity activity) {
		Log.i(TAG, "onActivityStopped:" + activity.getComponentName().getClassName());

	}

	@Override
	public void onActivitySaveInstanceState(Activity activity,
											Bundle outState) {
		Log.i(TAG, "onActivitySaveInstanceState:" + activity.getComponentName().getClassName());

	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		// List.remove(Object) matches by equals and drops only the first occurrence.
		lifeActivities.remove(activity);
		Log.i(TAG, "onActivityDestroyed:" + activity.getComponentName().getClassName());
	}

	public void removeAllActivities() {

		// finish() only schedules destruction, so onActivityDestroyed removes entries later rather
		// than during this loop.
		for (Activity item : lifeActivities) {
			if (item != null &&
					!item.getComponentName().getClassName()
							.equals("com.alibaba.ailabs.childmode.ui.page.ApiActivity")) {
				Log.i(TAG, "removeAllActivities:" + item.getComponentName().getClassName());
				item.finish();
			}
		}
	}

	private Handler mMainHandler;

	/**
	 * The Handler is created on first use, with a second check inside the class-level lock so that
	 * concurrent first callers create only one.
	 */
	public Handler getMainHandler() {
		if (mMainHandler == null) {
			synchronized (GenieActivityLifecycleCallbacks.class) {
				if (mMainHandler == null) {
					mMainHandler = new Handler(Looper.getMainLooper());
				}
			}
		}
		return mMainHandler;
	}

	/**
	 * Returns Handler.post's result, which is false when the main looper is quitting.
	 */
	public boolean post(Runnable runable) {
		return getMainHandler().post(runable);
	}

	public boolean postDelayed(Runnable runnable, long delayMillis) {
		return getMainHandler().postDelayed(runnable, delayMillis);
	}
}
