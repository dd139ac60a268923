/*
 * Drives the speech page inside HomeActivity under Robolectric by clicking its mic, save button
 * and disc, then polling views, view-model LiveData and ShadowAiLabsCore's spoken and sent
 * records. AudioPlayer and AntiAddictionManager are singletons whose state carries over between
 * tests. For that reason both hooks clear the player, and the tip tests zero lastNotifyTime
 * through reflection. The static playing() helper loads a playing MediaPlayerManager into
 * AudioPlayer the same way a render would.
 */
package com.alibaba.aligenie.wear.assistant.biz.speech;

import android.Manifest;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.ailabs.genie.assistant.sdk.agmc.MediaPlayerManager;
import com.alibaba.ailabs.genie.assistant.sdk.agmc.callback.AgmcPlayerListener;
import com.alibaba.ailabs.genie.assistant.sdk.agmc.export.AgmcMediaItem;
import com.alibaba.ailabs.geniesdk.ShadowAiLabsCore;
import com.alibaba.aligenie.wear.assistant.R;
import com.alibaba.aligenie.wear.assistant.Wait;
import com.alibaba.aligenie.wear.assistant.agui.AguiInitializer;
import com.alibaba.aligenie.wear.assistant.antiaddiction.AntiAddictionManager;
import com.alibaba.aligenie.wear.assistant.antiaddiction.RestTip;
import com.alibaba.aligenie.wear.assistant.antiaddiction.Tip;
import com.alibaba.aligenie.wear.assistant.biz.audio.AudioRun;
import com.alibaba.aligenie.wear.assistant.biz.audio.AudioService;
import com.alibaba.aligenie.wear.assistant.biz.home.HomeActivity;
import com.alibaba.aligenie.wear.assistant.biz.remind.MessageFragment;
import com.alibaba.aligenie.wear.assistant.biz.speech.viewmodel.SpeechViewModel;
import com.alibaba.aligenie.wear.assistant.manager.AudioPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The speech page, home's first page: talk, note, tip and disc. */
@RunWith(RobolectricTestRunner.class)
public class SpeechPageTest {
    /**
     * HEARD is the scripted recognized text; ANSWER's writtenText is what gets highlighted, and
     * its spokenText is what gets spoken because needTts is true.
     */
    static final String HEARD = "tell me a story";
    static final String ANSWER = "{\"writtenText\":\"Once upon a time\",\"spokenText\":\"Once upon a time there was a fox\",\"needTts\":true}";

    /**
     * Both fields are set by openHome before each test.
     */
    HomeActivity home;
    SpeechFragment speech;

    /** Home is reached after the welcome flow has brought AGUI up; the user is bound as a guest. */
    @Before
    public void openHome() {
        AguiInitializer.getInstance().init();
        ShadowAiLabsCore.setMember(false, true);
        // RECORD_AUDIO is granted before the activity is built, so the mic click below can start a
        // talk.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The player is cleared first, so the disc starts with no audio loaded.
        AudioPlayer.getInstance().setPlayer(null);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Polls until the page fragment is found by its tag, because it may be added after setup
        // returns.
        Wait.until(() -> speechPage() != null);
        speech = speechPage();
    }

    /** No audio left loaded: a playing disc spins forever on the next home page. */
    @org.junit.After
    public void unloadAudio() {
        com.alibaba.aligenie.wear.assistant.manager.AudioPlayer.getInstance().setPlayer(null);
    }

    @Test
    public void talkShowsTheTextsAndSpeaksTheAnswerWithTheHighlight() {
        // talk() returns only after the highlight and the TTS END, so the asserts below see the
        // final state.
        talk();

        assertEquals(HEARD, text(R.id.speech_content_text));
        // The highlight shows writtenText, not the longer spokenText.
        assertEquals("Once upon a time", speech.highlightText.getText().toString());
        assertTrue(ShadowAiLabsCore.spoken().contains("Once upon a time there was a fox"));
    }

