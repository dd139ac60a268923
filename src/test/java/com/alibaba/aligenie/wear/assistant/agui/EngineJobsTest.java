/*
 * Exercises the assistant's engine-backed jobs under Robolectric, with ShadowAiLabsCore scripting
 * the engine's replies and recording what is spoken and sent. Each test first scripts a reply,
 * then drives an app manager or SDK class, then polls with Wait.until until a listener list or a
 * recorded state shows the outcome. The @Before hook clears AguiInitializer's flag and runs init
 * again, so every test starts after a fresh bring-up. Callbacks collect into CopyOnWriteArrayList
 * instances that Wait.until reads while replies come in.
 */
package com.alibaba.aligenie.wear.assistant.agui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.ailabs.genie.assistant.sdk.agmc.MediaPlayerManager;
import com.alibaba.ailabs.genie.assistant.sdk.agmc.callback.AgmcPlayerListener;
import com.alibaba.ailabs.genie.assistant.sdk.agmc.export.AgmcMediaItem;
import com.alibaba.ailabs.genie.assistant.sdk.agmc.export.IAgmcPlayer;
import com.alibaba.ailabs.geniesdk.AguiCtx;
import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.ailabs.geniesdk.ShadowAiLabsCore;
import com.alibaba.ailabs.geniesdk.cac.CacManager;
import com.alibaba.ailabs.ipc.Router;
import com.alibaba.aligenie.wear.assistant.Wait;
import com.alibaba.aligenie.wear.assistant.biz.audio.AudioService;
import com.alibaba.aligenie.wear.assistant.core.event.RecognizeResultEvent;
import com.alibaba.aligenie.wear.assistant.core.event.StreamTextEvent;
import com.alibaba.aligenie.wear.assistant.core.event.TtsEvent;
import com.alibaba.aligenie.wear.assistant.manager.AccountManager;
import com.alibaba.aligenie.wear.assistant.manager.AudioPlayer;
import com.alibaba.aligenie.wear.assistant.manager.SpeechTalkManager;
import com.alibaba.aligenie.wear.assistant.manager.TtsManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The assistant's jobs that run through the engine: bring-up, talk, TTS, account, image
 * recognition and media, each through the app's and the SDK's own classes.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineJobsTest {
    /**
     * Robolectric's application context, used for the router lookup and the SDK constructors.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void bringUp() {
        // The init flag is cleared before init() so that each test's bring-up runs with the flag
        // reset.
        AguiInitializer.getInstance().setInit(false);
        AguiInitializer.getInstance().init();
    }

    @Test
    public void bringUpStartsTheContextAndRegistersTheServers() {
        // Collects every value that is passed to the init-complete listener.
        List<Boolean> heard = new CopyOnWriteArrayList<>();
        // The flag is cleared again after the @Before bring-up, so this init call runs with the
        // listener already attached.
        AguiInitializer.getInstance().setInit(false);
        AguiInitializer.getInstance().addInitCompleteListener(heard::add);
        AguiInitializer.getInstance().init();

        // Only the last value heard must be TRUE; earlier reports are not checked.
        assertEquals(Boolean.TRUE, heard.get(heard.size() - 1));
        assertNotNull(AguiCtx.getInstance());
        // Each short name is joined to the common prefix, and the router must return a server for
        // all three of asr, agis and mmi.
        Router router = Router.getInstance(app, "com.alibaba.ailabs.genie.assistant.server");
        for (String server : new String[] {"asr", "agis", "mmi"}) {
            assertNotNull(server, router.getServer("com.alibaba.ailabs.genie.assistant." + server));
        }
    }

    @Test
    public void talkBringsTextAndResultAndStartsTheAudioRender() {
        // The scripted answer names this app's own package with pageType audio, callbackId cb1 and
        // renderData, and these fields come back as extras on the started render intent.
        ShadowAiLabsCore.answerTalk("play a story", "{\"spokenText\":\"Here is a story\","
                + "\"appDetail\":[{\"packageName\":\"" + app.getPackageName() + "\",\"pageType\":\"audio\","
                + "\"callbackId\":\"cb1\",\"renderData\":{\"audioName\":\"Story\"}}]}");
        List<String> streamed = new CopyOnWriteArrayList<>();
        List<RecognizeResultEvent> results = new CopyOnWriteArrayList<>();
        // Only recognize results and streamed text are recorded; the status and record hooks are
        // left empty.
        SpeechTalkManager.getInstance().addCallback(new SpeechTalkManager.TalkEventCallback() {
            public void onStatusChanged(int status) { }
            public void onRecognizeResult(RecognizeResultEvent event) { results.add(event); }
            public void onStreamText(StreamTextEvent event) { streamed.add(event.text); }
            public void onRecordStart(int sessionId) { }
            public void onRecordStop(int sessionId) { }
        });

        SpeechTalkManager.getInstance().startTalk(0, 1);
        // Blocks until the first recognize result arrives, so the text and result asserts below
        // see a finished talk.
        Wait.until(() -> !results.isEmpty());

        // Only the last streamed text is compared against the heard text.
        assertEquals("play a story", streamed.get(streamed.size() - 1));
        assertEquals("Here is a story", results.get(0).data.getSpokenText());
        // Started services are taken off in order until the ACTION_VIEW one is reached, so any
        // other services started on the way are skipped.
        Intent render = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!Intent.ACTION_VIEW.equals(render.getAction())) {
            render = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertEquals("cb1", render.getStringExtra("callbackId"));
        assertEquals("audio", render.getStringExtra("renderType"));
        // renderData arrives as the raw JSON text of the answer's renderData object.
        assertEquals("{\"audioName\":\"Story\"}", render.getStringExtra("renderData"));

        // the app's player service, started so, plays the rendered item
        Robolectric.buildService(AudioService.class, render).create().startCommand(0, 1);
        // AudioService, once started with the render intent, must leave AudioPlayer playing the
        // item that renderData names.
        Wait.until(() -> AudioPlayer.getInstance().isPlaying());
        assertEquals("Story", AudioPlayer.getInstance().getCurrentAudio().getAudioName());
    }

    @Test
    public void ttsListenersHearStartAndEnd() {
        List<TtsEvent.TtsStatus> heard = new CopyOnWriteArrayList<>();
        // Records the status of each TTS event in the order it arrives.
        TtsManager.TtsCallback callback = event -> heard.add(event.status);
        TtsManager.getInstance().addCallback(callback);
        AiLabsCore.TtsInfo info = new AiLabsCore.TtsInfo();
        info.text = "hello";

        // playTts must return a positive value, and the test then waits until END has been heard.
        assertTrue(TtsManager.getInstance().playTts(info) > 0);
        Wait.until(() -> heard.contains(TtsEvent.TtsStatus.END));

        // The callback is removed before the check, so the singleton no longer holds it even if
        // the assertion fails.
        TtsManager.getInstance().removeCallback(callback);
        // The first status heard must be PLAYING, which comes before END.
        assertEquals(TtsEvent.TtsStatus.PLAYING, heard.get(0));
    }

    @Test
    public void accountIsNoMemberAndTheQrContentReachesPushListeners() {
        ShadowAiLabsCore.answerQr("https://qr.example/bind?c=1");
        List<String> pushed = new CopyOnWriteArrayList<>();
        AccountManager.AccountPushListener listener = pushed::add;
        AccountManager.getInstance().addAccountPushListener(listener);

        // The account is checked as non-member before the QR request is made.
        assertFalse(AiLabsCore.getInstance().isMemberType());
        AccountManager.getInstance().requestQrUrl();
        Wait.until(() -> !pushed.isEmpty());

        AccountManager.getInstance().removeAccountPushListener(listener);
        // startsWith rather than equals, so the pushed content may carry more text after the
        // scripted QR content.
        assertTrue(pushed.get(0).startsWith("https://qr.example/bind?c=1"));
    }

    @Test
    public void imageRecognitionReplyReachesTheCallback() {
        ShadowAiLabsCore.answerCac("Capability_photorecognition", "{\"result\":[{\"tag\":\"cat\"}]}");
        List<String> replies = new CopyOnWriteArrayList<>();

        // The callback joins status and response with a colon, so status 0 and the scripted JSON
        // give "0:" followed by that JSON.
        CacManager.getInstance(app).processCac("Capability_photorecognition", "/tmp/frame.jpg",
                (id, status, response) -> replies.add(status + ":" + response), true);
        Wait.until(() -> !replies.isEmpty());

        assertEquals("0:{\"result\":[{\"tag\":\"cat\"}]}", replies.get(0));
    }

    @Test
    public void mediaPlayerPlaysAndPauses() throws Exception {
        List<Integer> events = new CopyOnWriteArrayList<>();
        MediaPlayerManager player = new MediaPlayerManager(app, new AgmcPlayerListener() {
            public void onReboot(AgmcMediaItem item, Bundle handle) { }
            public void onEvent(int event, Bundle bundle) { events.add(event); }
            public void onException(AgmcMediaItem item, Bundle handle) { }
        }, "cb1");
        AgmcMediaItem item = new AgmcMediaItem();
        // The item is marked exclusive and given only an audio URL before it is played.
        item.setExclusive(true);
        item.setAudioUrl("https://media.example/story.mp3");

        player.agmcPlay(item);
        // The listener must report event 4 after play, and event 3 after pause, before the playing
        // state is checked.
        Wait.until(() -> events.contains(4));
        assertTrue(player.agmcIsPlaying());
        player.agmcPause();
        Wait.until(() -> events.contains(3));

        assertFalse(player.agmcIsPlaying());
        // Releases the player at the end of the test.
        player.agmcRelease();
    }

    @Test
    public void playModeReachesTheCloudAsItsButtonWithTheMode() {
        // The listener ignores everything, since only the commands sent to the engine are checked.
        MediaPlayerManager player = new MediaPlayerManager(app, new AgmcPlayerListener() {
            public void onReboot(AgmcMediaItem item, Bundle handle) { }
            public void onEvent(int event, Bundle bundle) { }
            public void onException(AgmcMediaItem item, Bundle handle) { }
        }, "cb1");

        player.agmcMusicControl(IAgmcPlayer.MusicControlType.MUSIC_CONTROL_SET_PLAY_MODE, "{\"playMode\":\"sys.cycle_mode\"}");
        // Polls the recorded sends until one has "CommandIssued" at index 1.
        Wait.until(() -> ShadowAiLabsCore.sent().stream().anyMatch(e -> "CommandIssued".equals(e[1])));

        // The payload sits at index 2 of the first such entry and must hold both ChangePlayMode
        // and the mode value; it is also the assertion message, so a failure shows it.
        String command = ShadowAiLabsCore.sent().stream().filter(e -> "CommandIssued".equals(e[1])).findFirst().get()[2];
        assertTrue(command, command.contains("ChangePlayMode") && command.contains("sys.cycle_mode"));
        player.agmcRelease();
    }
}
