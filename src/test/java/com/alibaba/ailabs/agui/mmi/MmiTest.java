/*
 * Checks that an MMI event dispatched through ShadowAiLabsCore reaches the activity in front and
 * that its reply comes back. The test brings up AguiInitializer and MmiManager, starts KeyPage,
 * then dispatches a back event until a response arrives. KeyPage records each code it receives and
 * answers handled, so the assertions read both sides of the same dispatch.
 */
package com.alibaba.ailabs.agui.mmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.ailabs.agui.event.MmiEvent;
import com.alibaba.ailabs.agui.event.MmiEventResponse;
import com.alibaba.ailabs.agui.event.OnMmiEventCallback;
import com.alibaba.ailabs.agui.event.OnMmiEventInfoCallback;
import com.alibaba.ailabs.geniesdk.ShadowAiLabsCore;
import com.alibaba.aligenie.wear.assistant.Wait;
import com.alibaba.aligenie.wear.assistant.agui.AguiInitializer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * MMI events the engine dispatches reach the page in front.
 */
@RunWith(RobolectricTestRunner.class)
public class MmiTest {

    /** A page that takes MMI events. */
    public static class KeyPage extends Activity implements OnMmiEventCallback, OnMmiEventInfoCallback {
        /**
         * Copy-on-write so the test can read the codes while dispatch appends to them, without
         * locking.
         */
        final List<Integer> codes = new CopyOnWriteArrayList<>();

        @Override
        public MmiEventResponse onDispatchEvent(MmiEvent event) {
            codes.add(event.getCode());
            // Every event is marked handled, which is what the first assertion reads back from the
            // dispatch result.
            MmiEventResponse handled = new MmiEventResponse();
            handled.setHandled(true);
            return handled;
        }

        @Override
        public MmiInfo onGetEventInfo() {
            MmiInfo info = new MmiInfo();
            info.setStarted(true);
            return info;
        }
    }

    @Test
    public void frontPageGetsTheDispatchedEvent() {
        AguiInitializer.getInstance().setInit(false);
        AguiInitializer.getInstance().init();
        MmiManager.getInstance(RuntimeEnvironment.getApplication()).init(RuntimeEnvironment.getApplication());
        KeyPage page = Robolectric.buildActivity(KeyPage.class).setup().get();
        MmiEvent back = new MmiEvent();
        back.setCode(MmiEvent.EVENT_CODE_BACK);

        List<MmiEventResponse> responses = new CopyOnWriteArrayList<>();
        // Each time the condition is checked it dispatches the back event again, so more than one
        // event may reach KeyPage; the assertions read only the first response and the first
        // recorded code.
        Wait.until(() -> {
            responses.addAll(ShadowAiLabsCore.dispatchMmi(0, back));
            return !responses.isEmpty();
        });

        assertTrue(responses.get(0).isHandled());
        assertEquals(MmiEvent.EVENT_CODE_BACK, (int) page.codes.get(0));
    }
}