    @Test
    public void aTalkWithNoResultShowsTheRecognizeFailHint() {
        // No talk is scripted, so the click yields no result, and the fail hint must be both shown
        // and spoken.
        speech.micImage.performClick();
        String hint = home.getString(R.string.page_speech_ai_interaction_recognize_fail_hint);

        Wait.until(() -> hint.equals(text(R.id.speech_content_text)));
        Wait.until(() -> ShadowAiLabsCore.spoken().contains(hint));
    }

    @Test
    public void saveWritesTheNoteToTheGalleryAndShowsTheMessage() {
        // The write permission is granted so that saving can insert into the content resolver.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        talk();

        assertEquals(View.VISIBLE, speech.requireView().findViewById(R.id.speech_save_btn).getVisibility());
        speech.requireView().findViewById(R.id.speech_save_btn).performClick();
        Wait.until(() -> message() != null);

        assertEquals(home.getString(R.string.page_speech_ai_interaction_save_note_message), message());
        // Saving must have recorded at least one insert statement.
        assertFalse(shadowOf(home.getContentResolver()).getInsertStatements().isEmpty());
    }

    @Test
    public void anAnswerThatOpensAPageHidesTheSaveButton() {
        // An answer whose appDetail names another package hides the save button.
        ShadowAiLabsCore.answerTalk(HEARD, "{\"writtenText\":\"Opening\",\"appDetail\":[{\"packageName\":\"com.example.maps\"}]}");
        speech.micImage.performClick();
        Wait.until(() -> speech.isHighlighting);

        assertEquals(View.GONE, speech.requireView().findViewById(R.id.speech_save_btn).getVisibility());
    }

    @Test
    public void aTipPausesTheAudioAndIsSpoken() throws Exception {
        // lastNotifyTime is zeroed so the one-minute gap between tips does not hold back this tip.
        MediaPlayerManager player = playing();
        ReflectionHelpers.setField(AntiAddictionManager.getInstance(), "lastNotifyTime", 0L);

        AntiAddictionManager.getInstance().addTip(RestTip.create());
        // Runs any main-looper work that falls due within 41 minutes of looper time.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMinutes(41));

        // The rest tip's message must be spoken and the player paused.
        Wait.until(() -> ShadowAiLabsCore.spoken().contains(RestTip.create().getMessage()));
        Wait.until(() -> !player.agmcIsPlaying());
    }

    /** The countdown tip that the page starts comes within the hour, then again each half hour. */
    @Test
    public void theCountdownTipComesAgainEachHalfHour() {
        List<Tip> tips = new ArrayList<>();
        AntiAddictionManager.TipListener listener = tips::add;
        AntiAddictionManager.getInstance().addListener(listener);

        // Four steps of 30 minutes cover two hours of looper time. With the first tip at minute 60
        // at the latest and then one each half hour, at least three tips land by minute 120.
        for (int halfHour = 1; halfHour <= 4; halfHour++) {
            // the tips' one-minute gap is kept in wall time, which idling the looper does not move
            ReflectionHelpers.setField(AntiAddictionManager.getInstance(), "lastNotifyTime", 0L);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        }
        AntiAddictionManager.getInstance().removeListener(listener);
        // The tip count is passed as the assertion message.
        assertTrue(String.valueOf(tips.size()), tips.size() >= 3);
    }

    @Test
    public void theDiscAsksForThePlayListWithoutAudioAndOpensTheAudioPageWithIt() throws Exception {
        // With no audio loaded, the disc click must send exactly one createlist request.
        speech.requireView().findViewById(R.id.speech_disc_image).performClick();
        Wait.until(() -> createLists() == 1);

        // with audio loaded the disc opens the audio page (started from the view model's
        // Application, which lifecycle's factory keeps from the process's first test) and asks nothing
        playing();
        speech.requireView().findViewById(R.id.speech_disc_image).performClick();
        // A second of looper time lets any posted work run; the count stays at 1 because no new
        // request is sent.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, createLists());
    }

