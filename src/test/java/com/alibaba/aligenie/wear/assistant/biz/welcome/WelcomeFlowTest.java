package com.alibaba.aligenie.wear.assistant.biz.welcome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.aligenie.wear.assistant.R;
import com.alibaba.aligenie.wear.assistant.biz.home.HomeActivity;
import com.alibaba.aligenie.wear.assistant.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeFlowTest {

    @Test
    public void firstStartShowsTheProtocolPage() {
        FragmentActivity activity = startWelcome();

        assertTrue(shownPage(activity) instanceof ProtocolFragment);
    }

    @Test
    public void afterTheProtocolIsAgreedTheAppReachesHome() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(connectivity).setActiveNetworkInfo(wifi);

        FragmentActivity first = startWelcome();
        shownPage(first).requireView().findViewById(R.id.agree_button).performClick();
        idle();
        assertEquals(1, AppUtils.getPreferences().getInt("protocolOk", 0));
        assertEquals(HomeActivity.class.getName(), nextStarted(first).getComponent().getClassName());

        // the next start goes home without the protocol page
        FragmentActivity second = startWelcome();
        assertEquals(HomeActivity.class.getName(), nextStarted(second).getComponent().getClassName());
    }

    private static FragmentActivity startWelcome() {
        FragmentActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        idle();
        return activity;
    }

    private static Fragment shownPage(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }
}
