// Stand-in for the native assistant engine libagui (and the assistant cloud behind it), which
// AiLabsCore loads in its static block: under Robolectric no such library exists. This shadow
// replaces that static block so the service classes load, keeps what bring-up hands the engine,
// and answers the natives the app's jobs use from what a run gave it through the static methods
// below (what the cloud answers, membership); with nothing given, a cloud call ends in an error
// code or no result. Callbacks are posted to the main looper, as a real engine's come later.
// Natives without an implementation here return 0, false or null.
package com.alibaba.ailabs.geniesdk;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.ailabs.agui.event.MmiEvent;
import com.alibaba.ailabs.agui.event.MmiEventResponse;
import com.alibaba.ailabs.geniesdk.agmc.AgmcMedia;
import com.alibaba.ailabs.geniesdk.agmc.IAgmcCallback;
import com.alibaba.ailabs.geniesdk.cac.NativeCacResp;
import com.alibaba.ailabs.geniesdk.client.AsrClientInfo;
import com.alibaba.ailabs.geniesdk.client.ClientReturn;
import com.alibaba.ailabs.geniesdk.client.ISystemContextCallBack;
import com.alibaba.ailabs.geniesdk.client.NativeClientCallback;
import com.alibaba.ailabs.geniesdk.client.NativeResponseCallback;
import com.alibaba.ailabs.geniesdk.deviceMirror.IDeviceMirrorListener;
import com.alibaba.ailabs.geniesdk.mmi.NativeClient;
import com.alibaba.ailabs.geniesdk.protocol.AppDetailInfo;
import com.alibaba.ailabs.geniesdk.protocol.ProtocolData;
import com.alibaba.ailabs.geniesdk.protocol.ProtocolExtra;
import com.alibaba.ailabs.geniesdk.record.AGRecordDeviceInfo;
import com.alibaba.ailabs.geniesdk.record.NativeAGRecorder;
import com.alibaba.ailabs.geniesdk.record.StopWakeInfo;
import com.alibaba.ailabs.geniesdk.record.WakeUpInfo;
import com.alibaba.ailabs.geniesdk.ui.NativeUIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(value = AiLabsCore.class, isInAndroidSdk = false)
public class ShadowAiLabsCore {

    /** How long a talk listens before the cloud answers, and how long each character of TTS takes. */
    static final long TALK_MS = 1000;
    static final long TTS_MS_PER_CHAR = 195;

    // IPlayStatus values the stand-in player posts
    static final int STARTED = 4, PAUSED = 3, RESUMED = 11, STOPPED = 5, COMPLETED = 6;

    private static final AtomicInteger ids = new AtomicInteger();
    private static Cloud cloud;

    /** What a run gave the cloud and what it was sent; each application (each test) starts a new one. */
    private static class Cloud {
        final Object app = RuntimeEnvironment.getApplication();
        final Map<String, String> eventReplies = new HashMap<>();
        final Map<String, String> skillReplies = new HashMap<>();
        final Map<String, String> cacReplies = new HashMap<>();
        final List<String[]> sent = new ArrayList<>();
        final List<String> spoken = new ArrayList<>();
        String utterance;
        String utteranceReply;
        String qrContent;
        boolean member;
        boolean guest;
        // the media player's clients and the renders waiting for theirs: those of an earlier
        // application's services are gone with it
        final Map<String, Player> players = new HashMap<>();
        final Map<String, String> renders = new HashMap<>();
        final Map<String, String> mirror = new HashMap<>();
        final Map<String, String> productSettings = new HashMap<>();
    }

    private static synchronized Cloud cloud() {
        if (cloud == null || cloud.app != RuntimeEnvironment.getApplication()) {
            cloud = new Cloud();
        }
        return cloud;
    }

    @RealObject
    private AiLabsCore core;
    private final Handler main = new Handler(Looper.getMainLooper());
    private NativeUIManager ui;
    private NativeAGRecorder recorder;
    private IAgmcCallback agmcCallback;
    private final Map<String, NativeClientCallback> clients = new LinkedHashMap<>();
    private final Set<String> disabled = new HashSet<>();
    private int talk = -1;
    private int tts = -1;
    private Runnable ttsEnd;

