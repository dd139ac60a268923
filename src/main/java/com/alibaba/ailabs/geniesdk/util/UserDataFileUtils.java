/*
 * Builds a JSON string of user and activation data from two SharedPreferences files and caches it
 * in a lazily created singleton. readUserData first restores the activation preferences file from
 * a backup copy when one exists, then copies the known keys into one JSON object. getUserData
 * serves the cached text or rereads it, and on each call replaces the stored mtop_token with a
 * freshly computed digest object from AiLabsCore. The QR code held here is cleared when set to the
 * block marker, so getQrcode then asks AiLabsCore to bind the user again.
 */
package com.alibaba.ailabs.geniesdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ailabs.geniesdk.AiLabsCore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.json.JSONObject;

/**
 * 用户数据文件读写工具
 *
 */
public class UserDataFileUtils {

    /**
     * Marker value that setQrcode stores as null rather than keeping.
     */
    public static final String BLOCK_CODE = "block";

    private static final String SNAME = "user_data_pres";
    private static final String UNAME = "user_details_pres";

    private static UserDataFileUtils instace;
    /**
     * Raw JSON from the last readUserData; getUserData builds the token digest from this text on
     * each call, so the cache never holds the transformed output.
     */
    private String mUserData;
    private String mQrcode;

    /**
     * Indexes into NAMES, the keys of the user details file.
     */
    public static int NICKNAME_KEY= 0;
    public static int LOGINTIME_KEY=1;
    public static int MOBILE_KEY= 2;
    public static int LOCATION_KEY=3;
    public static int AVATAR_KEY=4;
    public static int TB_USER_ID_KEY=5;

    /**
     * Indexes into ACTIVATENAMES; only the first five of its eight names have a constant, and
     * USER_TYPE also marks the one entry read as an int.
     */
    public static int USERID_KEY=0;
    public static int UUID_KEY=1;
    public static int USER_TYPE=2;
    public static int MTOPTOKEN_KEY=3;
    public static int ACCESS_TOKEN=4;

    public static String[] NAMES={"nickname", "logintime", "mobile", "location", "avatar", "tbUserId"};
    public static String[] ACTIVATENAMES={"userId", "uuid", "userType", "mtop_token", "accessToken", "refershToken",
            "accessTime", "refreshTime"};

    private static final String TAG ="UserDataFileUtils";

    /**
     * Double-checked lazy creation guarded by the same class monitor that readUserData locks.
     */
    public static UserDataFileUtils getinstace(){

        if(instace == null){
            synchronized (UserDataFileUtils.class) {
                if(instace == null){
                    instace= new UserDataFileUtils();
                }
            }
        }

        return instace;

    }

    /**
     * @param context
     * @return
     */
    public String getUserData(Context context){
       return getUserData(context, false);
    }

