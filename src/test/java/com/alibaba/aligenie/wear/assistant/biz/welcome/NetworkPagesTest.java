/*
 * Runs the Use 4G and no-network pages after opening them through Navigator with a "from"
 * argument, which decides where each page leads next. WelcomeActivity.SOURCE sends the user on to
 * home, while HomeActivity.sourceTag makes the no-network page just close. Network state is faked
 * with WelcomeFlowTest.setNetwork and announced through networkChanged. Before each test the
 * preferences and Robolectric's list of killed processes are cleared, so the 4G choice starts
 * unset and wasKilled reflects only the current test.
 */
package com.alibaba.aligenie.wear.assistant.biz.welcome;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Process;

import com.alibaba.aligenie.wear.assistant.R;
import com.alibaba.aligenie.wear.assistant.Wait;
import com.alibaba.aligenie.wear.assistant.biz.home.HomeActivity;
import com.alibaba.aligenie.wear.assistant.biz.home.SubActivity;
import com.alibaba.aligenie.wear.assistant.biz.remind.NoNetworkFragment;
import com.alibaba.aligenie.wear.assistant.biz.remind.Use4GFragment;
import com.alibaba.aligenie.wear.assistant.manager.NetworkManager;
import com.alibaba.aligenie.wear.assistant.util.AppUtils;
import com.alibaba.aligenie.wear.assistant.util.DateUtils;
import com.alibaba.aligenie.wear.assistant.util.Navigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Use 4G and no-network pages, opened as Navigator opens them. */
@RunWith(RobolectricTestRunner.class)
public class NetworkPagesTest {

    @Before
    public void freshInstall() {
        // commit rather than apply, so the preferences are already empty when the test body reads
        // them.
        AppUtils.getPreferences().edit().clear().commit();
        ShadowProcess.clearKilledProcesses();
    }

    @Test
    public void use4GStartSavesTheChoiceAndGoesHomeAndIsNotAskedAgain() {
        // A mobile connection is the case that the Use 4G page is shown for.
        WelcomeFlowTest.setNetwork(ConnectivityManager.TYPE_MOBILE, "MOBILE");
        SubActivity page = open(Use4GFragment.class, WelcomeActivity.SOURCE);

        // Ticking the check box before start is what makes the choice stick. The saved date is
        // DateUtils' formatting of Long.MAX_VALUE, and need4GConfirm then returns false.
        page.findViewById(R.id.check_box).performClick();
        page.findViewById(R.id.start).performClick();
        Wait.until(() -> shadowOf(page).peekNextStartedActivity() != null);

        assertEquals(HomeActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, AppUtils.getPreferences().getInt("network4G", 0));
        assertEquals(DateUtils.format(Long.MAX_VALUE, "yyyy-MM-dd"),
                AppUtils.getPreferences().getString("network4G_date", null));
        assertFalse(new com.alibaba.aligenie.wear.assistant.biz.remind.model.NetworkModel(
                RuntimeEnvironment.getApplication()).need4GConfirm());
    }

    @Test
    public void use4GExitLeavesTheApp() {
        SubActivity page = open(Use4GFragment.class, WelcomeActivity.SOURCE);

        page.findViewById(R.id.exit).performClick();

        // The default passed here is -1, so reading 0 shows the exit button wrote a 0 rather than
        // leaving the key unset.
        assertEquals(0, AppUtils.getPreferences().getInt("network4G", -1));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void noNetworkFromWelcomeGoesHomeWhenTheNetworkComesBack() {
        // The network is announced as lost before the page opens, so the page starts in the
        // offline state.
        WelcomeFlowTest.setNetwork(-1, null);
        networkChanged();
        SubActivity page = open(NoNetworkFragment.class, WelcomeActivity.SOURCE);

        WelcomeFlowTest.setNetwork(ConnectivityManager.TYPE_WIFI, "WIFI");
        // Announcing WIFI lets the welcome-origin page start HomeActivity without killing the
        // process.
        networkChanged();
        Wait.until(() -> shadowOf(page).peekNextStartedActivity() != null);

        assertEquals(HomeActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void noNetworkFromHomeClosesBackToHome() {
        WelcomeFlowTest.setNetwork(-1, null);
        networkChanged();
        // Opened from home, the page should finish when the network returns rather than start
        // anything new.
        SubActivity page = open(NoNetworkFragment.class, HomeActivity.sourceTag);

        WelcomeFlowTest.setNetwork(ConnectivityManager.TYPE_WIFI, "WIFI");
        networkChanged();
        Wait.until(page::isFinishing);

        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** The system's connectivity broadcast, as the app's one receiver hears it. */
    static void networkChanged() {
        ReflectionHelpers.callInstanceMethod(NetworkManager.getInstance(), "onConnectivityChanged");
    }

    /**
     * Takes the intent that Navigator started from the shadow application and builds a real
     * SubActivity from it, through create, start and resume, then idles the looper. If Navigator
     * started nothing, the intent would be null.
     */
    static SubActivity open(Class<? extends com.alibaba.aligenie.wear.assistant.fragmentstack.RootFragment> page, String from) {
        Bundle args = new Bundle();
        args.putString("from", from);
        Navigator.openPageByClass(RuntimeEnvironment.getApplication(), page, args);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SubActivity activity = Robolectric.buildActivity(SubActivity.class, intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }
}
