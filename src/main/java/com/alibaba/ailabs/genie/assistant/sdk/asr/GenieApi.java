/*
 * Bridges static calls to a content provider under AUTHORITY, and turns that provider's change
 * notifications back into callbacks. Writes go out as insert calls whose ContentValues carry a
 * METHOD code, and many of them are posted to Router's handler so the caller does not wait. Reads
 * go out as query calls whose selection string is a JSON object holding the method code and
 * optional data; the answer comes back in the cursor's extras under "data". A lazily built
 * singleton holds the application context, the main-thread handler and the observer state: at most
 * one tracked TTS session, at most one live observer per Orange collection key, and one
 * media-status observer that lives while the static listener list is non-empty. Exceptions thrown
 * by provider calls are caught and printed, so readers fall back to a fixed default value.
 */
package com.alibaba.ailabs.genie.assistant.sdk.asr;

import android.annotation.SuppressLint;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ailabs.genie.assistant.sdk.agis.AgisManager;
import com.alibaba.ailabs.ipc.Router;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.alibaba.ailabs.ipc.utils.Utils.closeQuietly;
import static com.alibaba.ailabs.ipc.utils.Utils.releaseQuietly;

/**
 * Outside code reaches this class only through its static methods, because both the constructor
 * and getInstance are private.
 */
@SuppressLint("NewApi")
public class GenieApi {
    public static final int ALARM_SATRT_STATUS = 1004;
    public static final int ALARM_FINISH_STATUS = 1005;
    public static final int ALARM_FOREGROUND_STATUS = 1006;
    public static final int ALARM_BACKGROUND_STATUS = 1007;
    public static final int ALARM_DATA_SYNC = 1008;
    public static final String AGIS_SERVER = "com.alibaba.ailabs.genie.assistant.server";
    public static final int NO_WAKEUP = -1;
    public static final int WAKEUP_VOICEPRINT = 3;
    public static final int WAKEUP_ORAL_EVALUATION = 15;
    // 主动触发类型
    public static final int ACTIVE = 0;
    public static final int CONTIUNITY = 1;  //免wakeup
    public static final int CLOUD = 2;
    public static final int VOICEPRINT = 3;
    public static final int SHORTCUT = 4;
    public static final int VOICEMESSAGE = 5;
    public static final int DOMAINDIRECT = 6;
    public static final int PRESS = 7;
    // 免wakeup
    public static final int WAKEUP_CONTIUNITY = 1;


    @Deprecated
    public static final int GENIE_TEXT_TYPE_NORMAL = 10001;  //普通query回复
    @Deprecated
    public static final int GENIE_TEXT_TYPE_TIPS = 10002;  //提示语
    @Deprecated
    public static final int GENIE_TEXT_TYPE_MESSAGE = 10003;  //情景消息
    public static final int GENIE_SINGLE_TEXT_TYPE_MESSAGE = 10004;  //单条情景消息

    /**
     * Inclusive upper bound checked by the list form of updateGenieText. The page-name form stops
     * at GENIE_TEXT_TYPE_MESSAGE instead.
     */
    public static final int GENIE_TEXT_TYPE_MAX = 20000;

    /**
     * updateCallStatus forwards whatever int it receives without checking it against these values.
     */
    public static final int CALL_STAUS_IDLE = 0;
    public static final int CALL_STAUS_CALLING = 1;
    public static final int CALL_STAUS_INCOMING = 2;
    public static final int CALL_STAUS_ESTABLISHED = 3;

    public static final int UI_POLICY_NORMAL = 0;

    public static final int UI_POLICY_TOAST = 1;

    public static final int LAN_CONTROL_MSG = 0;
    public static final int LAN_COMMON_MSG = 1;

    public static final String AUTHORITY = "com.alibaba.ailabs.genie.assistant.provider";

    /**
     * Receives status changes for a session started by playTTS or attached by registerTtsCallback.
     * Statuses from provider notifications arrive on the main thread. The STATUS_EXCEPTION sent
     * when a session is replaced runs on the thread that caused the replacement.
     */
    public interface onTtsListener {
        /*
         * 开始播放
         */
        public static final int STATUS_START = 1;
        /*
         * 播放打断
         */
        public static final int STATUS_STOP = 2;
        /*
         * 正常结束
         */
        public static final int STATUS_NORMAL = 0;
        /*
         * 播放异常
         */
        public static final int STATUS_EXCEPTION = 3;

        public void onTtsCallback(int sessionId, int status);
    }

    /**
     * Gets the raw "status" query parameter of each change notification for a registered
     * collection key, on the main thread. A notification without that parameter passes null.
     */
    public interface OrangeCallback {
        public void onUpdate(String value);
    }

