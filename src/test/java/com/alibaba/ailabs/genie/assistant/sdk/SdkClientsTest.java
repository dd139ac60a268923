/*
 * Drives the client SDK through its public calls against ShadowAiLabsCore and checks what comes
 * back. It covers voice commands through ASRClient; TTS and media status through GenieApi; skill
 * attempts, session exit and online checks; AGIS events and user status; and engine account
 * requests answered by AccountClient. AguiInitializer is brought up before each test, and talk
 * starts a talk session on AiLabsCore. Most steps either wait on a condition or drain a specific
 * looper so queued work has run before the assertions.
 */
package com.alibaba.ailabs.genie.assistant.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.alibaba.ailabs.genie.assistant.sdk.account.AccountClient;
import com.alibaba.ailabs.genie.assistant.sdk.account.AccountResponse;
import com.alibaba.ailabs.genie.assistant.sdk.agis.AgisManager;
import com.alibaba.ailabs.genie.assistant.sdk.agis.AguiCommonCallback;
import com.alibaba.ailabs.genie.assistant.sdk.asr.ASRClient;
import com.alibaba.ailabs.genie.assistant.sdk.asr.ASRCommandReturn;
import com.alibaba.ailabs.genie.assistant.sdk.asr.AppContextData;
import com.alibaba.ailabs.genie.assistant.sdk.asr.GenieApi;
import com.alibaba.ailabs.genie.assistant.sdk.asr.MediaStatusReport;
import com.alibaba.ailabs.genie.assistant.sdk.asr.OnASRCommandListener;
import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.ailabs.geniesdk.ShadowAiLabsCore;
import com.alibaba.ailabs.geniesdk.account.IAccountRequest;
import com.alibaba.ailabs.geniesdk.status.ShadowNativeStatusMgr;
import com.alibaba.ailabs.geniesdk.status.StatusModel;
import com.alibaba.ailabs.ipc.Router;
import com.alibaba.aligenie.wear.assistant.Wait;
import com.alibaba.aligenie.wear.assistant.agui.AguiInitializer;
import com.alibaba.aligenie.wear.assistant.core.event.RecognizeResultEvent;
import com.alibaba.aligenie.wear.assistant.core.event.StreamTextEvent;
import com.alibaba.aligenie.wear.assistant.core.event.TtsEvent;
import com.alibaba.aligenie.wear.assistant.manager.TtsManager;
import com.alibaba.aligenie.wear.assistant.manager.SpeechTalkManager;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The client SDK's jobs, each through its public API to its server in the app's process and the
 * engine stand-in behind it, and back.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkClientsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void bringUp() {
        AguiInitializer.getInstance().setInit(false);
        AguiInitializer.getInstance().init();
    }

    private static void talk() {
        // Starts a talk with id 0 and no extra argument; the voice test primes the engine's answer
        // with answerTalk beforehand.
        AiLabsCore.getInstance().startTalk(0, null);
    }

    @Test
    public void voiceClientGetsTheCommandAndItsAnswerIsSpokenUntilDisabled() {
        List<String> commands = new CopyOnWriteArrayList<>();
        // The listener records domain, command and param joined with no separator, and answers
        // handled with a spoken message, which the first wait looks for.
        ASRClient client = new ASRClient(app).setOnASRCommandListener(new OnASRCommandListener() {
            public ASRCommandReturn onNLUResult(String domain, String command, String param, Bundle bundle) {
                commands.add(domain + command + param);
                ASRCommandReturn handled = new ASRCommandReturn();
                handled.isHandled = true;
                handled.spokenMessage = "Next one";
                return handled;
            }
            public ASRCommandReturn onASRResult(String asr, boolean isFinal) { return new ASRCommandReturn(); }
            public void onASRStatusUpdated(ASRStatus status, Bundle bundle) { }
            public void getAppContextData(AppContextData data) { }
            public Bundle asrToClient(Bundle bundle) { return null; }
        });
        client.init(app, false);
        // Drains the router so the client's registration has been delivered before the talk
        // starts.
        shadowOf(Router.getHandler().getLooper()).idle();
        ShadowAiLabsCore.answerTalk("next song", "{\"dm\":{\"action\":\"Action://Music/Next\",\"action_param\":\"{}\"}}");

        talk();
        Wait.until(() -> ShadowAiLabsCore.spoken().contains("Next one"));
        assertEquals("Music/Next{}", commands.get(0));

        // After disabling, a second talk is run and the main looper and the engine's handler
        // thread are drained, so any command it produced would already have been recorded; the
        // count must stay at 1.
        client.setAliTVASREnable(false);
        shadowOf(Router.getHandler().getLooper()).idle();
        talk();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shadowOf(AiLabsCore.getInstance().getHandlerThread().getLooper()).idle();
        assertEquals(1, commands.size());
        client.release();
    }

    @Test
    public void genieApiPlaysTtsWithItsCallbackAndReportsMedia() {
        List<Integer> statuses = new CopyOnWriteArrayList<>();
        // Returns a positive id at once; the callback collects every status, with START first and
        // STOP ending the wait.
        int id = GenieApi.playTTS(app, 0, "good morning", false, 0, null, (sessionId, status) -> statuses.add(status));
        assertTrue(id > 0);
        Wait.until(() -> statuses.contains(GenieApi.onTtsListener.STATUS_STOP));
        assertEquals(GenieApi.onTtsListener.STATUS_START, (int) statuses.get(0));
        assertEquals("good morning", ShadowAiLabsCore.spoken().get(0));

        // a stopped text ends long before it would have been spoken
        List<TtsEvent.TtsStatus> heard = new CopyOnWriteArrayList<>();
        TtsManager.getInstance().addCallback(event -> heard.add(event.status));
        // A text of 100 a characters, built by replacing the NUL chars of a new 100-char array; no
        // callback is passed here, so the TtsManager callback is how its progress is heard.
        int longText = GenieApi.playTTS(app, 0, new String(new char[100]).replace('\0', 'a'), false, 0, null, null);
        Wait.until(() -> heard.contains(TtsEvent.TtsStatus.PLAYING));
        long start = SystemClock.uptimeMillis();
        GenieApi.stopTTS(app, longText);
        Wait.until(() -> heard.contains(TtsEvent.TtsStatus.END));
        // The stop must bring the END well inside 100 × 195 = 19,500 ms of uptime from the stop
        // call.
        assertTrue(SystemClock.uptimeMillis() - start < 100 * 195);

        MediaStatusReport.setStatus(app, 0, MediaStatusReport.MEDIA_PLAYBACK_STARTED, null);
        // Each upload is an array; the one whose first element is 200 must carry, as its second
        // element, MediaStatusData naming this app's package.
        Wait.until(() -> ShadowNativeStatusMgr.uploads().stream().anyMatch(u -> (int) u[0] == 200));
        Object[] upload = ShadowNativeStatusMgr.uploads().stream().filter(u -> (int) u[0] == 200).findFirst().get();
        assertEquals(app.getPackageName(), ((StatusModel.MediaStatusData) upload[1]).pkg);
    }

    @Test
    public void genieApiTriesSkillsEndsSessionsAndTellsAMembersNetwork() {
        List<String> results = new CopyOnWriteArrayList<>();
        SpeechTalkManager.getInstance().addCallback(new SpeechTalkManager.TalkEventCallback() {
            public void onStatusChanged(int status) { }
            public void onRecognizeResult(RecognizeResultEvent event) { results.add(event.data.getSpokenText()); }
            public void onStreamText(StreamTextEvent event) { }
            public void onRecordStart(int sessionId) { }
            public void onRecordStop(int sessionId) { }
        });
        // Primes the weather skill's reply so the talk callback's recognize result carries Sunny
        // today.
        ShadowAiLabsCore.answerSkill("weather", "{\"spokenText\":\"Sunny today\"}");

        GenieApi.skillAttempt(app, "weather");
        Wait.until(() -> results.contains("Sunny today"));

        talk();
        shadowOf(Looper.getMainLooper()).idle();
        // After a talk starts, the session is exited and the router and two seconds of main looper
        // are drained; no recognize result may have carried null spoken text.
        GenieApi.exitSession(app, "home");
        shadowOf(Router.getHandler().getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(results.contains(null));

        assertTrue(GenieApi.isOnLine(app));
        // With setMember(true, false) and no active network, isOnLine must turn false where it was
        // true before.
        ShadowAiLabsCore.setMember(true, false);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(GenieApi.isOnLine(app));
    }

    @Test
    public void agisClientGetsTheEventReplyAndTheUserStatus() {
        ShadowAiLabsCore.answerEvent("AliGenie.Device", "Report", "{\"ok\":true}");
        List<String> replies = new CopyOnWriteArrayList<>();
        List<Boolean> userStatus = new CopyOnWriteArrayList<>();
        AgisManager agis = AgisManager.getInstance(app);

        int sessionId = agis.sendEventToServer("AliGenie.Device", "Report", "{}",
                (sid, code, data) -> replies.add(sid + ":" + code + ":" + data));
        agis.registerAguiCommonCallback(new AguiCommonCallback(app) {
            public void onUserStatus(boolean status) { userStatus.add(status); }
            public void onGatewayStatus(boolean status) { }
        });
        // Called after the callback is registered; the wait then needs both the event reply and a
        // true user status.
        ShadowAiLabsCore.setMember(true, false);
        Wait.until(() -> !replies.isEmpty() && userStatus.contains(true));

        assertTrue(sessionId > 0);
        assertEquals(sessionId + ":0:{\"ok\":true}", replies.get(0));
    }

    @Test
    public void engineAccountRequestGetsTheClientsTokens() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        // The token provider records the request's device id and returns fixed tokens that the
        // engine's reply must contain.
        AccountClient client = new AccountClient(null, request -> {
            asked.add(request.deviceId);
            AccountResponse tokens = new AccountResponse();
            tokens.accessToken = "at1";
            tokens.refreshToken = "rt1";
            tokens.accessExpiresTime = 3600;
            tokens.refreshExpiresTime = 7200;
            tokens.uuid = "u1";
            return tokens;
        }, app);
        client.init();
        client.bind("user7");

        // registration is asynchronous: the engine asks until the client is there
        AtomicReference<String> answer = new AtomicReference<>();
        // updateAndGet stores each attempt's answer, so the loop ends holding the first non-null
        // reply.
        Wait.until(() -> answer.updateAndGet(a -> ShadowAiLabsCore.accountRequest(IAccountRequest.ACCOUNT_REQUEST_METHOD_AUTO_BIND,
                "{\"client_id\":\"c1\",\"timestamp\":\"1700000000\",\"device_signature\":\"s\",\"device_id\":\"d1\"}")) != null);

        assertEquals("d1", asked.get(0));
        // The reply nests the tokens under auth_result, the uuid under register_result and the
        // bound user id under extension.
        JSONObject reply = new JSONObject(answer.get());
        assertEquals("at1", reply.getJSONObject("auth_result").getString("access_token"));
        assertEquals("u1", reply.getJSONObject("register_result").getString("uuid"));
        assertEquals("user7", reply.getJSONObject("extension").getString("userId"));
        client.deinit();
    }
}
