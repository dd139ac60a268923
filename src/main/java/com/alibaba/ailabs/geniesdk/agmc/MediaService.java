/*
 * Runs an IPC endpoint that takes numbered commands from media clients in other processes and
 * drives the AiLabsCore playback engine for them. onCommu answers position, duration,
 * playing-state and focus queries at once on the calling thread. Register, playback-control and
 * release commands are posted to a private HandlerThread and run in arrival order in
 * handleMessage. Registered clients are kept in mClientMap under a composed client id. A client's
 * binder death is fed through onDied into the same unregister path. Status updates from the core
 * come in through onStatusCallback and are queued onto that thread before being handed to the
 * matching client, and most operations also emit a trace event through sendTrace.
 */
package com.alibaba.ailabs.geniesdk.agmc;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ailabs.geniesdk.AguiCtx;
import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuSvr;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * MediaService 负责媒体策略
 *
 */
public class MediaService extends CommuSvr implements AbstractCommu.BinderDeathListener, Handler.Callback, IAgmcCallback {
    private static final String TAG = "AgmcPlayerService";
    private static final String AGMC_SERVER_NAME = "com.alibaba.ailabs.genie.assistant.agmc";

    /**
     * Command codes do three jobs: they are the cmd values clients send to onCommu, the msg.what
     * values on mHandler, and the keys sendTrace maps to trace ids, so the numbers 0 to 18 must
     * stay in step with the client side.
     */
    private static final int AGMC_METHOD_REGISTER_CALLBACK = 0;
    private static final int AGMC_METHOD_UNREGISTER_CALLBACK = 1;
    private static final int AGMC_METHOD_PLAY = 2;
    private static final int AGMC_METHOD_SET_FADE_IN = 3;
    private static final int AGMC_METHOD_SET_VOLUME = 4;
    private static final int AGMC_METHOD_STOP = 5;
    private static final int AGMC_METHOD_PAUSE = 6;
    private static final int AGMC_METHOD_RESUME = 7;
    private static final int AGMC_METHOD_SEEK_TO = 8;
    private static final int AGMC_METHOD_GET_CURRENT_POSITION = 9;
    private static final int AGMC_METHOD_GET_DURATION = 10;
    private static final int AGMC_METHOD_GET_PLAYABLE_DURATION = 11;
    private static final int AGMC_METHOD_IS_PLAYING = 12;
    private static final int AGMC_METHOD_HAS_FOCUS = 13;
    private static final int AGMC_METHOD_ABANDON_FOCUS = 14;
    private static final int AGMC_METHOD_STATUS_CALLBACK = 15;
    private static final int AGMC_METHOD_SET_SPEED = 16;
    private static final int AGMC_METHOD_MUSIC_CONTROL = 17;
    private static final int AGMC_METHOD_ADD_PLAYER_PARAM = 18;
    /**
     * Internal only: onCommu has no case for it, so clients cannot send it. It is used just for
     * the delayed re-registration messages, which carry a bare client id string instead of a
     * Bundle.
     */
    private static final int AGMC_METHOD_REGISTER_RETRY = 50;

    /**
     * Values of the "controlType" int in MUSIC_CONTROL requests. Any other value, including the -1
     * default for a missing key, sends no cloud event but is still traced.
     */
    private static final int MUSIC_CONTROL_NEXT = 0;
    private static final int MUSIC_CONTROL_PREVIOUS = 1;
    private static final int MUSIC_CONTROL_ADD_FAVORITE = 2;
    private static final int MUSIC_CONTROL_CANCEL_FAVORITE = 3;
    private static final int MUSIC_CONTROL_REFRESH = 4;
    private static final int MUSIC_CONTROL_SET_PLAY_MODE = 5;
    private static final int MUSIC_CONTROL_SET_QUALITY = 6;

    /**
     * Registered clients keyed by the composed id built in onCommu. Every put, get and remove
     * happens inside handleMessage, so registration, removal and status delivery are serialized on
     * the handler thread.
     */
    private final ConcurrentHashMap<String, MediaClient> mClientMap = new ConcurrentHashMap<>();
    /**
     * Bound to the "AgmcMediaService" thread started in the constructor. Every state-changing
     * command and every status delivery runs there one at a time.
     */
    private final Handler mHandler;
    /**
     * Guards against registering this object with the core more than once. One registration serves
     * all clients because status callbacks carry the client id. It is only read and written on the
     * handler thread.
     */
    private boolean isRegisterListener = false;

