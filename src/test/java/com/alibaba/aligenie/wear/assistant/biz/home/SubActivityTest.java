/*
 * Starts the recharge page the way the app does, through Navigator on the application context,
 * then builds SubActivity from the captured intent and checks the page, its text and that back
 * closes it.
 */
package com.alibaba.aligenie.wear.assistant.biz.home;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.alibaba.aligenie.wear.assistant.R;
import com.alibaba.aligenie.wear.assistant.biz.remind.RechargeVipFragment;
import com.alibaba.aligenie.wear.assistant.util.Navigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SubActivityTest {

    @Test
    public void opensThePageNamedByItsPathAndBackClosesIt() {
        Context app = RuntimeEnvironment.getApplication();
        Navigator.showRechargeDialog(app, "VIP", "members only", "Buy");
        // The intent Navigator started is taken from the application's shadow.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        SubActivity activity = Robolectric.buildActivity(SubActivity.class, intent).setup().get();

        assertTrue(activity.stackManager.getTopFragment() instanceof RechargeVipFragment);
        // The second text argument is what shows as the page content.
        assertEquals("members only", ((TextView) activity.findViewById(R.id.content)).getText().toString());

        // With only the recharge page on its stack, back finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