    private final static String TAG = "AliTVASRManager";
    /**
     * Shared by every caller in the process and guarded by synchronizing on the list itself. Its
     * size decides when the single media-status observer is registered or dropped.
     */
    private final static List<MediaStatusReport.MediaListener> mMediaListeners = new ArrayList<MediaStatusReport.MediaListener>();
    /**
     * Path segment of the base URI. Observers append /mediaStatus, /<sessionId> or /<collection>
     * to it.
     */
    private final static String TABLE_GENIEAP_NAME = "GenieApi";
    /**
     * Key names used as ContentValues columns, as query JSON fields and as notification query
     * parameters; changing a spelling changes what the provider receives.
     */
    private final static String IS_SHOW = "isShow";
    private final static String WAKEUP_TYPE = "wakeupType";
    private final static String PKG = "pkg";
    private final static String PARAM = "param";
    private final static String METHOD = "method";
    private final static String TTS = "tts";
    private final static String DATA = "data";
    private final static String STATUS = "status";
    private final static String RET = "ret";
    private final static String SESSION_ID = "sessionId";
    private final static String IS_OPEN_MIC = "isOpenMic";
    private final static String IGNORE_MUTE = "ignoreMute";
    private final static String TYPE = "type";
    private final static String SECRET_KEY = "secretKey";
    private final static String SOURCE = "source";
    private final static String DESTINATION = "destination";
    private final static String FEEDBACK = "feedback";
    private final static String KEY_ATTACHCNT = "attachmentCnt";
    private final static String KEY_EVENTNAME = "eventName";
    private final static String KEY_EVENTNS = "eventNs";
    private final static String KEY_PAYLOAD = "payload";
    /**
     * Operation codes sent under "method". Each request carries exactly one, either as a
     * ContentValues entry for insert or as a JSON field in the selection for query.
     */
    private final static int METHOD_showUi = 1;
    private final static int METHOD_isShown = 2;
    private final static int METHOD_setGenieText = 3;
    private final static int METHOD_playTTS = 4;
    private final static int METHOD_stopTTS = 5;
    private final static int METHOD_updatePageWakeupWordType = 6;
    private final static int METHOD_ALARM_STATUS_SYNC = 7;
    private final static int METHOD_getServerSessionId = 8;
    private final static int METHOD_setGenieTextEx = 9;
    private final static int METHOD_updateCorpusData = 10;
    private final static int METHOD_exitSession = 11;
    private final static int METHOD_isONLINE = 12;
    private final static int METHOD_getWakeupType = 13;
    private final static int METHOD_getMediaPolicy = 14;
    private final static int METHOD_skillAttempt = 15;
    private final static int METHOD_callStatus = 16;
    private final static int METHOD_SENDTOGW = 17;
    private final static int METHOD_skillAttemptByButton = 18;
    private final static int METHOD_cancelMultiDialog = 19;
    private final static int METHOD_userHistoryReport = 20;
    private final static int METHOD_wakeupLcMoudle = 21;
    private final static int METHOD_getOrangeConfig = 22;
    private final static int METHOD_informJump = 23;
    private final static int METHOD_getLanConnectinfo = 24;
    private final static int METHOD_sendLanPacket = 25;
    private final static int METHOD_STANBY = 26;

    /**
     * Application context taken in the constructor and used for all observer registrations.
     */
    private Context mContext;
    /**
     * The single TTS session currently tracked. It is replaced or cleared only inside
     * synchronized(this) in the setOnTtsInfo overloads.
     */
    private onTtsInfo mOnTtsInfo;
    /**
     * Replaced with a new observer on each registerStatusObserver call, and read by
     * unregisterStatusObserver.
     */
    private MediaStatusObserver mStatusObserver;
    /**
     * Main-looper handler given to every observer, so each onChange runs on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Maps a collection key to its observer. Every read and write happens under
     * synchronized(this).
     */
    private HashMap<String, OrangeObserver> mOrangeinfos = new HashMap<String, OrangeObserver>();

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static GenieApi gInstance;

    /**
     * Observer bound to one session id. It forwards each status to its listener until the listener
     * is cleared, which happens in the terminal branch below, on replacement and in stopTTS.
     */
    private class onTtsInfo extends ContentObserver {
        /**
         * The id playTTS got back from the provider, or the caller's id in registerTtsCallback. It
         * is also the last path segment this observer is registered on.
         */
        int sessionId;
        private onTtsListener listener;