    /**
     * @param context
     * @param renew
     * @return
     */
    public String getUserData(Context context, boolean renew){

        String data = null;
        // Rereads preferences when renew is true or nothing is cached yet; readUserData returns at
        // least "{}", so the cache is non-null afterwards.
        if(renew || mUserData == null){
            Log.d(TAG, "getUserData readUserData");
            data = mUserData = readUserData(context);
        }else {
            Log.d(TAG, "getUserData mUserData != null");
            data = mUserData;
        }

        if(!TextUtils.isEmpty(data)){
            try {
                JSONObject userDataObj = new JSONObject(data);
                Log.d(TAG, "getUserData data valid");

                JSONObject tokenObj = new JSONObject();
                String tokenEncrypt = userDataObj.optString(ACTIVATENAMES[MTOPTOKEN_KEY]);

                // The output is rewritten only when a token is present; otherwise the cached text
                // is returned unchanged.
                if (!TextUtils.isEmpty(tokenEncrypt)) {

                    JSONObject tokenObjTemp = new JSONObject();
                    // The same millisecond time goes into the digest input under timeStamp and
                    // into the returned object under timestamp.
                    String currentTime = System.currentTimeMillis() + "";
                    tokenObjTemp.put("timeStamp", currentTime);
                    tokenObjTemp.put("authToken", tokenEncrypt);
                    String tokenDigest = null;
                    try {
                        tokenDigest = AiLabsCore.getInstance().getDigest(tokenObjTemp.toString());
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    Log.d(TAG, "tokenDigest xxxx = " + tokenDigest);

                    // If AiLabsCore throws or returns empty, the token is blanked instead of
                    // passing the raw value through; e.g. stored {"mtop_token":"abc"} becomes a
                    // nested {"digest":...,"timestamp":...} string on success, or
                    // {"mtop_token":""} on failure.
                    if (TextUtils.isEmpty(tokenDigest)) {
                        userDataObj.put(ACTIVATENAMES[MTOPTOKEN_KEY], "");
                    } else {
                        tokenObj.put("digest", tokenDigest);
                        tokenObj.put("timestamp", currentTime);
                        userDataObj.put(ACTIVATENAMES[MTOPTOKEN_KEY], tokenObj.toString());
                    }

                    data = userDataObj.toString();
                }
            } catch (Exception e) {
                // data is reassigned only after every put succeeds, so any failure here returns
                // the raw cached text.
                e.printStackTrace();
            }
        }

        return data;

    }

    /**
     * 从备份文件恢复用户数据配置文件
     * @param context
     */
    @SuppressLint({"NewApi", "WrongConstant"})
    private void readBackUpFile(Context context){

        FileInputStream ins=null;
        FileOutputStream ops=null;

        try {
            String packageName = context.getPackageName();

            String backup = "/data/misc/system/" + packageName + "/" + SNAME + ".xml";
            String newFile = "/data/data/" + packageName + "/shared_prefs/" + SNAME + ".xml";

            File rFile = new File(backup);

            // A backup of 10 bytes or fewer, including a missing file with length 0, counts as no
            // backup.
            if (rFile.length() > 10) {
                Log.d(TAG, "readBackUpFile");
                ins = new FileInputStream(rFile);
                byte[] bytes = new byte[ins.available()];
                ins.read(bytes);

                // The backup is overwritten and then deleted before anything is restored, so each
                // backup is consumed once.
                ops = new FileOutputStream(rFile);
                ops.write(0);// 清空文件，ops.write(0);表示写入空byte

                ins.close();
                ops.close();

                rFile.delete();
                File dFile = new File(newFile);
                // An existing preferences file wins; the backup bytes are then discarded, not
                // merged.
                if (!dFile.exists()) {

                    File pFile = dFile.getParentFile();

                    if(!pFile.exists()){
                        pFile.mkdirs();
                    }

                    dFile.createNewFile();
                    ops = new FileOutputStream(dFile);
                    ops.write(bytes);
                    ops.flush();
                    ops.close();
                }

            }else{
                Log.d(TAG, "readBackUpFile else");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param context
     * @return
     */
    private String readUserData(Context context) {

        JSONObject obj = new JSONObject();
        // Runs before the preferences are opened so that any restored file is already on disk.
        readBackUpFile(context);

        synchronized (UserDataFileUtils.class) {
            try {
                SharedPreferences userDataPreferences = context.getSharedPreferences(UNAME, Context.MODE_PRIVATE);
                String tmp;
                for (int i = 0; i < NAMES.length; i++) {
                    tmp = userDataPreferences.getString(NAMES[i], null);
                    if (tmp != null) {
                        obj.put(NAMES[i], tmp);
                    }
                }

                int type;
                SharedPreferences activateDatPreferences = context.getSharedPreferences(SNAME, Context.MODE_PRIVATE);
                for (int i = 0; i < ACTIVATENAMES.length; i++) {
                    // userType is read as an int and always written, with -1 when unset; e.g. no
                    // stored value yields "userType":-1.
                    if (i == USER_TYPE) {
                        type = activateDatPreferences.getInt(ACTIVATENAMES[i], -1);
                        obj.put(ACTIVATENAMES[i], type);
                    } else {
                        tmp = activateDatPreferences.getString(ACTIVATENAMES[i], null);
                        // Strings equal to "null" in any letter case are skipped just like missing
                        // values.
                        if (tmp != null && !"null".equalsIgnoreCase(tmp)) {
                            obj.put(ACTIVATENAMES[i], tmp);
                        }
                    }
                }
            } catch (Exception e) {
                // A failure partway keeps whichever keys were added before it.
                e.printStackTrace();
            }
        }
        return obj.toString();
    }

    /**
     * @param context
     */
    public void updateUserData(Context context) {
        Log.d(TAG, "updateUserData");
        // Refreshes the cache without the token digest step that getUserData adds.
        mUserData = readUserData(context);
    }

    /**
     * @return
     */
    public String getQrcode() {

        // Only a null or empty code triggers bindUser; the value returned is whatever mQrcode
        // holds once that call returns.
        if(TextUtils.isEmpty(mQrcode)){
            Log.d(TAG, "bindUser");
            AiLabsCore.getInstance().bindUser();
        }

        Log.d(TAG, "getQrcode:"+mQrcode);
        return mQrcode;
    }

    public void setQrcode(String qrcode) {
        // Mapping "block" to null makes the next getQrcode call bindUser again.
        mQrcode = TextUtils.equals(BLOCK_CODE, qrcode) ? null : qrcode ;
    }
}