    public MediaService(Context context) {
        super(context);
        HandlerThread mHandlerThread = new HandlerThread("AgmcMediaService");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper(), this);
    }

    public static MediaService sMediaServiceImpl = null;

    /**
     * Lazily creates the single instance with a double-checked lock. Only the first caller's
     * context is used; later calls ignore their argument.
     */
    public static MediaService getInstance(Context context) {
        if (sMediaServiceImpl == null) {
            synchronized (MediaService.class) {
                if (sMediaServiceImpl == null) {
                    sMediaServiceImpl = new MediaService(context);
                }
            }
        }

        return sMediaServiceImpl;
    }

    public static String getServerName() {
        return AGMC_SERVER_NAME;
    }

    @Override
    protected Bundle onCommu(int cmd, final Bundle data) {
        final Bundle result = new Bundle();
        final AiLabsCore aiLabsCore = AiLabsCore.getInstance();
        switch (cmd) {
            case AGMC_METHOD_REGISTER_CALLBACK: {
                IBinder binder = AbstractCommu.getBinder(data);
                // A missing or dead binder makes registration fail: the caller gets an empty
                // string under "e", and nothing is posted to the handler.
                if (binder == null || !binder.isBinderAlive()) {
                    //binder is null or dead
                    Log.e(TAG, "Agmc client binder is null or dead");
                    String clientId = "";
                    result.putString("e", clientId);
                    break;
                }

                // Composes the client id as generated id + "#" + caller package + optional "#" +
                // custom id. For example, generated "X", package "com.foo" and custom "main" give
                // "X#com.foo#main". This must happen here, because Binder.getCallingPid only names
                // the remote process while the incoming call is being served; on the handler
                // thread it would return this process's own pid.
                String clientId = AbstractCommu.generateClientId(mContext);
                // If the package lookup throws, the id keeps whatever was appended before the
                // exception.
                try {
                    String pkg = getAppPkg(Binder.getCallingPid());
                    clientId += ("#" + pkg);
                    String customId = AbstractCommu.getString(data);
                    if (!TextUtils.isEmpty(customId)) {
                        clientId += ("#" + customId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The composed id is written back into the request bundle so that the handler-side
                // registration receives it together with the binder in the same message.
                data.putString("e", clientId);
                //call back client id
                result.putString("e", clientId);
                mHandler.sendMessage(Message.obtain(mHandler, AGMC_METHOD_REGISTER_CALLBACK, data));
            }
            break;
            case AGMC_METHOD_UNREGISTER_CALLBACK: {
                mHandler.sendMessage(Message.obtain(mHandler, AGMC_METHOD_UNREGISTER_CALLBACK, data));
            }
            break;
            case AGMC_METHOD_PLAY: {
                mHandler.sendMessage(Message.obtain(mHandler, AGMC_METHOD_PLAY, data));
            }
            break;
            case AGMC_METHOD_SET_FADE_IN: {
                mHandler.sendMessage(Message.obtain(mHandler, AGMC_METHOD_SET_FADE_IN, data));
            }
            break;
            case AGMC_METHOD_SET_VOLUME: {
                mHandler.sendMessage(Message.obtain(mHandler, AGMC_METHOD_SET_VOLUME, data));
            }
            break;
            case AGMC_METHOD_STOP: {
                mHandler.sendMessage(Message.obtain(mHandler, AGMC_METHOD_STOP, data));
            }
            break;
            case AGMC_METHOD_PAUSE: {
                mHandler.sendMessage(Message.obtain(mHandler, AGMC_METHOD_PAUSE, data));
            }
            break;
            case AGMC_METHOD_RESUME: {
                mHandler.sendMessage(Message.obtain(mHandler, AGMC_METHOD_RESUME, data));
            }
            break;
            case AGMC_METHOD_SEEK_TO: {
                mHandler.sendMessage(Message.obtain(mHandler, AGMC_METHOD_SEEK_TO, data));
            }
            break;
            case AGMC_METHOD_GET_CURRENT_POSITION: {
                // The query cases below default a missing "id" to "". If the core is not available
                // they answer 0 or false. Long results go back as decimal strings under "e" and
                // booleans under "r".
                String clientId = data.getString("id", "");
                long position = 0;
                if (aiLabsCore != null) {
                    position = aiLabsCore.agmcGetCurrentPosition(clientId);
                }
                result.putString("e", String.valueOf(position));
            }
            break;
            case AGMC_METHOD_GET_DURATION: {
                String clientId = data.getString("id", "");
                long duration = 0;
                if (aiLabsCore != null) {
                    duration = aiLabsCore.agmcGetDuration(clientId);
                }

                result.putString("e", String.valueOf(duration));
                Log.v(TAG, "AGMC_METHOD_GET_DURATION id = " + clientId);
            }
            break;
            case AGMC_METHOD_GET_PLAYABLE_DURATION: {
                String clientId = data.getString("id", "");
                long playable = 0;
                if (aiLabsCore != null) {
                    playable = aiLabsCore.agmcGetPlayableDuration(clientId);
                }
                result.putString("e", String.valueOf(playable));
                Log.d(TAG, "AGMC_METHOD_GET_PLAYABLE_DURATION id = " + clientId);
            }
            break;
            case AGMC_METHOD_IS_PLAYING: {
                String clientId = data.getString("id", "");
                boolean isPlaying = false;
                if (aiLabsCore != null) {
                    isPlaying = aiLabsCore.agmcIsPlaying(clientId);
                }
                result.putBoolean("r", isPlaying);
            }
            break;
            case AGMC_METHOD_HAS_FOCUS: {
                String clientId = data.getString("id", "");
                boolean hasFocus = false;
                if (aiLabsCore != null) {
                    hasFocus = aiLabsCore.agmcHasFocus(clientId);
                }
                result.putBoolean("r", hasFocus);
                Log.v(TAG, "AGMC_METHOD_HAS_FOCUS id = " + clientId);
            }
            break;
            case AGMC_METHOD_ABANDON_FOCUS: {
                String clientId = data.getString("id", "");
                // A missing "virtual" flag defaults to true and is passed as the core's second
                // argument. Unlike the other queries, this one is also traced, synchronously on
                // the calling thread.
                boolean isDelay = data.getBoolean("virtual", true);
                boolean abandon = false;
                if (aiLabsCore != null) {
                    abandon = aiLabsCore.agmcAbandonFocus(clientId, isDelay);
                }
                result.putBoolean("r", abandon);
                Log.v(TAG, "AGMC_METHOD_ABANDON_FOCUS id = " + clientId);

                Map<String, String> properties = new HashMap<>();
                properties.put("clientId", clientId);
                properties.put("virtual", String.valueOf(isDelay));
                properties.put("result", String.valueOf(abandon));
                sendTrace(AGMC_METHOD_ABANDON_FOCUS, properties);
            }
            break;
            case AGMC_METHOD_SET_SPEED: {
                mHandler.sendMessage(Message.obtain(mHandler, AGMC_METHOD_SET_SPEED, data));
            }
            break;
            case AGMC_METHOD_MUSIC_CONTROL: {
                mHandler.sendMessage(Message.obtain(mHandler, AGMC_METHOD_MUSIC_CONTROL, data));
            }
            break;
            case AGMC_METHOD_ADD_PLAYER_PARAM: {
                mHandler.sendMessage(Message.obtain(mHandler, AGMC_METHOD_ADD_PLAYER_PARAM, data));
            }
            break;
        }

        return result;
    }

    @Override
    public void onDied(AbstractCommu client) {
        // Builds a bundle shaped like a client's own unregister request, so a dead client goes
        // through the same unlink, removal and release steps on the handler thread.
        if (client instanceof MediaClient) {
            MediaClient mc = (MediaClient) client;
            String clientId = mc.getClientId();
            Bundle data = new Bundle();
            data.putString("e", clientId);
            //unregister on the handler thread
            mHandler.sendMessage(Message.obtain(mHandler, MediaService.AGMC_METHOD_UNREGISTER_CALLBACK, data));
            Log.e(TAG, "media client dead, id = " + clientId);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        AiLabsCore aiLabsCore = AiLabsCore.getInstance();
        switch (msg.what) {
            case AGMC_METHOD_REGISTER_CALLBACK: {
                Bundle data = (Bundle) msg.obj;
                IBinder binder = AbstractCommu.getBinder(data);
                String clientId = AbstractCommu.getString(data);
                // The client is linked for death notices and stored in the map before the core is
                // touched. This way it is tracked even when the core is not available and the init
                // is deferred to the retry path.
                MediaClient client = new MediaClient(getContext(), binder, this);
                client.setClientId(clientId);
                client.linkToDeath();
                mClientMap.put(clientId, client);
                if (aiLabsCore != null) {
                    // Registers this object as the core's status listener on the first
                    // registration that finds the core available; later registrations skip it.
                    if (!isRegisterListener) {
                        aiLabsCore.agmcRegisterCallback(this);
                        isRegisterListener = true;
                    }

                    aiLabsCore.agmcInit(clientId);

                    Map<String, String> properties = new HashMap<>();
                    properties.put("clientId", clientId);
                    sendTrace(AGMC_METHOD_REGISTER_CALLBACK, properties);
                    Log.d(TAG, "AGMC_METHOD_REGISTER_CALLBACK id = " + clientId);
                } else {
                    Log.e(TAG, "register callback core is null");
                    // With no core, init is retried every 1000 ms by AGMC_METHOD_REGISTER_RETRY.
                    // No init trace is sent on this path, including when the retry later succeeds.
                    mHandler.sendMessageDelayed(Message.obtain(mHandler, AGMC_METHOD_REGISTER_RETRY, clientId), 1000);
                }
            }
            break;
            case AGMC_METHOD_UNREGISTER_CALLBACK: {
                Bundle data = (Bundle) msg.obj;
                String clientId = AbstractCommu.getString(data);
                // A request without an id is dropped before any map or core access.
                if (clientId == null) {
                    break;
                }
                MediaClient client = mClientMap.get(clientId);
                // Stops death notifications for the departing client. An id with no map entry
                // still gets agmcRelease and a release trace.
                if (client != null) {
                    client.unlinkToDeath();
                }

                mClientMap.remove(clientId);

                if (aiLabsCore != null) {
                    aiLabsCore.agmcRelease(clientId);
                }

                Map<String, String> properties = new HashMap<>();
                properties.put("clientId", clientId);
                sendTrace(AGMC_METHOD_UNREGISTER_CALLBACK, properties);

                Log.d(TAG, "AGMC_METHOD_UNREGISTER_CALLBACK id = " + clientId);
            }
            break;
            case AGMC_METHOD_PLAY: {
                Bundle data = (Bundle) msg.obj;
                // The media description arrives as a JSON string parsed into AgmcMedia, while the
                // target client comes from the separate "id" key. The trace copies its exclusive,
                // audioUrl and extraData fields.
                String json = AbstractCommu.getString(data);
                final AgmcMedia media = new AgmcMedia(json);

                String clientId = data.getString("id", "");
                if (aiLabsCore != null) {
                    aiLabsCore.agmcPlay(clientId, media);
                }

                Map<String, String> properties = new HashMap<>();
                properties.put("clientId", clientId);
                properties.put("exclusive", String.valueOf(media.exclusive));
                properties.put("audioUrl", media.audioUrl);
                properties.put("extraData", media.extraData);
                sendTrace(AGMC_METHOD_PLAY, properties);

                Log.d(TAG, "AGMC_METHOD_PLAY id = " + clientId);
            }
            break;
            case AGMC_METHOD_SET_FADE_IN: {
                Bundle data = (Bundle) msg.obj;
                String clientId = data.getString("id", "");
                // Missing "range", "start" or "end" keys read as 0 and 0.0f.
                int offset = data.getInt("range");
                float from = data.getFloat("start");
                float to = data.getFloat("end");
                if (aiLabsCore != null) {
                    aiLabsCore.agmcSetFadeIn(clientId, offset, from, to);
                }

                Map<String, String> properties = new HashMap<>();
                properties.put("clientId", clientId);
                properties.put("range", String.valueOf(offset));
                properties.put("start", String.valueOf(from));
                properties.put("end", String.valueOf(to));
                sendTrace(AGMC_METHOD_SET_FADE_IN, properties);
                Log.d(TAG, "AGMC_METHOD_SET_FADE_IN id = " + clientId);
            }
            break;
            case AGMC_METHOD_SET_VOLUME: {
                Bundle data = (Bundle) msg.obj;
                String clientId = data.getString("id", "");
                // The volume travels as a string and is parsed here, so "0.5" becomes 0.5f. A null
                // or unparsable string skips the core call, but the raw string is still traced
                // under "position".
                String position = AbstractCommu.getString(data);
                if (aiLabsCore != null) {
                    try {
                        aiLabsCore.agmcSetVolume(clientId, Float.parseFloat(position));
                    } catch (NumberFormatException | NullPointerException e) {
                        e.printStackTrace();
                    }
                }

                Map<String, String> properties = new HashMap<>();
                properties.put("clientId", clientId);
                properties.put("position", position);
                sendTrace(AGMC_METHOD_SET_VOLUME, properties);
                Log.d(TAG, "AGMC_METHOD_SET_VOLUME id = " + clientId);
            }
            break;
            case AGMC_METHOD_STOP: {
                Bundle data = (Bundle) msg.obj;
                String clientId = data.getString("id", "");
                if (aiLabsCore != null) {
                    aiLabsCore.agmcStop(clientId);
                }

                Map<String, String> properties = new HashMap<>();
                properties.put("clientId", clientId);
                sendTrace(AGMC_METHOD_STOP, properties);
                Log.d(TAG, "AGMC_METHOD_STOP id = " + clientId);
            }
            break;
            case AGMC_METHOD_PAUSE: {
                Bundle data = (Bundle) msg.obj;
                String clientId = data.getString("id", "");
                if (aiLabsCore != null) {
                    aiLabsCore.agmcPause(clientId);
                }

                Map<String, String> properties = new HashMap<>();
                properties.put("clientId", clientId);
                sendTrace(AGMC_METHOD_PAUSE, properties);
                Log.d(TAG, "AGMC_METHOD_PAUSE id = " + clientId);
            }
            break;
            case AGMC_METHOD_RESUME: {
                Bundle data = (Bundle) msg.obj;
                String clientId = data.getString("id", "");
                if (aiLabsCore != null) {
                    aiLabsCore.agmcResume(clientId);
                }

                Map<String, String> properties = new HashMap<>();
                properties.put("clientId", clientId);
                sendTrace(AGMC_METHOD_RESUME, properties);
                Log.d(TAG, "AGMC_METHOD_RESUME id = " + clientId);
            }
            break;
            case AGMC_METHOD_SEEK_TO: {
                Bundle data = (Bundle) msg.obj;
                String clientId = data.getString("id", "");
                // The seek target must be an integer string: "1500" seeks to 1500, while "1500.0"
                // or null throws, is caught, and skips the seek. The trace is sent either way.
                String position = AbstractCommu.getString(data);
                if (aiLabsCore != null) {
                    try {
                        aiLabsCore.agmcSeekTo(clientId, Long.parseLong(position));
                    } catch (NumberFormatException | NullPointerException e) {
                        e.printStackTrace();
                    }
                }

                Map<String, String> properties = new HashMap<>();
                properties.put("clientId", clientId);
                properties.put("position", position);
                sendTrace(AGMC_METHOD_SEEK_TO, properties);
                Log.d(TAG, "AGMC_METHOD_SEEK_TO id = " + clientId);
            }
            break;
            case AGMC_METHOD_SET_SPEED: {
                Bundle data = (Bundle) msg.obj;
                String clientId = data.getString("id", "");
                // Defaults are soundDelta 0 and speed 1 when the keys are missing.
                int soundDelta = data.getInt("soundDelta", 0);
                float speed = data.getFloat("speed", 1);
                if (aiLabsCore != null) {
                    aiLabsCore.agmcSetSpeed(clientId, soundDelta, speed);
                }

                Map<String, String> properties = new HashMap<>();
                properties.put("clientId", clientId);
                properties.put("soundDelta", String.valueOf(soundDelta));
                properties.put("speed", String.valueOf(speed));
                sendTrace(AGMC_METHOD_SET_SPEED, properties);
                Log.d(TAG, "AGMC_METHOD_SET_SPEED id = " + clientId + " soundDelta = " + soundDelta + " speed = " + speed);
            }
            break;
            case AGMC_METHOD_MUSIC_CONTROL: {
                Bundle data = (Bundle) msg.obj;
                String clientId = data.getString("id", "");
                String payload = data.getString("payload", "");
                int controlType = data.getInt("controlType", -1);

                Log.d(TAG, "AGMC_METHOD_MUSIC_CONTROL id = " + clientId + " controlType = " + controlType);

                // Cloud events and the trace are both skipped when the core is not available. Only
                // the play-mode and quality controls use "payload", passing it as
                // "buttonContexts". Errors from building the JSON are caught, so the event is
                // still sent with whatever fields were set.
                if (aiLabsCore != null) {
                    JSONObject eventData = new JSONObject();
                    switch (controlType) {
                        case MUSIC_CONTROL_NEXT:
                            try {
                                eventData.put("buttonId", "ContentNext");
                                eventData.put("interactionType", "BUTTON_ONLY");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            aiLabsCore.sendEventToCloud("AliGenie.Button", "CommandIssued", eventData.toString(), false);
                            break;
                        case MUSIC_CONTROL_PREVIOUS:
                            try {
                                eventData.put("buttonId", "ContentPrevious");
                                eventData.put("interactionType", "BUTTON_ONLY");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            aiLabsCore.sendEventToCloud("AliGenie.Button", "CommandIssued", eventData.toString(), false);
                            break;
                        case MUSIC_CONTROL_ADD_FAVORITE:
                            try {
                                eventData.put("buttonId", "AddFavorite");
                                eventData.put("interactionType", "BUTTON_ONLY");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            aiLabsCore.sendEventToCloud("AliGenie.Button", "CommandIssued", eventData.toString(), false);
                            break;
                        case MUSIC_CONTROL_CANCEL_FAVORITE:
                            try {
                                eventData.put("buttonId", "CancelFavorite");
                                eventData.put("interactionType", "BUTTON_ONLY");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            aiLabsCore.sendEventToCloud("AliGenie.Button", "CommandIssued", eventData.toString(), false);
                            break;
                        case MUSIC_CONTROL_REFRESH:
                            // Refresh goes to a different namespace with an empty event body
                            // instead of a button payload.
                            aiLabsCore.sendEventToCloud("AliGenie.Audio", "RefreshPlay", "", false);
                            break;
                        case MUSIC_CONTROL_SET_PLAY_MODE:
                            try {
                                eventData.put("buttonContexts", payload);
                                eventData.put("buttonId", "ChangePlayMode");
                                eventData.put("interactionType", "BUTTON_ONLY");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            aiLabsCore.sendEventToCloud("AliGenie.Button", "CommandIssued", eventData.toString(), false);
                            break;
                        case MUSIC_CONTROL_SET_QUALITY:
                            try {
                                eventData.put("buttonContexts", payload);
                                eventData.put("buttonId", "SoundQualitySelect");
                                eventData.put("interactionType", "BUTTON_ONLY");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            aiLabsCore.sendEventToCloud("AliGenie.Button", "CommandIssued", eventData.toString(), false);
                            break;
                    }

                    Map<String, String> properties = new HashMap<>();
                    properties.put("clientId", clientId);
                    properties.put("controlType", String.valueOf(controlType));
                    if (!TextUtils.isEmpty(payload)) {
                        properties.put("payload", payload);
                    }

                    sendTrace(AGMC_METHOD_MUSIC_CONTROL, properties);
                }
            }
            break;
            case AGMC_METHOD_ADD_PLAYER_PARAM: {
                Bundle data = (Bundle) msg.obj;
                String clientId = data.getString("id", "");
                String key = data.getString("key", "");
                String value = data.getString("value", "");
                // A missing "append" defaults to true. This command only records a trace and a log
                // line with the key and value; no core call is made here.
                boolean append = data.getBoolean("append", true);

                Map<String, String> properties = new HashMap<>();
                properties.put("clientId", clientId);
                properties.put("key", key);
                properties.put("value", value);
                properties.put("append", String.valueOf(append));
                sendTrace(AGMC_METHOD_ADD_PLAYER_PARAM, properties);

                Log.d(TAG, "AGMC_METHOD_ADD_PLAYER_PARAM id = " + clientId + " key = " + key + " value = " + value + " value = " + value);
            }
            break;
            case AGMC_METHOD_REGISTER_RETRY: {
                // Repeats the registration steps that need the core, for a client already in the
                // map, and re-posts itself every 1000 ms for as long as the core is not available.
                String clientId = (String) msg.obj;
                if (aiLabsCore != null) {
                    if (!isRegisterListener) {
                        aiLabsCore.agmcRegisterCallback(this);
                        isRegisterListener = true;
                    }

                    aiLabsCore.agmcInit(clientId);
                } else {
                    Log.e(TAG, "register callback core is null");
                    mHandler.sendMessageDelayed(Message.obtain(mHandler, AGMC_METHOD_REGISTER_RETRY, clientId), 1000);
                }
                Log.d(TAG, "AGMC_METHOD_REGISTER_RETRY id = " + clientId);
            }
            break;
            case AGMC_METHOD_STATUS_CALLBACK: {
                Bundle data = (Bundle) msg.obj;
                // Delivery is looked up by the "id" set in onStatusCallback. For an id with no
                // registered client, the map returns null (or throws for a null id); the exception
                // is caught and the update is dropped.
                String clientId = data.getString("id");
                try {
                    MediaClient client = mClientMap.get(clientId);
                    client.onStatusCallback(AGMC_METHOD_STATUS_CALLBACK, data);
                    Log.d(TAG, "AGMC_METHOD_STATUS_CALLBACK id = " + clientId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            break;
        }

        return true;
    }

    @Override
    public void onStatusCallback(String clientId, int playId, int status, String extra) {
        Log.d(TAG, "onStatusCallback id = " + clientId + " status = " + status + " data = " + extra);

        Bundle data = new Bundle();
        data.putString("id", clientId);
        data.putInt("playId", playId);
        data.putInt("status", status);
        data.putString("data", extra);

        mHandler.sendMessage(Message.obtain(mHandler, AGMC_METHOD_STATUS_CALLBACK, data));

        Map<String, String> properties = new HashMap<>();
        properties.put("clientId", clientId);
        properties.put("playId", String.valueOf(playId));
        properties.put("status", String.valueOf(status));
        properties.put("data", extra);
        sendTrace(AGMC_METHOD_STATUS_CALLBACK, properties);
    }

    private void sendTrace(int method, Map<String, String> properties) {
        String id = "";
        // Maps a command code to a trace id. Codes with no case here, such as the position,
        // duration, playing and focus queries or REGISTER_RETRY, leave the id empty, so nothing is
        // sent.
        switch (method) {
            case AGMC_METHOD_REGISTER_CALLBACK:
                id = "init";
                break;
            case AGMC_METHOD_UNREGISTER_CALLBACK:
                id = "release";
                break;
            case AGMC_METHOD_PLAY:
                id = "play";
                break;
            case AGMC_METHOD_SET_FADE_IN:
                id = "set_fade_in";
                break;
            case AGMC_METHOD_SET_VOLUME:
                id = "set_volume";
                break;
            case AGMC_METHOD_STOP:
                id = "stop";
                break;
            case AGMC_METHOD_PAUSE:
                id = "pause";
                break;
            case AGMC_METHOD_RESUME:
                id = "resume";
                break;
            case AGMC_METHOD_SEEK_TO:
                id = "seek_to";
                break;
            case AGMC_METHOD_ADD_PLAYER_PARAM:
                id = "add_player_param";
                break;
            case AGMC_METHOD_STATUS_CALLBACK:
                id = "status_change";
                break;
            case AGMC_METHOD_SET_SPEED:
                id = "set_speed";
                break;
            case AGMC_METHOD_ABANDON_FOCUS:
                id = "abandon_focus";
                break;
            case AGMC_METHOD_MUSIC_CONTROL:
                id = "music_control";
                break;
        }

        if (TextUtils.isEmpty(id) || properties == null) {
            return;
        }

        AguiCtx ctrl = AguiCtx.getInstance();
        // Tracing is skipped when the shared context or its trace interface is not available; all
        // events use the "android_agmc_service" category.
        if (ctrl != null && ctrl.getTraceInterface() != null) {
            ctrl.getTraceInterface().send(id, "android_agmc_service", properties);
        }
    }

    /**
     * Finds the process name for a pid among the running processes and keeps only the part before
     * ":", so "com.foo:remote" becomes "com.foo". It returns "" when the pid is not listed or the
     * lookup throws.
     */
    private String getAppPkg(int pid) {
        String procName = "";
        try {
            ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo proc : procList) {
                    if (proc.pid == pid) {
                        procName = proc.processName;
                        if (!TextUtils.isEmpty(procName) && procName.contains(":")) {
                            procName = procName.split(":")[0];
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return procName;
    }


}