        public onTtsInfo(Handler handler, int id, onTtsListener listener) {
            super(handler);
            this.sessionId = id;
            this.listener = listener;
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            Log.d(TAG, "onChange selfChange = " + selfChange + ", uri = " + uri.toString());
            if (listener == null) {
                return;
            }
            try {
                // The status must arrive as a "status" query parameter. A missing or non-numeric
                // value throws NumberFormatException, which the catch below logs, and the
                // notification is dropped.
                int status = Integer.valueOf(uri.getQueryParameter(STATUS));
                // Every status, STATUS_START included, reaches the listener before the terminal
                // check runs.
                listener.onTtsCallback(sessionId, status);
                // STATUS_NORMAL, STATUS_STOP and STATUS_EXCEPTION are treated as terminal; the
                // listener is nulled first so a late onChange returns early, then the observer
                // unregisters itself.
                if (status == onTtsListener.STATUS_NORMAL || status == onTtsListener.STATUS_STOP
                        || status == onTtsListener.STATUS_EXCEPTION) {
                    /* unregister after playing callback done */
                    listener = null;
                    // With unregister true, this clears mOnTtsInfo only if it still points at this
                    // observer, then unregisters the observer without sending a second callback.
                    setOnTtsInfo(this, true, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Observer for one collection key. Unlike onTtsInfo it never clears its own listener, so it
     * keeps forwarding until something unregisters it.
     */
    private class OrangeObserver extends ContentObserver {
        private OrangeCallback listener;
        String orangeKey;

        public OrangeObserver(Handler handler, String key, OrangeCallback listener) {
            super(handler);
            this.listener = listener;
            this.orangeKey = key;
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            Log.d(TAG, "onChange selfChange = " + selfChange + ", uri = " + uri.toString());
            if (listener == null) {
                return;
            }
            try {
                // Read as a raw string with no parsing, so a missing parameter gives null instead
                // of an exception.
                String data = uri.getQueryParameter(STATUS);
                listener.onUpdate(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static, so it holds no reference to the singleton. It parses each notification and fans it
     * out to the static listener list.
     */
    private static class MediaStatusObserver extends ContentObserver {
        MediaStatusObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            Log.d(TAG, "MediaStatusObserver uri = " + uri.toString());

            try {
                // type and status must both be integers; if either is missing or non-numeric, the
                // parse throws and no listener hears that notification. pkg and info may be absent
                // and then pass through as null.
                int type = Integer.parseInt(uri.getQueryParameter(TYPE));
                int statue = Integer.parseInt(uri.getQueryParameter(STATUS));
                String appName = uri.getQueryParameter(PKG);
                String param = uri.getQueryParameter("info");
                notifyMediaStatus(type, statue, appName, param);
                Log.d(TAG, "MediaStatusObserver notify finish, pkg = " + appName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Callbacks run over a copy of the list taken under its lock, so a listener may register or
     * unregister from inside its callback.
     */
    private static void notifyMediaStatus(int type, int statue, String appName, String param) {
        List<MediaStatusReport.MediaListener> listeners;
        synchronized (mMediaListeners) {
            listeners = new ArrayList<>(mMediaListeners);
        }
        // Listeners run on the main thread in registration order. An exception from one ends the
        // loop and is caught in onChange, so listeners after it miss that update.
        for (MediaStatusReport.MediaListener l : listeners) {
            l.onMediaStatusUpdate(type, statue, appName,param);
        }
    }

    /**
     * Posts to Router's handler, so the call returns at once and the insert runs later on that
     * handler's thread. The provider receives only isShow and the method code.
     */
    private static void showUi(Context context, final boolean isShow) {
        Router.getHandler().post(new Runnable() {
            public void run() {
            ContentProviderClient client = null;
            try {
                ContentResolver contentResolver = context.getContentResolver();
                Uri uri = Uri.parse("content://" + AUTHORITY + "/" + TABLE_GENIEAP_NAME);
                // An unstable client does not tie the caller's life to the provider process. If no
                // provider matches the authority this returns null, the insert then throws, and
                // the catch logs it.
                client = contentResolver.acquireUnstableContentProviderClient(uri);

                ContentValues values = new ContentValues();
                values.put(IS_SHOW, isShow);
                values.put(METHOD, METHOD_showUi);
                client.insert(uri, values);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Released in finally, so the client is let go even when insert throws.
                releaseQuietly(client);
            }
            }
        });
    }

    public static void showUi(Context context) {
        showUi(context, true);
    }

    public static void hideUi(Context context) {
        showUi(context, false);
    }

    /**
     * Wraps status and info as JSON {"type": status, "data": info}, sends it as PARAM, and runs
     * asynchronously. A null info leaves "data" out, because JSONObject.put with a null value
     * removes the key.
     */
    public static void AlarmStatusSync(final Context context, int status, String info) {
        final int status_ = status;
        final String info_ = info;
        Router.getHandler().post(new Runnable() {
            public void run() {
            ContentProviderClient client = null;
            try {
                ContentResolver contentResolver = context.getContentResolver();
                Uri uri = Uri.parse("content://" + AUTHORITY + "/" + TABLE_GENIEAP_NAME);
                client = contentResolver.acquireUnstableContentProviderClient(uri);

                ContentValues values = new ContentValues();
                JSONObject obj = new JSONObject();
                obj.put(TYPE, status_);
                obj.put(DATA, info_);
                values.put(PARAM, obj.toString());
                values.put(METHOD, METHOD_ALARM_STATUS_SYNC);
                client.insert(uri, values);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                releaseQuietly(client);
            }
            }
        });
    }

    /**
     * Queries on the calling thread and blocks for the provider round trip. The answer is read
     * from the cursor's extras, not its rows. Returns false if the provider is absent, the cursor
     * is null, or the extras lack "data".
     */
    public static boolean isUiShowing(Context context) {
        boolean isShowing = false;

        ContentProviderClient client = null;
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Uri uri = Uri.parse("content://" + AUTHORITY + "/" + TABLE_GENIEAP_NAME);
            client = contentResolver.acquireUnstableContentProviderClient(uri);

            JSONObject obj = new JSONObject();
            obj.put(METHOD, METHOD_isShown);
            // The selection argument carries the request, here {"method":2}; projection, selection
            // args and sort order are passed as null.
            cursor = client.query(uri, null, obj.toString(), null, null);
            Bundle extras = cursor.getExtras();
            isShowing = extras.getBoolean(DATA);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(cursor);
            releaseQuietly(client);
        }

        return isShowing;
    }

    /**
     * Posted asynchronously, and the type check runs on the handler thread. An out-of-range type
     * is dropped silently and never reported back to the caller.
     */
    public static void updateGenieText(final Context context, int type, List<String> data) {
        final int type_ = type;
        final List<String> data_ = data;

        Router.getHandler().post(new Runnable() {
            public void run() {
                // Accepts 10001 through 20000 inclusive. For example, 10004 and 20000 pass, while
                // 9999 or 20001 return without sending any request.
                if (type_ < GENIE_TEXT_TYPE_NORMAL || type_ > GENIE_TEXT_TYPE_MAX) {
                    return;
                }

                ContentProviderClient client = null;
                try {
                    ContentResolver contentResolver = context.getContentResolver();
                    Uri uri = Uri.parse("content://" + AUTHORITY + "/" + TABLE_GENIEAP_NAME);
                    client = contentResolver.acquireUnstableContentProviderClient(uri);

                    ContentValues values = new ContentValues();
                    JSONObject obj = new JSONObject();
                    JSONArray array = new JSONArray();

                    // A null or empty list still sends the request, with "data" as an empty JSON
                    // array.
                    if (data_ != null && !data_.isEmpty()) {
                        Iterator<String> it = data_.iterator();
                        while (it.hasNext()) {
                            array.put(it.next());
                        }
                    }

                    obj.put(TYPE, type_);
                    obj.put(DATA, array);
                    values.put(PARAM, obj.toString());
                    values.put(METHOD, METHOD_setGenieText);
                    client.insert(uri, values);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    releaseQuietly(client);
                }
            }
        });
    }

    /**
     * Page-name form: it accepts only types 10001 through 10003, and it also drops a null or empty
     * page name, so 10004 passes the list form but not this one. It sends the name as a plain
     * string under "data" with METHOD_setGenieTextEx.
     */
    public static void updateGenieText(final Context context, int type, String pageName) {
        final int type_ = type;
        final String pageName_ = pageName;

        Router.getHandler().post(new Runnable() {
            public void run() {
                if (type_ < GENIE_TEXT_TYPE_NORMAL || type_ > GENIE_TEXT_TYPE_MESSAGE || TextUtils.isEmpty(pageName_)) {
                    return;
                }

                ContentProviderClient client = null;
                try {
                    ContentResolver contentResolver = context.getContentResolver();
                    Uri uri = Uri.parse("content://" + AUTHORITY + "/" + TABLE_GENIEAP_NAME);
                    client = contentResolver.acquireUnstableContentProviderClient(uri);

                    ContentValues values = new ContentValues();
                    JSONObject obj = new JSONObject();

                    obj.put(TYPE, type_);
                    obj.put(DATA, pageName_);
                    values.put(PARAM, obj.toString());
                    values.put(METHOD, METHOD_setGenieTextEx);
                    client.insert(uri, values);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    releaseQuietly(client);
                }
            }
        });
    }

    /**
     * Sends the string unchanged as its own DATA column, not wrapped in JSON, and runs
     * asynchronously.
     */
    public static void updateCorpusData(final Context context, String data) {
        final String data_ = data;

        Router.getHandler().post(new Runnable() {
            public void run() {
            ContentProviderClient client = null;
            try {
                ContentResolver contentResolver = context.getContentResolver();
                Uri uri = Uri.parse("content://" + AUTHORITY + "/" + TABLE_GENIEAP_NAME);
                client = contentResolver.acquireUnstableContentProviderClient(uri);

                ContentValues values = new ContentValues();
                values.put(DATA, data_);
                values.put(METHOD, METHOD_updateCorpusData);
                client.insert(uri, values);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                releaseQuietly(client);
            }
            }
        });
    }

    /**
     * The pageName argument is sent under the wakeupType column, with the caller's package name
     * under pkg. The request is posted and returns immediately.
     */
    public static void updatePageWakeupWordType(final Context context, String pageName) {
        final String pageName_ = pageName;

        Router.getHandler().post(new Runnable() {
            public void run() {
            ContentProviderClient client = null;
            try {
                ContentResolver contentResolver = context.getContentResolver();
                Uri uri = Uri.parse("content://" + AUTHORITY + "/" + TABLE_GENIEAP_NAME);
                client = contentResolver.acquireUnstableContentProviderClient(uri);

                ContentValues values = new ContentValues();
                values.put(WAKEUP_TYPE, pageName_);
                values.put(PKG, context.getPackageName());
                values.put(METHOD, METHOD_updatePageWakeupWordType);
                client.insert(uri, values);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                releaseQuietly(client);
            }
            }
        });
    }

    /**
     * Forwards the int as the DATA column with no range check, posted asynchronously.
     */
    public static void updateCallStatus(final Context context, int status) {
        final int status_ = status;

        Router.getHandler().post(new Runnable() {
            public void run() {
            ContentProviderClient client = null;
            try {
                ContentResolver contentResolver = context.getContentResolver();
                Uri uri = Uri.parse("content://" + AUTHORITY + "/" + TABLE_GENIEAP_NAME);
                client = contentResolver.acquireUnstableContentProviderClient(uri);

                ContentValues values = new ContentValues();
                values.put(DATA, status_);
                values.put(METHOD, METHOD_callStatus);
                client.insert(uri, values);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                releaseQuietly(client);
            }
            }
        });
    }

    /*
     * 针对端上TVSDK技能的尝试性启动产品
     */
    public static void skillAttempt(final Context context, String skillName) {
        // The skill name goes as the DATA column. The request is posted, so this method returns
        // before the provider sees it.
        final String skillName_ = skillName;

        Router.getHandler().post(new Runnable() {
            public void run() {
            ContentProviderClient client = null;
            try {
                ContentResolver contentResolver = context.getContentResolver();
                Uri uri = Uri.parse("content://" + AUTHORITY + "/" + TABLE_GENIEAP_NAME);
                client = contentResolver.acquireUnstableContentProviderClient(uri);

                ContentValues values = new ContentValues();
                values.put(DATA, skillName_);
                values.put(METHOD, METHOD_skillAttempt);
                client.insert(uri, values);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                releaseQuietly(client);
            }
            }
        });
    }

    /**
     * Arguments map to columns in a way that is easy to misread: type goes to "type", data to
     * "param", extras to "data", and needNotify to "status" as a boolean. The request runs
     * asynchronously like the other writers.
     */
    public static void skillAttemptByButton(final Context context, int type, String data, String extras, boolean needNotify) {
        final int type_ = type;
        final String data_ = data;
        final String extras_ = extras;
        final boolean needNotify_ = needNotify;

        Router.getHandler().post(new Runnable() {
            public void run() {
            ContentProviderClient client = null;
            try {
                ContentResolver contentResolver = context.getContentResolver();
                Uri uri = Uri.parse("content://" + AUTHORITY + "/" + TABLE_GENIEAP_NAME);
                client = contentResolver.acquireUnstableContentProviderClient(uri);

                ContentValues values = new ContentValues();
                values.put(TYPE, type_);
                values.put(PARAM, data_);
                values.put(DATA, extras_);
                values.put(STATUS, needNotify_);
                values.put(METHOD, METHOD_skillAttemptByButton);
                client.insert(uri, values);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                releaseQuietly(client);
            }
            }
        });
    }

    public static void stopMultiDialog(final Context context) {
        // Goes through the button path with type 1, "CancelDialog" as param, no extras and no
        // notify. cancelMultiDialog below sends its own method code instead, so the two send
        // different requests.
        skillAttemptByButton(context, 1, "CancelDialog", null, false);
    }

    public static void cancelMultiDialog(final Context context) {
        Router.getHandler().post(new Runnable() {
            public void run() {
            ContentProviderClient client = null;
            try {
                ContentResolver contentResolver = context.getContentResolver();
                Uri uri = Uri.parse("content://" + AUTHORITY + "/" + TABLE_GENIEAP_NAME);
                client = contentResolver.acquireUnstableContentProviderClient(uri);

                ContentValues values = new ContentValues();
                // The method code is the only value in this request.
                values.put(METHOD, METHOD_cancelMultiDialog);
                client.insert(uri, values);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                releaseQuietly(client);
            }
            }
        });
    }

    /**
     * Synchronous query. Returns null on failure, or when the extras have no string under "data".
     */
    public static String getServerSessionId(Context context) {
        String sessionid = null;

        ContentProviderClient client = null;
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Uri uri = Uri.parse("content://" + AUTHORITY + "/" + TABLE_GENIEAP_NAME);
            client = contentResolver.acquireUnstableContentProviderClient(uri);

            JSONObject obj = new JSONObject();
            obj.put(METHOD, METHOD_getServerSessionId);
            cursor = client.query(uri, null, obj.toString(), null, null);
            Bundle extras = cursor.getExtras();
            sessionid = extras.getString(DATA);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(cursor);
            releaseQuietly(client);
        }

        return sessionid;
    }

    /**
     * Builds {"eventNs","eventName","attachmentCnt","payload"}, with atts_json put as a plain
     * string rather than parsed, so it arrives escaped inside param. The request is posted
     * asynchronously.
     */
    public static void sendTextMsgToGw(final Context context, String eventNs, String eventName, int attachementCnt, String atts_json) {
        final String eventNs_ = eventNs;
        final String eventName_ = eventName;
        final int attachementCnt_ = attachementCnt;
        final String atts_json_ = atts_json;

        Router.getHandler().post(new Runnable() {
            public void run() {
            ContentProviderClient client = null;
            try {
                ContentResolver contentResolver = context.getContentResolver();
                Uri uri = Uri.parse("content://" + AUTHORITY + "/" + TABLE_GENIEAP_NAME);
                client = contentResolver.acquireUnstableContentProviderClient(uri);

                ContentValues values = new ContentValues();
                JSONObject obj = new JSONObject();
                obj.put(KEY_EVENTNS, eventNs_);
                obj.put(KEY_EVENTNAME, eventName_);
                obj.put(KEY_ATTACHCNT, attachementCnt_);
                obj.put(KEY_PAYLOAD, atts_json_);
                values.put(PARAM, obj.toString());
                values.put(METHOD, METHOD_SENDTOGW);
                client.insert(uri, values);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                releaseQuietly(client);
            }
            }
        });
    }

    /**
     * Shorter form that passes false for both ignoreMute and needCallback.
     */
    public static int playTTS(Context context, int sessionId, String tts, boolean isopenmic, int id, String secretKey, onTtsListener listener) {
        return playTTS(context, sessionId, tts, isopenmic, false, false, id, secretKey, listener);
    }

    /**
     * Runs on the calling thread: a query whose nested data object carries the text and flags,
     * returning the id found in extras under "data" (default -1). Only a positive id with a
     * non-null listener creates an observer, and that observer replaces any session already
     * tracked, whose listener first gets STATUS_EXCEPTION. A failure at any step returns -1.
     */
    public static int playTTS(Context context, int sessionId, String tts, boolean isopenmic, boolean ignoreMute, boolean needCallback, int id, String secretKey, onTtsListener listener) {
        int ret = -1;
        ContentProviderClient client = null;
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Uri uri = Uri.parse("content://" + AUTHORITY + "/" + TABLE_GENIEAP_NAME);
            client = contentResolver.acquireUnstableContentProviderClient(uri);

            JSONObject obj = new JSONObject();
            obj.put(METHOD, METHOD_playTTS);

            JSONObject data = new JSONObject();
            data.put(SESSION_ID, sessionId);
            data.put(TTS, tts);
            data.put(IS_OPEN_MIC, isopenmic);
            data.put(IGNORE_MUTE, ignoreMute);
            data.put(FEEDBACK, needCallback);

            // A null secret key is sent as an empty string, so the secretKey field is always
            // present.
            data.put(SECRET_KEY, secretKey == null ? "" : secretKey);
            data.put(PKG, context.getPackageName());

            // The id argument is sent under the wakeupType key, separate from sessionId.
            data.put(WAKEUP_TYPE, id);
            obj.put(DATA, data);

            cursor = client.query(uri, null, obj.toString(), null, null);
            Bundle extras = cursor.getExtras();
            ret = extras.getInt(DATA, -1);
            Log.e(TAG, "sessionId = " + sessionId + ", id = " + ret + ",isOpenMic = " + isopenmic + ", tts="+tts);

            if (ret > 0 && listener != null) {
                GenieApi api = GenieApi.getInstance(context);
                api.setOnTtsInfo(ret, listener);
            }
        } catch (Exception e) {
            // Keeps -1 as the single failure value, however far the call got before throwing.
            ret = -1;
            e.printStackTrace();
        } finally {
            closeQuietly(cursor);
            releaseQuietly(client);
        }

        return ret;
    }

    /**
     * Synchronous query. Source, destination and payload go as strings, and the statistics flag
     * goes under "type". Returns the int in extras under "data", or -1 on failure or when that key
     * is missing.
     */
    public static int informJump(final Context context, String source, String destination, String payload, boolean statistics) {
        int status = -1;
        ContentProviderClient client = null;
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Uri uri = Uri.parse("content://" + AUTHORITY + "/" + TABLE_GENIEAP_NAME);
            client = contentResolver.acquireUnstableContentProviderClient(uri);
            JSONObject obj = new JSONObject();
            obj.put(METHOD, METHOD_informJump);

            JSONObject data = new JSONObject();
            data.put(SOURCE, source);
            data.put(DESTINATION, destination);
            // The literal "payload" is the same key that KEY_PAYLOAD holds.
            data.put("payload", payload);
            data.put(TYPE, statistics);
            obj.put(DATA, data);

            cursor = client.query(uri, null, obj.toString(), null, null);
            Bundle extras = cursor.getExtras();
            status = extras.getInt(DATA, -1);

            Log.e(TAG, "informJump result:" + status + ", source:" + source + ", destination:" + destination + ", payload:" + payload + ", statistics:" + statistics);
        } catch (Exception e) {
            status = -1;
            e.printStackTrace();
        } finally {
            closeQuietly(cursor);
            releaseQuietly(client);
        }

        return status;
    }

    /**
     * Adds under the list lock. Only the step from zero to one listener registers the shared
     * observer; later listeners reuse it. Adding the same listener twice stores it twice, and it
     * is then notified twice per update.
     */
    public static void registerMediaListener(Context context, MediaStatusReport.MediaListener listener) {
        synchronized (mMediaListeners) {
            mMediaListeners.add(listener);
            Log.d(TAG, "registerMediaListener:" + listener.toString());

            if (mMediaListeners.size() == 1) {
                GenieApi api = GenieApi.getInstance(context);
                if (api != null) {
                    api.registerStatusObserver();
                }
            }
        }
    }

    /**
     * Removes one occurrence. The observer is dropped only when the list becomes empty. Both this
     * method and registerMediaListener hold the list lock while calling into the singleton, so
     * observer registration and removal cannot interleave.
     */
    public static void unregisterMediaListener(Context context, MediaStatusReport.MediaListener listener) {
        synchronized (mMediaListeners) {
            mMediaListeners.remove(listener);
            Log.d(TAG, "unregisterMediaListener:" + listener.toString());

            if (mMediaListeners.isEmpty()) {
                GenieApi api = GenieApi.getInstance(context);
                if (api != null) {
                    api.unregisterStatusObserver();
                }
            }
        }
    }

    /**
     * Watches exactly .../GenieApi/mediaStatus, without descendants, and delivers through the main
     * handler to MediaStatusObserver. Each call creates a new observer and overwrites the field.
     */
    private void registerStatusObserver() {
        try {
            String url = "content://" + AUTHORITY + "/" + TABLE_GENIEAP_NAME + "/mediaStatus";
            Uri uri = Uri.parse(url);
            mStatusObserver = new MediaStatusObserver(getMainHandler());
            mContext.getContentResolver().registerContentObserver(uri, false, mStatusObserver);

            Log.d(TAG, "registerStatusObserver");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters whatever observer the field holds at that moment. Any exception is caught and
     * logged.
     */
    private void unregisterStatusObserver() {
        try {
            mContext.getContentResolver().unregisterContentObserver(mStatusObserver);

            Log.d(TAG, "unregisterStatusObserver");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps or clears the tracked session under the lock, then runs callbacks and unregistration
     * outside it, so listener code never runs while the monitor is held. With unregister true, the
     * given observer leaves the field only if it is still current, and it is silenced and
     * unregistered either way. With unregister false, it becomes current and is registered when
     * isCurr is set; the displaced observer gets STATUS_EXCEPTION if its listener is still set.
     */
    private void setOnTtsInfo(onTtsInfo info, boolean unregister, boolean isCurr) {
        onTtsInfo tmp = null;
        synchronized (this) {
            if (unregister) {
                tmp = info;
                if (mOnTtsInfo == info) {
                    mOnTtsInfo = null;
                }
            } else {
                tmp = mOnTtsInfo;
                mOnTtsInfo = info;
                if (isCurr && info != null) {
                    try {
                        // Session 42 gives .../GenieApi/42. notifyForDescendants is false, so only
                        // that exact path is watched.
                        String url = "content://" + AUTHORITY + "/" + TABLE_GENIEAP_NAME + "/" + info.sessionId;
                        Uri uri = Uri.parse(url);

                        Log.d(TAG, "register observer url = " + url);
                        mContext.getContentResolver().registerContentObserver(uri, false, info);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (tmp != null) {
            try {
                /* the previous TTS was replaced by a new one, notify its listener */
                if (!unregister && tmp.listener != null) {
                    tmp.listener.onTtsCallback(tmp.sessionId, onTtsListener.STATUS_EXCEPTION);
                }
                // Clearing the listener before unregistering makes any notification already queued
                // on the main handler return early in onChange.
                tmp.listener = null;
                Log.d(TAG, "unregister observer sessionId = " + tmp.sessionId);
                mContext.getContentResolver().unregisterContentObserver(tmp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds an observer on the main handler and makes it current, which registers it. playTTS
     * calls this only after the provider returns a positive id.
     */
    private void setOnTtsInfo(int sessionId, onTtsListener listener) {
        onTtsInfo info = new onTtsInfo(getMainHandler(), sessionId, listener);
        setOnTtsInfo(info, false, true);
    }

    /**
     * Drops the tracked observer only when its session id matches. A different or absent session
     * leaves the current one untouched. No callback is sent; the listener is simply cleared.
     */
    private void setOnTtsInfo(int sessionId) {
        onTtsInfo tmp = null;
        synchronized (this) {
            if ((mOnTtsInfo != null) && (mOnTtsInfo.sessionId == sessionId)) {
                tmp = mOnTtsInfo;
                mOnTtsInfo = null;
            }
        }

        if (tmp != null) {
            try {
                tmp.listener = null;
                mContext.getContentResolver().unregisterContentObserver(tmp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ignores ids of zero or below and null listeners. Otherwise it behaves like the playTTS
     * registration, including the STATUS_EXCEPTION sent to any session it replaces.
     */
    private void registerTtsCallback(int sessionId, onTtsListener listener) {
        if (sessionId <= 0 || listener == null) {
            return;
        }

        onTtsInfo info = new onTtsInfo(getMainHandler(), sessionId, listener);
        setOnTtsInfo(info, false, true);
    }

    /**
     * Synchronous query. Returns false on failure or when the extras lack "data".
     */
    public static boolean isOnLine(Context context) {
        boolean isOnLine = false;

        ContentProviderClient client = null;
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Uri uri = Uri.parse("content://" + AUTHORITY + "/" + TABLE_GENIEAP_NAME);
            client = contentResolver.acquireUnstableContentProviderClient(uri);

            JSONObject obj = new JSONObject();
            obj.put(METHOD, METHOD_isONLINE);
            cursor = client.query(uri, null, obj.toString(), null, null);
            Bundle extras = cursor.getExtras();
            isOnLine = extras.getBoolean(DATA);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(cursor);
            releaseQuietly(client);
        }

        return isOnLine;
    }


    /**
     * Attaches a listener to an existing session id. If AgisManager reports this id as the
     * previously ended TTS, the listener gets STATUS_STOP immediately on the calling thread and
     * nothing is registered. Bad input (an id of zero or below, a null listener or a null context)
     * is ignored with no callback.
     */
    public static void registerTtsCallback(Context context, int sessionId, onTtsListener listener) {
        if (sessionId > 0 && listener != null && context != null) {
            int lastSessionid = AgisManager.getInstance(context).getPreviousEndTts();
            if (lastSessionid == sessionId) {
                Log.d(TAG, "registerTtsCallback is end:" + sessionId);
                listener.onTtsCallback(sessionId, onTtsListener.STATUS_STOP);
            } else {
                GenieApi api = GenieApi.getInstance(context);
                api.registerTtsCallback(sessionId, listener);
            }
        }
    }

    /**
     * Identical to stopTTS, so unregistering also sends the provider a stop request for that
     * session.
     */
    public static void unregisterTtsCallback(Context context, int sessionId) {
        stopTTS(context, sessionId);
    }

    /**
     * Runs synchronously. It first drops the local observer if that observer tracks this session,
     * so the listener gets no stop callback, then sends the stop insert from the calling thread.
     */
    public static void stopTTS(Context context, int sessionId) {
        ContentProviderClient client = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();

            GenieApi api = GenieApi.getInstance(context);
            api.setOnTtsInfo(sessionId);

            Uri uri = Uri.parse("content://" + AUTHORITY + "/" + TABLE_GENIEAP_NAME);
            client = contentResolver.acquireUnstableContentProviderClient(uri);

            ContentValues values = new ContentValues();
            values.put(SESSION_ID, sessionId);
            values.put(METHOD, METHOD_stopTTS);
            client.insert(uri, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseQuietly(client);
        }
    }

    /**
     * 取消，退出当前会话
     */
    public static void exitSession(final Context context, String scene) {
        // The scene string is sent as DATA, and the request is posted asynchronously.
        final String scene_ = scene;

        Router.getHandler().post(new Runnable() {
            public void run() {
            ContentProviderClient client = null;
            try {
                ContentResolver contentResolver = context.getContentResolver();
                Uri uri = Uri.parse("content://" + AUTHORITY + "/" + TABLE_GENIEAP_NAME);
                client = contentResolver.acquireUnstableContentProviderClient(uri);

                ContentValues values = new ContentValues();
                values.put(DATA, scene_);
                values.put(METHOD, METHOD_exitSession);
                client.insert(uri, values);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                releaseQuietly(client);
            }
            }
        });
    }

    /**
     * Keeps only the application context, so passing an Activity does not hold that Activity in
     * the singleton.
     */
    private GenieApi(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Double-checked locking on the class. The first caller's context is used, and contexts from
     * later callers are ignored.
     */
    private static GenieApi getInstance(Context context) {
        if (gInstance == null) {
            synchronized (GenieApi.class) {
                if (gInstance == null) {
                    gInstance = new GenieApi(context);
                }
            }
        }

        return gInstance;
    }

    public Handler getMainHandler() {
        return mMainHandler;
    }

    /**
     * Synchronous query. Returns 0 on failure or when the key is missing, which is the same value
     * as ACTIVE.
     */
    public static int getWakeupType(Context context) {
        int ret = 0;
        ContentProviderClient client = null;
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Uri uri = Uri.parse("content://" + AUTHORITY + "/" + TABLE_GENIEAP_NAME);
            client = contentResolver.acquireUnstableContentProviderClient(uri);

            JSONObject obj = new JSONObject();
            obj.put(METHOD, METHOD_getWakeupType);
            cursor = client.query(uri, null, obj.toString(), null, null);
            Bundle extras = cursor.getExtras();
            ret = extras.getInt(DATA);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(cursor);
            releaseQuietly(client);
        }

        return ret;
    }


    /**
     * Sends type under "data" in the query JSON and reads the int answer back from the same key in
     * the extras. Returns 0 on failure.
     */
    public static int getMediaPolicy(Context context, int type) {
        int ret = 0;
        ContentProviderClient client = null;
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Uri uri = Uri.parse("content://" + AUTHORITY + "/" + TABLE_GENIEAP_NAME);
            client = contentResolver.acquireUnstableContentProviderClient(uri);

            JSONObject obj = new JSONObject();
            obj.put(METHOD, METHOD_getMediaPolicy);
            obj.put(DATA, type);

            cursor = client.query(uri, null, obj.toString(), null, null);
            Bundle extras = cursor.getExtras();
            ret = extras.getInt(DATA);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(cursor);
            releaseQuietly(client);
        }

        return ret;
    }

    /**
     * 用户行为上报
     *
     * @param context
     * @param firstLevel  一级类型
     * @param secondLevel 二级类型
     * @param dataDetail  数据详情
     * @param reservation 扩展信息
     */
    public static void userHistoryReport(final Context context, String firstLevel, String secondLevel, JSONObject dataDetail, JSONObject reservation) {
        final String firstLevel_ = firstLevel;
        final String secondLevel_ = secondLevel;
        final JSONObject dataDetail_ = dataDetail;
        final JSONObject reservation_ = reservation;

        Router.getHandler().post(new Runnable() {
            public void run() {
            ContentProviderClient client = null;
            try {
                ContentResolver contentResolver = context.getContentResolver();
                Uri uri = Uri.parse("content://" + AUTHORITY + "/" + TABLE_GENIEAP_NAME);
                client = contentResolver.acquireUnstableContentProviderClient(uri);

                // Optional parts are added only when present: secondType when non-empty,
                // dataDetail and extendInfo when non-null. A null firstLevel leaves firstType out,
                // since put with a null value removes the key.
                JSONObject allJson = new JSONObject();

                allJson.put("firstType", firstLevel_);

                if (!TextUtils.isEmpty(secondLevel_)) {
                    allJson.put("secondType", secondLevel_);
                }
                if (dataDetail_ != null) {
                    allJson.put("dataDetail", dataDetail_);
                }
                if (reservation_ != null) {
                    allJson.put("extendInfo", reservation_);
                }

                ContentValues values = new ContentValues();
                // The whole report goes as one JSON string in DATA, with the nested objects
                // serialized inline.
                values.put(DATA, allJson.toString());
                values.put(METHOD, METHOD_userHistoryReport);
                client.insert(uri, values);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                releaseQuietly(client);
            }
            }
        });
    }

    /*
     * 唤醒lc某个模块
     */
    public static void wakeupLcMoudle(final Context context, String data) {
        // The data string goes unchanged as DATA, and the request is posted asynchronously.
        final String data_ = data;

        Router.getHandler().post(new Runnable() {
            public void run() {
            ContentProviderClient client = null;
            try {
                ContentResolver contentResolver = context.getContentResolver();
                Uri uri = Uri.parse("content://" + AUTHORITY + "/" + TABLE_GENIEAP_NAME);
                client = contentResolver.acquireUnstableContentProviderClient(uri);

                ContentValues values = new ContentValues();
                values.put(DATA, data_);
                values.put(METHOD, METHOD_wakeupLcMoudle);
                client.insert(uri, values);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                releaseQuietly(client);
            }
            }
        });
    }

    /*
     * 获取lan的连接状态
     */
    public static String getLanConnectinfo(Context context) {
        // The empty string is returned only when the call throws. A reply without "data" makes
        // getString return null instead.
        String ret = "";
        ContentProviderClient client = null;
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Uri uri = Uri.parse("content://" + AUTHORITY + "/" + TABLE_GENIEAP_NAME);
            client = contentResolver.acquireUnstableContentProviderClient(uri);

            JSONObject obj = new JSONObject();
            obj.put(METHOD, METHOD_getLanConnectinfo);

            cursor = client.query(uri, null, obj.toString(), null, null);
            Bundle extras = cursor.getExtras();
            ret = extras.getString(DATA);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(cursor);
            releaseQuietly(client);
        }

        return ret;
    }

    /**
     * 发送lan封包
     *
     * @param context
     * @param type
     * @param data
     */
    public static void sendLanPacket(Context context, int type, String data) {
        // Synchronous even though it sends: it uses query rather than insert and ignores the
        // cursor, so the caller waits for the round trip. The request data is {"msgContent": data,
        // "msgType": type}, where LAN_CONTROL_MSG is 0 and LAN_COMMON_MSG is 1.
        ContentProviderClient client = null;
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Uri uri = Uri.parse("content://" + AUTHORITY + "/" + TABLE_GENIEAP_NAME);
            client = contentResolver.acquireUnstableContentProviderClient(uri);

            JSONObject obj = new JSONObject();
            obj.put(METHOD, METHOD_sendLanPacket);

            JSONObject data_obj = new JSONObject();
            data_obj.put("msgContent", data);
            data_obj.put("msgType", type);
            obj.put(DATA, data_obj);

            cursor = client.query(uri, null, obj.toString(), null, null);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(cursor);
            releaseQuietly(client);
        }
    }

    /**
     * 发送STANBY状态
     *
     * @param context
     */
    public static void sendStanby(Context context) {
        // Same query-and-discard pattern, carrying only the method code.
        ContentProviderClient client = null;
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Uri uri = Uri.parse("content://" + AUTHORITY + "/" + TABLE_GENIEAP_NAME);
            client = contentResolver.acquireUnstableContentProviderClient(uri);

            JSONObject obj = new JSONObject();
            obj.put(METHOD, METHOD_STANBY);

            cursor = client.query(uri, null, obj.toString(), null, null);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(cursor);
            releaseQuietly(client);
        }
    }

    /*
     * 注册监听orange配置变化
     */
    public static void regsiterOrangeCallback(Context context, String collection, OrangeCallback listener) {
        // Delegates to the singleton. The collection key becomes the last path segment of the
        // watched URI, so key "a" watches .../GenieApi/a.
        GenieApi api = GenieApi.getInstance(context);
        api.regsiterOrangeCallback(collection, listener);
    }

    /*
     * 注册监听orange配置变化
     */
    private void regsiterOrangeCallback(String collection, OrangeCallback listener) {
        // The new observer is registered before any previous one for the same key is unregistered,
        // so the key is never left unwatched, and the map then points at the new observer. Only
        // the exact path is watched, not its descendants.
        OrangeObserver info = new OrangeObserver(getMainHandler(), collection, listener);
        synchronized (this) {
            try {
                String url = "content://" + AUTHORITY + "/" + TABLE_GENIEAP_NAME + "/" + info.orangeKey;
                Uri uri = Uri.parse(url);

                Log.d(TAG, "register observer url = " + url);
                mContext.getContentResolver().registerContentObserver(uri, false, info);
                OrangeObserver tmpInfo = mOrangeinfos.get(collection);
                if (tmpInfo != null) {
                    mContext.getContentResolver().unregisterContentObserver(tmpInfo);
                }
                mOrangeinfos.put(collection, info);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unregisters the observer stored for the key. An unknown key does nothing.
     */
    private void unRegsiterOrangeCallback(String collection) {
        synchronized (this) {
            try {
                OrangeObserver tmpInfo = mOrangeinfos.get(collection);
                if (tmpInfo != null) {
                    mContext.getContentResolver().unregisterContentObserver(tmpInfo);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * 删除注册监听orange配置变化
     */
    public static void unRegsiterOrangeCallback(Context context, String collection) {
        GenieApi api = GenieApi.getInstance(context);
        api.unRegsiterOrangeCallback(collection);
    }

    /*
     * 获取orange对应key的配置
     */
    public static String getOrangeConfig(Context context, String collection) {
        // Synchronous query with the key under "data". Returns null on failure or when the reply
        // has no answer.
        String ret = null;
        ContentProviderClient client = null;
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Uri uri = Uri.parse("content://" + AUTHORITY + "/" + TABLE_GENIEAP_NAME);
            client = contentResolver.acquireUnstableContentProviderClient(uri);

            JSONObject obj = new JSONObject();
            obj.put(METHOD, METHOD_getOrangeConfig);
            obj.put(DATA, collection);

            cursor = client.query(uri, null, obj.toString(), null, null);
            Bundle extras = cursor.getExtras();
            ret = extras.getString(DATA);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(cursor);
            releaseQuietly(client);
        }

        return ret;
    }
}
