/*
 * Runs under Robolectric to check two lifecycle paths. The first is that LifecycleRegistrar's
 * listeners hear the app go to the foreground, the background and the foreground again as one
 * activity starts, stops and restarts. The second is that GenieActivityLifecycleCallbacks publish
 * the front activity's class name as a UriProcessMessage on the Router. Both tests wait for the
 * callbacks before asserting.
 */
package app.lifecycle;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.ailabs.app.GenieActivityLifecycleCallbacks;
import com.alibaba.ailabs.genie.router.message.UriProcessMessage;
import com.alibaba.ailabs.ipc.Router;
import com.alibaba.aligenie.wear.assistant.Wait;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's lifecycle helpers, registered as the tracker registers them on init.
 */
@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

    @Test
    public void listenersHearTheAppGoToTheBackgroundAndComeBack() {
        // one JVM runs many applications: the tracker registered the first; activities of earlier
        // tests are still counted as started
        LifecycleRegistrar.registerWith(RuntimeEnvironment.getApplication());
        // Zeroing the count and the foreground flag by reflection makes the first activity started
        // here count as the app coming to the front.
        ReflectionHelpers.setField(LifecycleDispatcher.getInstance(), "startedActivityCount", 0);
        ReflectionHelpers.setField(LifecycleDispatcher.getInstance(), "isForeground", false);
        List<String> heard = new CopyOnWriteArrayList<>();
        // Only the two app-level callbacks record anything; the per-activity ones are left empty.
        LifecycleRegistrar.addCallback(new LifecycleListener() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            public void onActivityDestroyed(Activity activity) { }
            public void onActivityPaused(Activity activity) { }
            public void onActivityResumed(Activity activity) { }
            public void onBackground() { heard.add("background"); }
            public void onForeground() { heard.add("foreground"); }
        });

        // setup starts and resumes the page, which gives the first foreground; pausing and
        // stopping it then gives background.
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        page.pause().stop();
        // Waits until both events have been heard before restarting the page, so the order is
        // checked only once they are in.
        Wait.until(() -> heard.size() == 2);
        page.start();

        assertEquals("[foreground, background, foreground]", heard.toString());
    }

    @Test
    public void genieCallbacksPublishThePageInFront() {
        List<String> published = new CopyOnWriteArrayList<>();
        Router.getInstance(RuntimeEnvironment.getApplication(), "com.alibaba.ailabs.genie.assistant.server")
                .subscribe(UriProcessMessage.EVENT_NAME, event -> published.add(event.getData().getString("c")));
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new GenieActivityLifecycleCallbacks());

        Robolectric.buildActivity(Activity.class).setup();
        // Events are delivered through the Router, so the test waits until one arrives instead of
        // checking right after setup.
        Wait.until(() -> !published.isEmpty());

        assertEquals(Activity.class.getName(), published.get(0));
    }
}
