/*
 * Runs WelcomeActivity under Robolectric as a fresh install and checks where it leads. The
 * protocol page's two links swap the shown text, and its close button finishes the activity. After
 * the agreement, the app goes to Home on Wi-Fi, to the NoNetworkFragment route with no network,
 * and to the Use4GFragment route on mobile data. A route to an in-app page is read from the "path"
 * extra of the next started intent. The agreement is kept both in preferences and in the static
 * ConfigValues.protocolOk, so both are reset before each test.
 */
package com.alibaba.aligenie.wear.assistant.biz.welcome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.aligenie.wear.assistant.R;
import com.alibaba.aligenie.wear.assistant.biz.home.HomeActivity;
import com.alibaba.aligenie.wear.assistant.biz.remind.NoNetworkFragment;
import com.alibaba.aligenie.wear.assistant.biz.remind.Use4GFragment;
import com.alibaba.aligenie.wear.assistant.config.ConfigValues;
import com.alibaba.aligenie.wear.assistant.util.AppUtils;

import org.junit.Before;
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

    /** The app keeps its first Application (as in one process): start each test as a fresh install. */
    @Before
    public void freshInstall() {
        AppUtils.getPreferences().edit().clear().commit();
        // The static flag outlives a test, as the Application does. Setting it to 1 is enough to
        // skip the protocol page, as the mobile-data test shows, so it is zeroed or one test's
        // agreement would leak into the next.
        ConfigValues.protocolOk = 0;
    }

    @Test
    public void protocolLinksOpenTheirTextsAndCloseFinishes() {
        FragmentActivity activity = startWelcome();
        Fragment page = shownPage(activity);
        assertTrue(page instanceof ProtocolFragment);
        TextView agreement = page.requireView().findViewById(R.id.agreement_text);
        TextView content = page.requireView().findViewById(R.id.content_text);
        // Takes the ClickableSpans laid over the agreement text. The test needs at least two and
        // uses them in the order getSpans returns them.
        ClickableSpan[] links = ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class);

        links[0].onClick(agreement);
        assertEquals(activity.getString(R.string.protocol_content_first), content.getText().toString());
        links[1].onClick(agreement);
        assertEquals(activity.getString(R.string.protocol_content_second), content.getText().toString());
        assertEquals(View.VISIBLE, page.requireView().findViewById(R.id.error_panel).getVisibility());

        page.requireView().findViewById(R.id.close_button).performClick();
        // finish() only marks the activity, and Robolectric does not drive it on to destroy, so
        // isFinishing is what shows the close.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void afterTheProtocolIsAgreedTheAppReachesHome() {
        setNetwork(ConnectivityManager.TYPE_WIFI, "WIFI");

        FragmentActivity first = startWelcome();
        shownPage(first).requireView().findViewById(R.id.agree_button).performClick();
        // Lets anything the click posted to the main looper, up to three seconds ahead, run before
        // the preference and intent are checked.
        idle();
        assertEquals(1, AppUtils.getPreferences().getInt("protocolOk", 0));
        assertEquals(HomeActivity.class.getName(), nextStarted(first).getComponent().getClassName());

        // the next start goes home without the protocol page
        FragmentActivity second = startWelcome();
        assertEquals(HomeActivity.class.getName(), nextStarted(second).getComponent().getClassName());
    }

    @Test
    public void agreedOfflineOpensTheNoNetworkPage() {
        setNetwork(-1, null);
        FragmentActivity activity = startWelcome();
        shownPage(activity).requireView().findViewById(R.id.agree_button).performClick();
        idle();

        assertEquals(NoNetworkFragment.class.getName(), nextStarted(activity).getStringExtra("path"));
    }

    @Test
    public void onMobileDataWithNoSavedChoiceTheUse4GPageOpens() {
        setNetwork(ConnectivityManager.TYPE_MOBILE, "MOBILE");
        // Setting the static flag skips the protocol page without an agreement click, and the
        // preferences cleared in freshInstall hold no saved 4G choice.
        ConfigValues.protocolOk = 1;
        FragmentActivity activity = startWelcome();

        Intent next = nextStarted(activity);
        assertEquals(Use4GFragment.class.getName(), next.getStringExtra("path"));
        assertEquals(WelcomeActivity.SOURCE, next.getStringExtra("from"));
    }

    /** Sets the active network; a negative type means none. */
    public static void setNetwork(int type, String name) {
        NetworkInfo info = null;
        // A negative type leaves info null, so both managers end up with no active network, which
        // clears one a previous test may have left on the kept Application.
        if (type >= 0) {
            info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    type, 0, true, NetworkInfo.State.CONNECTED);
            // newInstance takes no type name, so mTypeName is set by reflection for getTypeName to
            // return it, for example "WIFI".
            ReflectionHelpers.setField(info, "mTypeName", name);
        }
        // AppUtils may still hold the first Application, a different Context from the current one,
        // so the network is set on both managers. When they are the same, the second call just
        // repeats the first.
        for (Context app : new Context[] {RuntimeEnvironment.getApplication(), AppUtils.getApplication()}) {
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        }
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
        // Takes the next intent off the shadow's queue, so two calls give different intents, or
        // null once none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void idle() {
        // Advances the paused main looper's clock by three seconds and runs what falls due in that
        // time; tasks delayed longer stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }
}
