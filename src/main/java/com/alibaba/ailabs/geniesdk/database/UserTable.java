/*
 * Answers client queries for the signed-in user's data by filling the extras Bundle of a
 * CacheCursor, and publishes login state changes as content URIs. query reads the user data JSON
 * string through UserDataFileUtils. It copies activation fields, looked up through ACTIVATENAMES,
 * and profile fields, looked up through NAMES, into bundle keys defined here. With the qrcode
 * argument it returns only the stored QR code string.
 */
package com.alibaba.ailabs.geniesdk.database;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ailabs.geniesdk.util.UserDataFileUtils;

import org.json.JSONObject;

/***
 * UserTable 方便client端查询
 */
public class UserTable {

    public static final String TABLE_NAME = "user_data";

    private static final String NICKNAME_KEY = "nick_name_key";
    private static final String AVATAR_KEY = "avatar_key";
    private static final String MOBILE_KEY = "mobile_key";
    private static final String USERID_KEY = "userid_key";
    private static final String TOKEN_KEY = "token_key";
    private static final String UUID_KEY = "uuid_key";
    private static final String LOCATION_KEY = "location_key";
    private static final String TB_USER_ID_KEY = "tb_user_id_key";
    private static final String LOGINTIME_KEY = "login_time_key";
    private static final String QRCODE_TYPE = "qrcode";
    private static final String USER_TYPE = "userType";

    /**
     * One cursor is shared by every query call. Each call replaces its extras, so a cursor
     * returned earlier also shows the newest result.
     */
    private CacheCursor mCursor = new CacheCursor();
    private Context mContext = null;

    public UserTable(Context context) {

        mContext = context;
    }

    /**
     * A null argument gives the profile fields. "qrcode" in any letter case gives only the QR
     * code. Any other value gives an empty bundle. When the user data is empty or is not valid
     * JSON, the bundle also stays empty, because the JSONObject constructor throws before any put.
     */
    public CacheCursor query(String qrcode) {

        Bundle extras = new Bundle();
        String userData = UserDataFileUtils.getinstace().getUserData(mContext);
        if (qrcode == null) {
            if (!TextUtils.isEmpty(userData)) {
                try {
                    JSONObject userJson = new JSONObject(userData);
                    // optString returns an empty string and optInt returns 0 for a missing key, so
                    // absent fields still appear in the bundle with those values.
                    extras.putString(USERID_KEY, userJson.optString(UserDataFileUtils.ACTIVATENAMES[UserDataFileUtils.USERID_KEY]));
                    extras.putString(UUID_KEY, userJson.optString(UserDataFileUtils.ACTIVATENAMES[UserDataFileUtils.UUID_KEY]));
                    extras.putString(TOKEN_KEY, userJson.optString(UserDataFileUtils.ACTIVATENAMES[UserDataFileUtils.MTOPTOKEN_KEY]));
                    extras.putInt(USER_TYPE, userJson.optInt(UserDataFileUtils.ACTIVATENAMES[UserDataFileUtils.USER_TYPE]));

                    extras.putString(LOCATION_KEY, userJson.optString(UserDataFileUtils.NAMES[UserDataFileUtils.LOCATION_KEY]));

                    extras.putString(AVATAR_KEY, userJson.optString(UserDataFileUtils.NAMES[UserDataFileUtils.AVATAR_KEY]));
                    extras.putString(LOGINTIME_KEY, userJson.optString(UserDataFileUtils.NAMES[UserDataFileUtils.LOGINTIME_KEY]));
                    extras.putString(MOBILE_KEY, userJson.optString(UserDataFileUtils.NAMES[UserDataFileUtils.MOBILE_KEY]));
                    extras.putString(NICKNAME_KEY, userJson.optString(UserDataFileUtils.NAMES[UserDataFileUtils.NICKNAME_KEY]));
                    extras.putString(TB_USER_ID_KEY, userJson.optString(UserDataFileUtils.NAMES[UserDataFileUtils.TB_USER_ID_KEY]));

                } catch (Exception e) {
                    // ignore
                    e.printStackTrace();
                }
            }
        } else if (qrcode.equalsIgnoreCase(QRCODE_TYPE)) {
            // The QR code is read directly and is not taken from the user data JSON.
            String qrcodeString = UserDataFileUtils.getinstace().getQrcode();
            extras.putString(QRCODE_TYPE, qrcodeString);
        }
        mCursor.setExtras(extras);
        return mCursor;
    }

    /***
     * @param logined true: login false: loginout
     */
    public static void notifyUserStatusChanged(Context mContext, boolean logined) {
        final StringBuilder url = new StringBuilder();
        url.append("content://").append("com.alibaba.ailabs.genie.assistant.provider")
                .append("/").append(TABLE_NAME).append("/")
                .append("userStatus").append("?").append("isLogin").append("=")
                .append(logined);
        try {
            Uri uri = Uri.parse(url.toString());
            mContext.getContentResolver().notifyChange(uri, null);
            Log.d("UserTable", "notifyChange:" + uri.toString());
        } catch (Exception e) {
            // ignore
            e.printStackTrace();
        }
    }
}
