/*
 * Extends the speech-recognition client with gesture handling and an inbound call dispatcher.
 * onCommu routes calls from the service by method code to status updates, context requests,
 * command handling or gesture results. Gesture results are moved to the main thread, turned into
 * an intent string and passed to the command listener as an NLU result in the gesture domain.
 * startGesture and stopGesture drive GestureManager and record the requested state in
 * mGestureStarted, which onServerStatusChange replays when the gesture server's status changes.
 */
package com.alibaba.ailabs.genie.assistant.sdk.asr;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ailabs.genie.assistant.sdk.gesture.GestureManager;
import com.alibaba.ailabs.genie.assistant.sdk.gesture.OnGestureListener;
import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;

import java.util.HashMap;
import java.util.Map;

public class GenieClient extends ASRClient {

    private static final String TAG = "GenieClient";
    private static final String DOMAIN_GESTURE = "AliGenie.Gesture.Recognition";

    public static final int GESTURE_RESULT = 0;

    /**
     * Method codes the service uses when calling into this client; GESTURE_RESULT goes through the
     * same dispatch in onCommu.
     */
    public static final int METHOD_ASR_STATUS_UPDATE = 1;
    public static final int METHOD_GET_APP_CONTEXT_DATA = 2;
    public static final int METHOD_ASR_TO_CLIENT = 3;
    public static final int METHOD_ASR_HANDLE_COMMAND = 4;
    public static final int METHOD_ULTRASONIC_CHANGED = 5;

    /**
     * Per-instance id from AbstractCommu.generateClientId, used to start and stop this client's
     * gestures with GestureManager.
     */
    final private String mGestureKey;

    private int mType = 4096;
    private Map<Integer, String> mTips;
    private String mClientKey;
    /**
     * The state the caller last asked for; onServerStatusChange uses it to restart or stop
     * gestures when the gesture server reports a change.
     */
    private boolean mGestureStarted = false;


    public GenieClient(Context aContext) {
        super(aContext);
        mGestureKey = AbstractCommu.generateClientId(aContext);
    }