    private static class Player {
        String url;
        boolean playing;
        float volume = 1f;
        int playId;
    }

    // ---- what a run gives the cloud, and what it sees (the stand-in's own API) ----

    /** The reply data for an event, by namespace and name (for AliGenie.API/Mtop, by the api named). */
    public static synchronized void answerEvent(String namespace, String nameOrApi, String reply) {
        cloud().eventReplies.put(namespace + "/" + nameOrApi, reply);
    }

    /** What the next talks hear, and the cloud's NLU reply to it (null for none), in the form read by {@link #result}. */
    public static synchronized void answerTalk(String text, String nluReply) {
        cloud().utterance = text;
        cloud().utteranceReply = nluReply;
    }

    public static synchronized void answerSkill(String skill, String nluReply) {
        cloud().skillReplies.put(skill, nluReply);
    }

    public static synchronized void answerCac(String capability, String reply) {
        cloud().cacReplies.put(capability, reply);
    }

    public static synchronized void answerQr(String content) {
        cloud().qrContent = content;
    }

    /** Sets membership as a test's own call says; the engine then posts the new bind status. */
    public static void setMember(boolean isMember, boolean isGuest) {
        synchronized (ShadowAiLabsCore.class) {
            cloud().member = isMember;
            cloud().guest = isGuest;
        }
        ShadowAiLabsCore engine = engine();
        if (engine != null) {
            engine.notifyBindStatus();
        }
    }

    /** Each event sent to the cloud: namespace, name, payload. */
    public static synchronized List<String[]> sent() {
        return new ArrayList<>(cloud().sent);
    }

    /** Each text given to TTS. */
    public static synchronized List<String> spoken() {
        return new ArrayList<>(cloud().spoken);
    }

    /** Plays each playing item of the stand-in player to its end. */
    public static void finishPlaying() {
        ShadowAiLabsCore engine = engine();
        if (engine == null) {
            return;
        }
        synchronized (engine) {
            for (Map.Entry<String, Player> e : cloud().players.entrySet()) {
                if (e.getValue().playing) {
                    e.getValue().playing = false;
                    engine.postStatus(e.getKey(), e.getValue(), COMPLETED);
                }
            }
        }
    }

    private static ShadowAiLabsCore engine() {
        AiLabsCore core = AiLabsCore.getInstance();
        return core == null ? null : org.robolectric.shadow.api.Shadow.extract(core);
    }

    /**
     * Robolectric runs this empty body instead of AiLabsCore's own static initializer, so none of
     * that initializer's code runs when the class loads under test.
     */
    @Implementation
    protected static void __staticInitializer__() {
        // no System.loadLibrary("agui")
    }

    // ---- bring-up ----

    @Implementation
    protected void setUIManager(int managerId, NativeUIManager uiManager) {
        ui = uiManager;
    }