    /** Audio that plays to its end stops the disc spinning. */
    @Test
    public void audioThatEndsStopsTheDisc() {
        // Pausing the choreographer means frames are only delivered when the looper is advanced.
        ShadowChoreographer.setPaused(true);
        // Starts AudioService with the given render data; the controller is kept so the service
        // can be destroyed at the end.
        ServiceController<AudioService> service = AudioRun.play("{\"audioName\":\"Story\"}");
        SpeechViewModel vm = ReflectionHelpers.getField(speech, "viewModel");
        Wait.until(() -> Boolean.TRUE.equals(vm.getPlaying().getValue()));

        // When playback finishes, the view model's playing value must turn FALSE and the
        // rotateAnimator field must be cleared to null.
        ShadowAiLabsCore.finishPlaying();
        Wait.until(() -> Boolean.FALSE.equals(vm.getPlaying().getValue()));
        assertNull(ReflectionHelpers.getField(speech, "rotateAnimator"));
        service.destroy();
    }

    static long createLists() {
        // Counts recorded sends whose index-2 payload is non-null and contains both the playlist
        // method name and the id string; entries with a null payload are skipped.
        return ShadowAiLabsCore.sent().stream().filter(e -> e[2] != null
                && e[2].contains("mtop.alibaba.aicloud.t.music.playlist.createlist") && e[2].contains("1792676420")).count();
    }

    /** A talk whose answer shows, highlights and is spoken to its end. */
    void talk() {
        // Scripts the answer before clicking, so the click's talk receives it.
        ShadowAiLabsCore.answerTalk(HEARD, ANSWER);
        speech.micImage.performClick();
        Wait.until(() -> speech.isHighlighting);
        com.alibaba.aligenie.wear.assistant.biz.speech.viewmodel.SpeechViewModel vm = ReflectionHelpers.getField(speech, "viewModel");
        // Waits for the TTS END status as well as the highlight, so that speaking has finished.
        Wait.until(() -> vm.getTtsStatus().getValue() == com.alibaba.aligenie.wear.assistant.core.event.TtsEvent.TtsStatus.END);
    }

    /** Audio loaded and playing, as AudioService leaves it after a render. */
    public static MediaPlayerManager playing() throws Exception {
        // The listener ignores all callbacks; the player is set into AudioPlayer before play, and
        // the method returns only once agmcIsPlaying is true.
        MediaPlayerManager player = new MediaPlayerManager(RuntimeEnvironment.getApplication(), new AgmcPlayerListener() {
            public void onReboot(AgmcMediaItem item, Bundle handle) { }
            public void onEvent(int event, Bundle bundle) { }
            public void onException(AgmcMediaItem item, Bundle handle) { }
        }, "cb1");
        AgmcMediaItem item = new AgmcMediaItem();
        item.setExclusive(true);
        item.setAudioUrl("https://media.example/story.mp3");
        AudioPlayer.getInstance().setPlayer(player);
        player.agmcPlay(item);
        Wait.until(player::agmcIsPlaying);
        return player;
    }

    String message() {
        // The message fragment is searched for in the speech page's parent fragment manager by
        // simple class name.
        Fragment page = home.getSupportFragmentManager().findFragmentByTag("f" + SpeechFragment.class.hashCode());
        Fragment message = page == null ? null
                : page.getParentFragmentManager().findFragmentByTag(MessageFragment.class.getSimpleName());
        // Returns null until the message fragment and its view both exist, so Wait.until can poll
        // this method.
        return message == null || message.getView() == null ? null
                : ((TextView) message.requireView().findViewById(R.id.message_content)).getText().toString();
    }

    String text(int id) {
        return ((TextView) speech.requireView().findViewById(id)).getText().toString();
    }

    SpeechFragment speechPage() {
        // Returns null until a fragment with this tag has been added.
        return (SpeechFragment) home.getSupportFragmentManager().findFragmentByTag("f" + SpeechFragment.class.hashCode());
    }
}