    @Override
    protected Bundle onCommu(int aMethod, Bundle data) {
        // A status update returns null; the context and command paths return their result wrapped
        // by AbstractCommu.getBundle.
        if (METHOD_ASR_STATUS_UPDATE == aMethod) {
            onASRStatusUpdate(data);
        } else if (METHOD_GET_APP_CONTEXT_DATA == aMethod) {
            String asrInfo = getAppContextData();
            return AbstractCommu.getBundle(asrInfo);
        } else if (METHOD_ASR_TO_CLIENT == aMethod) {
            return asrToClient(data);
        } else if (METHOD_ASR_HANDLE_COMMAND == aMethod) {
            ASRCommandReturn result = handleASRCommand(data);
            return AbstractCommu.getBundle(result.getReturnEx());
        } else if (GESTURE_RESULT == aMethod) {
            // The gesture type arrives as a decimal string; a non-numeric value makes
            // Integer.parseInt throw. The reply is true even when no string was sent.
            String key = AbstractCommu.getString(data);
            if (key != null) {

                final int type = Integer.parseInt(key);
                // Posted to the main handler, so onGesture runs later on that thread while the
                // reply returns at once.
                AbstractCommu.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        onGesture(type);
                    }
                });
            }

            return AbstractCommu.getBundle(true);
        }
        return null;
    }

    @Override
    public synchronized void onServerStatusChange(String name, IBinder aBinder) {
        // The speech service's name goes to the base class; the gesture server's name re-applies
        // the last requested gesture state; any other name is ignored.
        if (ASRManager.getServerName().equalsIgnoreCase(name)) {
            super.onServerStatusChange(name, aBinder);
        } else if ("com.alibaba.ailabs.genie.assistant.gestures".equalsIgnoreCase(name)) {
            if (mGestureStarted) {
                startGesture();
            } else {
                stopGesture();
            }
        }
    }

    public void setClientKey(String aClientKey) {
        mClientKey = aClientKey;
    }

    public String getClientKey() {
        return mClientKey;
    }

    /**
     * Types 1 to 7 map to fixed intent paths; any other type is sent as its decimal text, so 9
     * becomes "9". Nothing happens if no listener is set or its reference has been cleared.
     */
    private void onGesture(int aType) {
        if (mASRCommandListener != null) {
            OnASRCommandListener listener = mASRCommandListener.get();
            if (listener != null) {
                String intent;
                switch (aType) {
                    case 1:
                        intent = "/Previous";
                        break;
                    case 2:
                        intent = "/Next";
                        break;
                    case 3:
                        intent = "/Play";
                        break;
                    case 4:
                        intent = "/Pause";
                        break;
                    case 5:
                        intent = "/Back";
                        break;
                    case 6:
                        intent = "/Good";
                        break;
                    case 7:
                        intent = "/Down";
                        break;
                    default:
                        intent = String.valueOf(aType);
                        break;
                }
                listener.onNLUResult(DOMAIN_GESTURE, intent, "{}", null);
            }
        }
    }

    /**
     * Prefers a non-empty key from setClientKey, else the listener holder's toString(), else null.
     */
    private String getClientKeyInner() {
        String key = null;
        key = getClientKey();
        if (!TextUtils.isEmpty(key)) {
            return key;
        }
        if (mASRCommandListener != null) {
            return mASRCommandListener.toString();
        }
        return null;
    }

    private void startGesture() {
        String key = getClientKeyInner();
        // Uses the current mType and mTips, so callers set those first; then registers for gesture
        // server status so a server change replays the state.
        GestureManager.getInstance(mContext)
                .start(mGestureKey, mType, mTips, getBinder(), key);
        Router router =
                Router.getInstance(mContext, "com.alibaba.ailabs.genie.assistant.server");
        router.registerServerConnection(GestureManager.getServerName(), this, true);
    }

    @Deprecated
    synchronized public void startGesture(int aType, Map<Integer, String> aTips) {
        Log.d(
                TAG,
                "start gesture clientId = "
                        + mGestureKey
                        + ",type = "
                        + aType
                        + ",tips = "
                        + (aTips != null ? aTips.toString() : null)
                        + ", clientKey = "
                        + getClientKeyInner());
        mGestureStarted = true;
        mTips = aTips;
        mType = aType;
        startGesture();
    }

    synchronized public void startGesture(Map<String, String> aTips) {
        Log.d(
                TAG,
                "start gesture clientId = "
                        + mGestureKey
                        + ",tips = "
                        + (aTips != null ? aTips.toString() : null)
                        + ", clientKey = "
                        + getClientKeyInner());
        // A null map returns before any state changes, whereas an empty map still starts gestures
        // with mType 0.
        if(aTips == null) return;

        mGestureStarted = true;
        mType = 0;
        mTips = new HashMap<>();
        // Keys unknown to OnGestureListener.gestureMap are skipped. Each known key ORs its value
        // into mType and files its tip under that value; two keys mapped to 1 and 4 give mType 5.
        for (String key : aTips.keySet()) {
            if (OnGestureListener.gestureMap.containsKey(key)) {
                int i = OnGestureListener.gestureMap.get(key);
                mType |= i;
                mTips.put(i, aTips.get(key));
            }
        }

        startGesture();
    }

    synchronized public void stopGesture() {
        Log.d(TAG, "stop gesture clientId = " + mGestureKey + ", clientKey = " + getClientKeyInner());
        // Cleared before calling stop, so a later gesture-server status change calls stop again
        // rather than restarting. The connection is unregistered only if stop reports true.
        mGestureStarted = false;
        boolean result = GestureManager.getInstance(mContext).stop(mGestureKey);
        if (result) {
            Router router = Router.getInstance(mContext, "com.alibaba.ailabs.genie.assistant.server");
            router.unregisterServerConnection(GestureManager.getServerName(), this);
        }
    }
}