    @Implementation
    protected boolean isOnLine() {
        ConnectivityManager cm = (ConnectivityManager) core.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // ---- gateway ----

    @Implementation
    protected int sendEventToServer(String namespace, String name, String payload, String extra,
                                    NativeResponseCallback callback) {
        int sid = ids.incrementAndGet();
        String reply = send(namespace, name, payload);
        main.post(() -> {
            callback.onResponseCallback(sid, reply != null ? 0 : 1, reply);
            // the cloud renders an audio that a reply carries (a created play list), as a push's
            if (reply != null) {
                render(result(null, reply));
            }
        });
        return sid;
    }

    @Implementation
    protected int sendEventToCloud(String namespace, String name, String payload, String extra, boolean isEnable) {
        int sid = ids.incrementAndGet();
        String reply = send(namespace, name, payload);
        // an answered event comes back as a push, its audio rendered as a talk's result is
        if (reply != null) {
            main.post(() -> {
                ProtocolData data = result(null, reply);
                if (ui != null) {
                    ui.onNotify(4, data, sid, 0);
                }
                render(data);
            });
        }
        return sid;
    }

    private static synchronized String send(String namespace, String name, String payload) {
        cloud().sent.add(new String[] {namespace, name, payload});
        String key = name;
        if ("AliGenie.API".equals(namespace) && "Mtop".equals(name) && payload != null) {
            try {
                key = new JSONObject(payload).optString("api");
            } catch (Exception e) {
                return null;
            }
        }
        return cloud().eventReplies.get(namespace + "/" + key);
    }

    // ---- dialogue ----

    @Implementation
    protected boolean registerRecordInputDevice(AGRecordDeviceInfo deviceInfo, NativeAGRecorder recordDevice) {
        recorder = recordDevice;
        return true;
    }

    @Implementation
    protected boolean startTalk(int type, WakeUpInfo wakeUpInfo) {
        String text;
        String reply;
        synchronized (ShadowAiLabsCore.class) {
            text = cloud().utterance;
            reply = cloud().utteranceReply;
        }
        talk(text, reply);
        return true;
    }

    @Implementation
    protected int skillAttempt(String data) {
        String reply;
        synchronized (ShadowAiLabsCore.class) {
            reply = cloud().skillReplies.get(data);
        }
        return talk(null, reply);
    }

    private int talk(String text, String reply) {
        int sid = ids.incrementAndGet();
        main.post(() -> {
            talk = sid;
            if (recorder != null) {
                recorder.onStart();
                recorder.onRead();
            }
            if (ui != null) {
                ui.onRecordStart(sid);
                if (text != null) {
                    ui.onStreaming(sid, text, false);
                }
            }
        });
        main.postDelayed(() -> answer(sid, text, reply), TALK_MS);
        return sid;
    }

    private void answer(int sid, String text, String reply) {
        if (talk != sid) {
            return;
        }
        endTalk();
        if (ui == null) {
            return;
        }
        if (text != null) {
            ui.onStreaming(sid, text, true);
        }
        ui.onRecordStop(sid);
        ProtocolData data = text == null && reply == null ? new ProtocolData() : result(text, reply);
        if (data.getExtraData() == null) {
            data.setExtraData(new ProtocolExtra());
        }
        ui.onRecognizeResult(sid, data);
        // the engine speaks the answer unless the app's pre-result turned it off
        if (data.isNeedTts()) {
            AiLabsCore.TtsInfo tts = new AiLabsCore.TtsInfo();
            tts.text = data.getSpokenText();
            playTts(tts);
        }
        render(data);
        command(text, data.getExtraData());
    }

    @Implementation
    protected synchronized void registerCallback(AsrClientInfo clientInfo, NativeClientCallback callback) {
        clients.put(clientInfo.getKey(), callback);
    }

    @Implementation
    protected synchronized void unregisterCallback(String clientName, boolean result) {
        clients.remove(clientName);
    }

    @Implementation
    protected synchronized void setEnable(String clientName, boolean isEnable) {
        if (isEnable) {
            disabled.remove(clientName);
        } else {
            disabled.add(clientName);
        }
    }

    /**
     * A result with a dialogue action goes to the registered voice clients that are enabled, on the engine's own
     * thread, until one handles it; its spoken message is played.
     */
    private void command(String text, ProtocolExtra extra) {
        if (extra.dmResultJson == null) {
            return;
        }
        List<NativeClientCallback> targets;
        synchronized (this) {
            targets = new ArrayList<>();
            for (Map.Entry<String, NativeClientCallback> client : clients.entrySet()) {
                if (!disabled.contains(client.getKey())) {
                    targets.add(client.getValue());
                }
            }
        }
        new Handler(core.getHandlerThread().getLooper()).post(() -> {
            for (NativeClientCallback client : targets) {
                ClientReturn handled = client.handleCommand(text, extra.dmResultJson.toString(), null, null);
                if (handled != null && handled.isHandled) {
                    if (handled.spokenMessage != null) {
                        AiLabsCore.TtsInfo tts = new AiLabsCore.TtsInfo();
                        tts.text = handled.spokenMessage;
                        core.playTts(tts);
                    }
                    return;
                }
            }
        });
    }

    private void endTalk() {
        talk = -1;
        if (recorder != null) {
            recorder.onStop();
        }
    }

    @Implementation
    protected void stopTalk(int sessionId, StopWakeInfo stopWakeInfo) {
        cancelTalk();
    }

    @Implementation
    protected void exitSession(int interactiveType) {
        cancelTalk();
    }

    @Implementation
    protected void cancelMultiDialog() {
        cancelTalk();
    }

    private void cancelTalk() {
        main.post(() -> {
            int sid = talk;
            if (sid != -1) {
                endTalk();
                if (ui != null) {
                    ui.onRecordStop(sid);
                }
            }
        });
    }

    /**
     * Builds the recognize result from the text heard and the NLU reply:
     * {"writtenText", "spokenText", "needTts", "command": {"domain", "name", "params"}, "appDetail": [{"packageName",
     * "pageType", "callbackId", "url", "renderData"}], "toUrls": [..], "dm": {"action", "action_param"}}.
     */
    static ProtocolData result(String text, String nluReply) {
        ProtocolData data = new ProtocolData();
        ProtocolExtra extra = new ProtocolExtra();
        data.setExtraData(extra);
        data.setQuestion(text);
        data.setWrittenText(text);
        if (nluReply == null) {
            return data;
        }
        try {
            JSONObject reply = new JSONObject(nluReply);
            if (reply.has("writtenText")) {
                data.setWrittenText(reply.getString("writtenText"));
            }
            data.setSpokenText(reply.optString("spokenText", null));
            data.setNeedTts(reply.optBoolean("needTts"));
            JSONObject command = reply.optJSONObject("command");
            if (command != null) {
                JSONObject params = command.optJSONObject("params");
                extra.setCommandInfo(command.getString("domain"), command.optString("name"),
                        params == null ? null : params.toString());
            }
            JSONArray details = reply.optJSONArray("appDetail");
            if (details != null) {
                extra.appDetailInfo = new ArrayList<>();
                for (int i = 0; i < details.length(); i++) {
                    JSONObject d = details.getJSONObject(i);
                    AppDetailInfo info = new AppDetailInfo();
                    info.packageName = d.optString("packageName");
                    info.pageType = d.optString("pageType");
                    info.callbackId = d.optString("callbackId");
                    info.url = d.optString("url");
                    info.renderData = d.has("renderData") ? d.get("renderData").toString() : "";
                    extra.appDetailInfo.add(info);
                }
            }
            JSONObject dm = reply.optJSONObject("dm");
            if (dm != null) {
                extra.setJson(null, null, dm.toString());
            }
            JSONArray urls = reply.optJSONArray("toUrls");
            if (urls != null) {
                extra.toUrls = new ArrayList<>();
                for (int i = 0; i < urls.length(); i++) {
                    extra.toUrls.add(urls.getString(i));
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("bad NLU reply: " + nluReply, e);
        }
        return data;
    }

    /**
     * On a watch the engine renders audio by starting the app's player service, then plays the item
     * for the player client that registers with the render's callback id.
     */
    private synchronized void render(ProtocolData data) {
        ProtocolExtra extra = data.getExtraData();
        if (extra.appDetailInfo == null) {
            return;
        }
        for (AppDetailInfo info : extra.appDetailInfo) {
            if ("audio".equals(info.pageType)) {
                core.getContext().startService(new Intent(Intent.ACTION_VIEW)
                        .setPackage(info.packageName)
                        .putExtra("callbackId", info.callbackId)
                        .putExtra("renderType", info.pageType)
                        .putExtra("renderData", info.renderData));
                cloud().renders.put(info.callbackId, info.renderData);
            }
        }
        playRenders();
    }

    private void playRenders() {
        for (Map.Entry<String, Player> client : cloud().players.entrySet()) {
            String callbackId = client.getKey().substring(client.getKey().lastIndexOf('#') + 1);
            String item = cloud().renders.remove(callbackId);
            if (item != null) {
                play(client.getKey(), client.getValue(), item);
            }
        }
    }

    // ---- TTS ----

    @Implementation
    protected int playTts(AiLabsCore.TtsInfo ttsInfo) {
        int id = ids.incrementAndGet();
        synchronized (ShadowAiLabsCore.class) {
            cloud().spoken.add(ttsInfo.text);
        }
        main.post(() -> {
            stopPlayingTts();
            tts = id;
            notifyTts(13, id);
            ttsEnd = () -> {
                tts = -1;
                notifyTts(12, id);
            };
            int length = ttsInfo.text == null ? 0 : ttsInfo.text.length();
            main.postDelayed(ttsEnd, length * TTS_MS_PER_CHAR);
        });
        return id;
    }

    @Implementation
    protected void stopTts(int sessionId) {
        main.post(() -> {
            if (sessionId == -1 || sessionId == tts) {
                stopPlayingTts();
            }
        });
    }

    private void stopPlayingTts() {
        if (tts != -1) {
            main.removeCallbacks(ttsEnd);
            notifyTts(8, tts);
            tts = -1;
        }
    }

    private void notifyTts(int status, int id) {
        if (ui != null) {
            ui.onNotify(10, null, status, id);
        }
    }

    // ---- account and membership ----

    @Implementation
    protected boolean isMemberType() {
        synchronized (ShadowAiLabsCore.class) {
            return cloud().member;
        }
    }

    @Implementation
    protected boolean isGuestType() {
        synchronized (ShadowAiLabsCore.class) {
            return cloud().guest;
        }
    }

    @Implementation
    protected void bindUser() {
        String content;
        synchronized (ShadowAiLabsCore.class) {
            content = cloud().qrContent;
        }
        if (content != null) {
            main.post(() -> {
                if (ui != null) {
                    ui.onNotify(7, content, 0, 0);
                }
            });
        }
    }

    @Implementation
    protected void bindGuest() {
        notifyBindStatus();
    }

    @Implementation
    protected void logoutUser() {
        synchronized (ShadowAiLabsCore.class) {
            cloud().member = false;
            cloud().guest = false;
        }
        notifyBindStatus();
    }

    private void notifyBindStatus() {
        boolean bound;
        synchronized (ShadowAiLabsCore.class) {
            bound = cloud().member || cloud().guest;
        }
        main.post(() -> {
            if (ui != null) {
                ui.onNotify(6, null, bound ? 1 : 0, 0);
            }
        });
    }

    /** The engine asks the app's account client, as it does when it signs in; the app's answer. */
    public static String accountRequest(int method, String params) {
        return ReflectionHelpers.callInstanceMethod(AiLabsCore.getInstance(), "onAccountRequest",
                ReflectionHelpers.ClassParameter.from(int.class, method),
                ReflectionHelpers.ClassParameter.from(String.class, params));
    }

    // ---- image recognition ----

    @Implementation
    protected int processCac(String query, String iframe, NativeCacResp resp, boolean isLocal) {
        int id = ids.incrementAndGet();
        String reply;
        synchronized (ShadowAiLabsCore.class) {
            cloud().sent.add(new String[] {"cac", query, iframe});
            reply = cloud().cacReplies.get(query);
        }
        main.post(() -> resp.onCacRespone(id, reply != null ? 0 : 1, reply));
        return id;
    }

    // ---- media ----

    @Implementation
    protected void agmcRegisterCallback(IAgmcCallback callback) {
        agmcCallback = callback;
    }

    @Implementation
    protected synchronized void agmcInit(String clientId) {
        cloud().players.put(clientId, new Player());
        playRenders();
    }

    @Implementation
    protected synchronized void agmcRelease(String clientId) {
        cloud().players.remove(clientId);
    }

    @Implementation
    protected synchronized int agmcPlay(String clientId, AgmcMedia media) {
        return play(clientId, player(clientId), media.audioUrl);
    }

    private int play(String clientId, Player player, String item) {
        player.url = item;
        player.playId = ids.incrementAndGet();
        player.playing = true;
        postStatus(clientId, player, STARTED);
        return player.playId;
    }

    @Implementation
    protected synchronized void agmcPause(String clientId) {
        Player player = player(clientId);
        if (player.playing) {
            player.playing = false;
            postStatus(clientId, player, PAUSED);
        }
    }

    @Implementation
    protected synchronized void agmcResume(String clientId) {
        Player player = player(clientId);
        if (!player.playing && player.url != null) {
            player.playing = true;
            postStatus(clientId, player, RESUMED);
        }
    }

    @Implementation
    protected synchronized void agmcStop(String clientId) {
        Player player = player(clientId);
        player.playing = false;
        postStatus(clientId, player, STOPPED);
    }

    @Implementation
    protected synchronized boolean agmcIsPlaying(String clientId) {
        return player(clientId).playing;
    }

    @Implementation
    protected synchronized void agmcSetVolume(String clientId, float volume) {
        player(clientId).volume = volume;
    }

    private Player player(String clientId) {
        Player player = cloud().players.get(clientId);
        if (player == null) {
            player = new Player();
            cloud().players.put(clientId, player);
        }
        return player;
    }

    private void postStatus(String clientId, Player player, int status) {
        int playId = player.playId;
        String url = player.url;
        main.post(() -> {
            if (agmcCallback != null) {
                agmcCallback.onStatusCallback(clientId, playId, status, url);
            }
        });
    }

    // ---- MMI ----

    private final Map<String, NativeClient> mmiClients = new LinkedHashMap<>();

    @Implementation
    protected synchronized boolean registerClientInner(String name, NativeClient client) {
        mmiClients.put(name, client);
        return true;
    }

    @Implementation
    protected synchronized void unregisterClient(String name) {
        mmiClients.remove(name);
    }

    /** The engine dispatches an MMI event (a key, a gesture) to each registered client; their responses. */
    public static List<MmiEventResponse> dispatchMmi(int type, MmiEvent event) {
        ShadowAiLabsCore engine = engine();
        List<NativeClient> targets;
        synchronized (engine) {
            targets = new ArrayList<>(engine.mmiClients.values());
        }
        List<MmiEventResponse> responses = new ArrayList<>();
        for (NativeClient client : targets) {
            responses.add(client.onClient(type, event));
        }
        return responses;
    }

    // ---- device mirror and system context ----

    private IDeviceMirrorListener mirrorListener;
    private ISystemContextCallBack systemContextCallback;

    /** A product setting as the cloud holds it. */
    public static synchronized void answerProductSetting(String key, String value) {
        cloud().productSettings.put(key, value);
    }

    /** The engine asks the system context callback it keeps for the context (null with none kept). */
    public static String askSystemContext() {
        ShadowAiLabsCore engine = engine();
        ISystemContextCallBack callback = engine == null ? null : engine.systemContextCallback;
        return callback == null ? null : callback.onGetSystemContext();
    }

    @Implementation
    protected void setMirrorListener(IDeviceMirrorListener listener) {
        mirrorListener = listener;
    }

    @Implementation
    protected boolean setMirrorValue(String key, String value, boolean isReset) {
        synchronized (ShadowAiLabsCore.class) {
            cloud().mirror.put(key, value);
        }
        return true;
    }

    @Implementation
    protected String getMirrorValue(String key) {
        synchronized (ShadowAiLabsCore.class) {
            return cloud().mirror.get(key);
        }
    }

    @Implementation
    protected String getProductSetting(String key) {
        synchronized (ShadowAiLabsCore.class) {
            return cloud().productSettings.get(key);
        }
    }

    /** The engine loads the mirror from the cloud again and tells its listener of each entry. */
    @Implementation
    protected void refreshMirrorData() {
        List<String> keys;
        synchronized (ShadowAiLabsCore.class) {
            keys = new ArrayList<>(cloud().mirror.keySet());
        }
        main.post(() -> {
            if (mirrorListener != null) {
                for (String key : keys) {
                    mirrorListener.onDataUpdate(key);
                }
            }
        });
    }

    @Implementation
    protected void setSystemContextCallback(ISystemContextCallBack callback) {
        systemContextCallback = callback;
    }

    // ---- the device's own services, which a watch has running beside the engine ----

    @Implementation
    protected void start() {
        Context app = RuntimeEnvironment.getApplication();
        com.alibaba.ailabs.device.GestureServer.register(app);
        com.alibaba.ailabs.device.VisionServer.register(app);
        com.alibaba.ailabs.device.ChildFaceServer.register(app);
        com.alibaba.ailabs.device.UltrasonicServer.register(app);
    }
}
