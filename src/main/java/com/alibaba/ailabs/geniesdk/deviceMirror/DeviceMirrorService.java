/*
 * Answers numbered requests for device mirror values. onCommu unpacks a Bundle and either sets a
 * value through AiLabsCore or reads one. Reads come from AiLabsCore once isInit is true, and
 * before that from JSON parsed out of SharedPreferences and cached in fields. The isInit flag is
 * shared by onCommu, onDataUpdate and both getters. onDataUpdate notifies content observers, drops
 * the runtime cache and switches reads to AiLabsCore. A single static instance is handed out by
 * getInstance.
 */
package com.alibaba.ailabs.geniesdk.deviceMirror;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.ailabs.ipc.remote.CommuSvr;

import org.json.JSONObject;

/**
 * @Title: DeviceMirrorService
 */
public class DeviceMirrorService extends CommuSvr implements IDeviceMirrorListener {

    private static final String DeviceMirror_SERVER_NAME = "com.alibaba.ailabs.genie.assistant.deviceMirror";

    /**
     * Method codes that onCommu dispatches on; any other code gets an empty Bundle back.
     */
    static private final int METHOD_SET = 1;
    static private final int METHOD_GET = 2;
    static private final int METHOD_GET_PRODUCT = 3;
    static private final int METHOD_REFRESH = 4;

    private static DeviceMirrorService sDeviceMirrorImpl = null;

    private Context mContext;
    /**
     * Lazily parsed caches of stored JSON in which each key maps to an object whose "value" string
     * is read, e.g. {"vol":{"value":"5"}} yields "5" for key "vol".
     */
    private JSONObject mProductJson = null;
    private JSONObject mSettingJson = null;
    private JSONObject mAttribtueJson = null;

    /**
     * Chooses the read source: false reads the cached preference JSON, true asks AiLabsCore; a
     * failed set turns it back to false.
     */
    private boolean isInit = false;

    private static final String TAG = "DeviceMirrorService";

    private DeviceMirrorService(Context p_Context) {
        super(p_Context);
        mContext = p_Context;
    }

    private DeviceMirrorService(Context p_Context, int p_SvrNameId) {
        super(p_Context, p_SvrNameId);
    }

    /**
     * Only the first caller's Context is kept; later calls return the existing instance and ignore
     * their argument.
     */
    public static DeviceMirrorService getInstance(Context p_Context) {
        if (sDeviceMirrorImpl == null) {
            synchronized (DeviceMirrorService.class) {
                if (sDeviceMirrorImpl == null) {
                    sDeviceMirrorImpl = new DeviceMirrorService(p_Context);
                }
            }
        }
        return sDeviceMirrorImpl;
    }

    /**
     * Every branch returns the same Bundle; METHOD_REFRESH and unknown codes leave it empty.
     */
    @Override
    protected Bundle onCommu(int p_Method, Bundle b) {
        Bundle ret = new Bundle();
        switch (p_Method) {
            case METHOD_SET:
                // Request keys are "k" for the key, "v" for the value and "f" for the force flag;
                // the reply carries "r" for set success or "v" for a read value.
                String key = b.getString("k");
                String value = b.getString("v");
                boolean needCallback = b.getBoolean("n");
                boolean isForce = b.getBoolean("f");
                Log.d(TAG, "key = " + key + "  value =  " + value);
                boolean isSuccess = AiLabsCore.getInstance().setMirrorValue(key, value, isForce);
                ret.putBoolean("r", isSuccess);
                // A successful set makes later reads go to AiLabsCore, while a failed one sends
                // them back to the preference caches.
                isInit = isSuccess;
                break;
            case METHOD_GET:
                key = b.getString("k");
                value = getMirrorValue(key);
                Log.e(TAG, " value = " + value);
                ret.putString("v", value);
                break;
            case METHOD_GET_PRODUCT:
                key = b.getString("k");
                value = getProductSetting(key);
                Log.e(TAG, " value = " + value);
                ret.putString("v", value);
                break;
            case METHOD_REFRESH:
                Log.d(TAG, "refersh the data");
                AiLabsCore.getInstance().refreshMirrorData();
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * Sets isInit, so later reads skip the preference caches and go to AiLabsCore.
     */
    @Override
    public void onDataUpdate(String name) {
        Log.e(TAG, " onDataUpdate key = " + name);
        String url = "content://com.alibaba.ailabs.genie.assistant.provider/deviceMirror";
        Uri notifyUri = Uri.parse(url);
        Context context = AiLabsCore.getInstance().getContext();
        // Observers of the deviceMirror content URI are told to re-query; the Context comes from
        // AiLabsCore, not mContext.
        context.getContentResolver().notifyChange(notifyUri, null);
        // Only the runtime cache is reset here, so the next preference-based read reparses it; the
        // product and attribute caches are not reset anywhere in this class.
        mSettingJson = null;
        isInit = true;
    }


    /**
     * After isInit, asks AiLabsCore alone. Before it, looks in the product JSON and falls back to
     * the attribute JSON only when that gave an empty value. Every exception is swallowed, so a
     * missing key yields "".
     */
    private String getProductSetting(String key) {
        String value = "";
        if (isInit) {
            try {
                value = AiLabsCore.getInstance().getProductSetting(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return value;
        }

        if (mProductJson == null) {
            SharedPreferences settingsPreferences = mContext.getSharedPreferences("product_device_mirror", Context.MODE_PRIVATE);
            String str = settingsPreferences.getString("data", "");
            Log.e(TAG, "str = " + str);
            try {
                // An empty or malformed stored string throws here and leaves the cache null. The
                // lookup below then throws too and is caught, returning "", and parsing is retried
                // on the next call.
                mProductJson = new JSONObject(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            JSONObject content = mProductJson.getJSONObject(key);
            value = content.getString("value");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(value)) {
            return value;
        }

        if (mAttribtueJson == null) {
            SharedPreferences settingsPreferences = mContext.getSharedPreferences("product_attribute_mirror", Context.MODE_PRIVATE);
            String str = settingsPreferences.getString("data", "");
            Log.e(TAG, "str = " + str);
            try {
                mAttribtueJson = new JSONObject(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            JSONObject content = mAttribtueJson.getJSONObject(key);
            value = content.getString("value");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Mirrors getProductSetting with one stored source: runtime preference JSON before isInit,
     * AiLabsCore after it, where a null or empty result becomes "".
     */
    private String getMirrorValue(String key) {
        String value = "";
        if (!isInit) {
            if (mSettingJson == null) {
                SharedPreferences settingsPreferences = mContext.getSharedPreferences("runtime_device_mirror", Context.MODE_PRIVATE);
                String str = settingsPreferences.getString("data", "");
                Log.e(TAG, "str = " + str);
                try {
                    mSettingJson = new JSONObject(str);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                JSONObject content = mSettingJson.getJSONObject(key);
                value = content.getString("value");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return value;
        }
        try {
            value = AiLabsCore.getInstance().getMirrorValue(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TextUtils.isEmpty(value) ? "" : value;
    }

    public static String getServerName() {
        return DeviceMirror_SERVER_NAME;
    }

}
