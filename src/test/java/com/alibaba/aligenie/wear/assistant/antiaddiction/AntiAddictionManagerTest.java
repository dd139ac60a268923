/*
 * Checks that AntiAddictionManager shows an added tip on the main looper when it is due, and never
 * shows one that was removed. A listener collects every tip shown, and simulated time is advanced
 * in steps between the assertions.
 */
package com.alibaba.aligenie.wear.assistant.antiaddiction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static java.util.concurrent.TimeUnit.MINUTES;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AntiAddictionManagerTest {

    @Test
    public void addedTipFiresWhenDueAndRemovedTipNever() {
        AntiAddictionManager manager = AntiAddictionManager.getInstance();
        List<Tip> shown = new ArrayList<>();
        manager.addListener(shown::add);
        Tip rest = RestTip.create();
        Tip countdown = CountdownTip.create();

        manager.addTip(rest);
        manager.addTip(countdown);
        manager.removeTip(countdown);

        // Nothing shows after 39 minutes and the rest tip shows after one more, so it is due at 40
        // minutes; the further 30 minutes prove that the removed countdown tip never fires and the
        // rest tip does not repeat within 70 minutes.
        ShadowLooper.idleMainLooper(39, MINUTES);
        assertTrue(shown.isEmpty());
        ShadowLooper.idleMainLooper(1, MINUTES);
        assertEquals(Collections.singletonList(rest), shown);
        ShadowLooper.idleMainLooper(30, MINUTES);
        assertEquals(Collections.singletonList(rest), shown);
    }
}
