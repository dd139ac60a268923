/*
 * Checks DeviceMirrorManager and SystemContextManager against ShadowAiLabsCore. A mirror value
 * that is set is read back, a product setting answered by the engine is returned, and
 * refreshMirror reaches a registered listener. A registered system-context callback's text is what
 * the engine gets when it asks.
 */
package com.alibaba.ailabs.genie.assistant.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.ailabs.genie.assistant.sdk.System.SystemContextManager;
import com.alibaba.ailabs.genie.assistant.sdk.data.DeviceMirrorManager;
import com.alibaba.ailabs.genie.assistant.sdk.data.IDeviceMirrorChanger;
import com.alibaba.ailabs.geniesdk.ShadowAiLabsCore;
import com.alibaba.aligenie.wear.assistant.Wait;
import com.alibaba.aligenie.wear.assistant.agui.AguiInitializer;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device mirror and system context clients, through their servers, to the engine and back. */
@RunWith(RobolectricTestRunner.class)
public class MirrorAndSystemContextTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void bringUp() {
        AguiInitializer.getInstance().setInit(false);
        AguiInitializer.getInstance().init();
    }

    @Test
    public void mirrorValuesAndSettingsComeFromTheEngineAndListenersHearARefresh() {
        // Primes the engine's answer for the screen setting before the mirror asks for it.
        ShadowAiLabsCore.answerProductSetting("screen", "round");
        DeviceMirrorManager mirror = DeviceMirrorManager.getInstance(app);
        AtomicInteger updates = new AtomicInteger();
        // Counts calls, so any refresh makes the wait below end.
        IDeviceMirrorChanger changer = updates::incrementAndGet;
        mirror.registerListener(app, changer);

        assertTrue(mirror.set("volume", "7"));
        assertEquals("7", mirror.get("volume"));
        assertEquals("round", mirror.getProductSettings("screen"));
        mirror.refreshMirror();
        Wait.until(() -> updates.get() > 0);
        mirror.unregisterListener(app, changer);
    }

    @Test
    public void engineGetsTheRegisteredCallbacksContext() {
        SystemContextManager.getInstance(app).registerSystemContextCallback(() -> "on the wrist");

        // Asks again on each check until the engine gets the callback's text.
        Wait.until(() -> "on the wrist".equals(ShadowAiLabsCore.askSystemContext()));
    }
}
