/*
 * Feeds NLU answers through a spoken turn and checks what each command does to the player, to
 * started pages and services, to toasts and to collect listeners. say() queues the answer in
 * ShadowAiLabsCore, starts a talk through SpeechTalkManager and runs the main looper two seconds
 * ahead so the answer is handled before the test checks anything. render() wraps card render data
 * in an appDetail entry addressed to the app's own package. AGUI is initialised before each test,
 * and the AudioPlayer singleton's player is cleared before and after each because the singleton
 * outlives the test instance.
 */
package com.alibaba.aligenie.wear.assistant.biz.home;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.ailabs.genie.assistant.sdk.agmc.MediaPlayerManager;
import com.alibaba.ailabs.geniesdk.ShadowAiLabsCore;
import com.alibaba.aligenie.wear.assistant.R;
import com.alibaba.aligenie.wear.assistant.Wait;
import com.alibaba.aligenie.wear.assistant.agui.AguiInitializer;
import com.alibaba.aligenie.wear.assistant.biz.audio.AudioService;
import com.alibaba.aligenie.wear.assistant.biz.member.QrCodeFragment;
import com.alibaba.aligenie.wear.assistant.biz.remind.RechargeVipFragment;
import com.alibaba.aligenie.wear.assistant.biz.speech.SpeechPageTest;
import com.alibaba.aligenie.wear.assistant.manager.AudioPlayer;
import com.alibaba.aligenie.wear.assistant.manager.SpeechTalkManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the assistant's answer commands do, through PreResultScreenMode as the engine calls it. */
@RunWith(RobolectricTestRunner.class)
public class AssistantCommandsTest {
    /**
     * The app's package name addresses render cards, and its shadow reports the services the app
     * stopped.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void bringUp() {
        AguiInitializer.getInstance().init();
        com.alibaba.aligenie.wear.assistant.manager.AudioPlayer.getInstance().setPlayer(null);
    }

    /** No audio left loaded: a playing disc spins forever on the next home page. */
    @org.junit.After
    public void unloadAudio() {
        com.alibaba.aligenie.wear.assistant.manager.AudioPlayer.getInstance().setPlayer(null);
    }

    @Test
    public void volumeMuteCancelMuteAndExitReachThePlayer() throws Exception {
        MediaPlayerManager player = SpeechPageTest.playing();

        // Volume carries its target as volumeValue; 100 should come back as a 100 percent volume.
        say("{\"command\":{\"domain\":\"AliGenie.System.Control\",\"name\":\"Volume\",\"params\":{\"volumeValue\":100}}}");
        // the player sets the volume of the app's own audio manager
        Wait.until(() -> com.alibaba.aligenie.wear.assistant.manager.AudioPlayer.getVolumePercent() == 100);
        // Mute is expected to pause the player and CancelMute to resume it.
        say("{\"command\":{\"domain\":\"AliGenie.System.Control\",\"name\":\"Mute\"}}");
        Wait.until(() -> !player.agmcIsPlaying());
        say("{\"command\":{\"domain\":\"AliGenie.System.Control\",\"name\":\"CancelMute\"}}");
        Wait.until(player::agmcIsPlaying);

        say("{\"command\":{\"domain\":\"AliGenie.System.Control\",\"name\":\"Exit\"}}");
        Wait.until(() -> {
            // Each call takes the next stopped service off the shadow's queue and returns null
            // when none is left, so the wait keeps polling until the AudioService stop shows up.
            Intent stopped = shadowOf(app).getNextStoppedService();
            return stopped != null && AudioService.class.getName().equals(stopped.getComponent().getClassName());
        });
    }

    @Test
    public void notPlayableWithAVipButtonOpensRechargeAndItsButtonTheQrPage() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        say(render("{\"canPlay\":false,\"businessButton\":[{\"businessType\":1}]}"));
        // Peeking leaves the intent in place so the line below can take it with
        // getNextStartedActivity.
        Wait.until(() -> shadowOf(home).peekNextStartedActivity() != null
                && RechargeVipFragment.class.getName().equals(shadowOf(home).peekNextStartedActivity().getStringExtra("path")));

        // The recharge page is opened in a SubActivity built from that intent, as the system would
        // start it.
        SubActivity page = Robolectric.buildActivity(SubActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(home.getString(R.string.page_title_qr_program), ((TextView) page.findViewById(R.id.content)).getText().toString());
        assertEquals(home.getString(R.string.alert_enter), ((TextView) page.findViewById(R.id.button)).getText().toString());
        page.findViewById(R.id.button).performClick();
        // The button puts the QR page on top of the same SubActivity's stack.
        Wait.until(() -> page.stackManager.getTopFragment() instanceof QrCodeFragment);
    }

    @Test
    public void notPlayableOfAnotherTypeIsNotSupported() {
        Robolectric.buildActivity(HomeActivity.class).setup();
        // businessType 2 has no page of its own and ends in the unsupported toast.
        say(render("{\"canPlay\":false,\"businessButton\":[{\"businessType\":2}]}"));

        Wait.until(() -> "该内容暂不支持".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A not-playable answer whose business button has no type is not supported. */
    @Test
    public void notPlayableWithAnUntypedButtonIsNotSupported() {
        Robolectric.buildActivity(HomeActivity.class).setup();
        // A button object with no businessType takes the same unsupported path as type 2.
        say(render("{\"canPlay\":false,\"businessButton\":[{}]}"));

        Wait.until(() -> "该内容暂不支持".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aFavouriteChangeReachesTheCollectListeners() {
        List<Boolean> heard = new CopyOnWriteArrayList<>();
        // The listener receives the collect flag from the render data.
        AudioPlayer.ContentCollectListener listener = heard::add;
        AudioPlayer.getInstance().addContentCollectListener(listener);

        say(render("{\"collect\":true}"));
        Wait.until(() -> !heard.isEmpty());

        // Removed before asserting, so a failed assertion still leaves no listener on the
        // singleton.
        AudioPlayer.getInstance().removeContentCollectListener(listener);
        assertTrue(heard.get(0));
    }

    /**
     * For example render("{\"collect\":true}") gives {"appDetail":[{"packageName":"<app
     * package>","pageType":"card","renderData":{"collect":true}}]}.
     */
    private String render(String renderData) {
        return "{\"appDetail\":[{\"packageName\":\"" + app.getPackageName() + "\",\"pageType\":\"card\","
                + "\"renderData\":" + renderData + "}]}";
    }

    /** The user speaks and the cloud answers so. */
    private static void say(String nluReply) {
        ShadowAiLabsCore.answerTalk("ok", nluReply);
        SpeechTalkManager.getInstance().startTalk(0, 1);
        // Runs main-looper tasks due within two seconds, including delayed ones posted while the
        // talk is handled.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }
}
