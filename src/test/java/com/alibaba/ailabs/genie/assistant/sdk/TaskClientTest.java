/*
 * Checks that TaskClient hears foreground-activity changes from TaskSvr in three cases. It hears a
 * scene under a config that marks one activity as an applet. It hears a package under the config
 * used when updateData gets null. A client whose binder dies is dropped by the server. The change
 * tests call onActivityChange on each check until the listener has something, and they stop the
 * client before asserting.
 */
package com.alibaba.ailabs.genie.assistant.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.os.Process;

import com.alibaba.ailabs.comm.task.TaskSvr;
import com.alibaba.ailabs.genie.assistant.sdk.task.OnTaskListener;
import com.alibaba.ailabs.genie.assistant.sdk.task.PackageInfo;
import com.alibaba.ailabs.genie.assistant.sdk.task.TaskClient;
import com.alibaba.ailabs.ipc.Router;
import com.alibaba.aligenie.wear.assistant.Wait;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.util.ReflectionHelpers;

/**
 * TaskClient started for scenes and for packages; the task server, with its config, tells it of
 * foreground-activity changes.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskClientTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Obtained through getInstance; the change tests set its config with updateData before driving
     * changes.
     */
    private final TaskSvr svr = TaskSvr.getInstance(app);

    @Before
    public void ownProcessRuns() {
        // the server kills low-importance processes on each change; it sees this app's own process
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null)));
    }

    @Test
    public void sceneClientHearsTheSceneOfTheNewActivity() {
        List<String> scenes = new CopyOnWriteArrayList<>();
        TaskClient client = new TaskClient(app);
        client.setSceneInfo((scene, taskType, flag, pageInfo) -> scenes.add(scene + "@" + pageInfo));
        client.start();
        // Scene detection is enabled with one applet entry listing com.demo.Applet, the class
        // named in the page string below.
        svr.updateData("{\"scene\":{\"enable\":true,\"cfg\":[{\"type\":\"applet\",\"list\":[\"com.demo.Applet\"]}]}}");

        String page = "com.demo/com.demo.Applet";
        // The change is sent again on each check until the scene listener fires; the recorded
        // value is scene and page info joined by @.
        Wait.until(() -> {
            svr.onActivityChange(page);
            return !scenes.isEmpty();
        });
        client.stop();

        assertEquals(OnTaskListener.SCENE_APPLET + "@" + page, scenes.get(0));
    }

    @Test
    public void packageClientHearsTheNewPackageWithTheShippedConfig() {
        List<PackageInfo> packages = new CopyOnWriteArrayList<>();
        TaskClient client = new TaskClient(app);
        client.setPackageListener(packages::add);
        client.start();
        svr.updateData(null);

        Wait.until(() -> {
            svr.onActivityChange("com.demo.other/com.demo.other.Main");
            return !packages.isEmpty();
        });
        client.stop();

        // The package name is the part of the component string before the slash.
        assertEquals("com.demo.other", packages.get(0).realPackageName);
    }

    /** A package client whose process dies is dropped by the task server. */
    @Test
    public void deadPackageClientIsDropped() {
        TaskClient client = new TaskClient(app);
        KeepAliveClientTest.ClientEnd end = new KeepAliveClientTest.ClientEnd();
        // Marked dead before start, so the end reports itself not alive from the outset.
        end.dead = true;
        ReflectionHelpers.setField(client, "mBinder", end);
        client.setPackageListener(info -> { });
        client.start();
        Looper router = Router.getHandler().getLooper();
        shadowOf(router).idle();

        ShadowBinder shadow = Shadow.extract(end);
        // Fires the first recipient linked by start; the router is drained again so the server's
        // handling runs before the check that the end has no recipients left.
        shadow.getDeathRecipients().get(0).binderDied();
        shadowOf(router).idle();
        assertTrue(shadow.getDeathRecipients().isEmpty());
    }
}
