/*
 * Groups the data shapes and code constants used to report device status: Wi-Fi, Bluetooth,
 * system, power, speaker, player, media and GPS. Most holders are plain fields. Wi-Fi data adds
 * validity and equality checks, and media data converts to and from JSON with org.json. The
 * constants give codes for Bluetooth pairing, connection, power source, media playback events and
 * media type.
 */
package com.alibaba.ailabs.geniesdk.status;

import android.text.TextUtils;

import org.json.JSONObject;

public class StatusModel {

    /**
     * The value -1 marks an unknown status, the same value the Wi-Fi status comment uses for
     * unknown.
     */
    public final static int STATUS_UNKNOW = -1;

    /**
     * Wi-Fi snapshot; its fields are package-private, so only code in this package can fill them.
     */
    public static class WifiStatusData {
        int status; // 0 成功 1 失败 -1 未知
        String name;
        int quantity;   //信号强度
        String macAddress;
        String ip;

        /**
         * Valid means an IP is present; TextUtils.isEmpty counts both null and an empty string as
         * absent.
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(ip);
        }

        /**
         * Compares every field; TextUtils.equals treats two null strings as equal, so two
         * snapshots that both lack an IP still match.
         */
        public boolean isSame(WifiStatusData obj) {
            if (null == obj) return false;
            return (status == obj.status
                    && quantity == obj.quantity
                    && TextUtils.equals(name, obj.name)
                    && TextUtils.equals(macAddress, obj.macAddress)
                    && TextUtils.equals(ip, obj.ip)
            );
        }

        @Override
        public String toString() {
            return "WifiStatusData{" +
                    "status=" + status +
                    ", name='" + name + '\'' +
                    ", quantity=" + quantity +
                    ", macAddress='" + macAddress + '\'' +
                    ", ip='" + ip + '\'' +
                    '}';
        }
    }

    /**
     * Only status is public here; name, address and pair name are package-private.
     */
    public static class BluetoothStatusData {
        public int status;
        String name;
        String macAddress;
        String pairName;
    }

    /**
     * All four string fields are package-private.
     */
    public static class SystemStatusData {
        String status;
        String sn;
        String version;
        String cfgVersion;
    }

    public static class PowerStatusData {
        int status;
        int quantity;
    }

    public static class SpeakerStatusData {
        public int volume;
        public boolean isMute;
    }

    /**
     * Every player field is a string, including status and progress.
     */
    public static class AudioPlayerStatusData {
        public String source;
        public String status;
        public String audioId;
        public String audioName;
        public String audioAnchor;
        public String audioAlbum;
        public String audioSource;
        public String progress;
        public String audioExt;
        public String audioUid;
        public String reason;
    }

    /**
     * pkg, source, pkgAlias, type and status are kept only in fields and are left out of both
     * getJson() and paserJson().
     */
    public static class MediaStatusData {
        public String pkg;
        public String source;
        public String pkgAlias;

        public int type;    //0:music 1:video
        public int status;

        public String audioId;
        public String albumId;
        public String categoryId;
        public String tagId;
        public String searchId;
        public String audioSource;
        public String audioName;
        public String audioAnchor;
        public String audioAlbum;
        public String progress;
        public String playerType;
        public String audioExt;
        public String audioLength;
        public String extendInfo;

        /**
         * Builds JSON from the fourteen item fields. JSONObject.put with a null value removes the
         * key, so null fields are absent from the result. On an exception the error is printed and
         * the partly filled object is returned.
         */
        public JSONObject getJson() {

            JSONObject jo = new JSONObject();
            try {
                jo.put("audioId", audioId);
                jo.put("albumId", albumId);
                jo.put("categoryId", categoryId);
                jo.put("tagId", tagId);
                jo.put("searchId", searchId);
                jo.put("audioSource", audioSource);
                jo.put("audioAnchor", audioAnchor);
                jo.put("audioExt", audioExt);
                jo.put("audioName", audioName);
                jo.put("audioAlbum", audioAlbum);
                jo.put("progress", progress);
                jo.put("playerType", playerType);
                jo.put("audioLength", audioLength);
                jo.put("extendInfo", extendInfo);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return jo;
        }

        /**
         * Reads the same fourteen keys back. optString returns its default rather than null for a
         * missing key, so a field never becomes null here. If statusJson cannot be parsed, the
         * error is printed and no field changes.
         */
        public void paserJson(String statusJson) {
            try {

                JSONObject jo = new JSONObject(statusJson);

                audioId = jo.optString("audioId");
                albumId = jo.optString("albumId");
                categoryId = jo.optString("categoryId");
                tagId = jo.optString("tagId");
                searchId = jo.optString("searchId");
                audioSource = jo.optString("audioSource");
                audioAnchor = jo.optString("audioAnchor");
                audioName = jo.optString("audioName");
                audioAlbum = jo.optString("audioAlbum");
                progress = jo.optString("progress");
                audioExt = jo.optString("audioExt");
                playerType = jo.optString("playerType");
                audioLength = jo.optString("audioLength");
                extendInfo = jo.optString("extendInfo");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Lists every field, including those that the JSON form leaves out.
         */
        @Override
        public String toString() {
            return "MediaStatusData{" +
                    "pkg='" + pkg + '\'' +
                    ", source='" + source + '\'' +
                    ", pkgAlias='" + pkgAlias + '\'' +
                    ", type=" + type +
                    ", status=" + status +
                    ", audioId='" + audioId + '\'' +
                    ", albumId='" + albumId + '\'' +
                    ", categoryId='" + categoryId + '\'' +
                    ", tagId='" + tagId + '\'' +
                    ", searchId='" + searchId + '\'' +
                    ", audioSource='" + audioSource + '\'' +
                    ", audioName='" + audioName + '\'' +
                    ", audioAnchor='" + audioAnchor + '\'' +
                    ", audioAlbum='" + audioAlbum + '\'' +
                    ", progress='" + progress + '\'' +
                    ", playerType='" + playerType + '\'' +
                    ", audioExt='" + audioExt + '\'' +
                    ", audioLength='" + audioLength + '\'' +
                    ", extendInfo='" + extendInfo + '\'' +
                    '}';
        }
    }

    /**
     * City and coordinates are all strings, so no numeric range is enforced here.
     */
    public static class GpsStatus {
        public boolean needSession;
        public String city;
        public String longitude;
        public String latitude;
    }

    /**
     * Bluetooth event codes, numbered 0 to 3.
     */
    public static final int BLUE_PAIR_START = 0;
    public static final int BLUE_CONNECTED = 1;
    public static final int BLUE_DISCONNECTED = 2;
    public static final int BLUE_PAIR_FAIL = 3;

    /**
     * Generic two-state connection codes.
     */
    public static final int CONNECT_STATUS = 0;
    public static final int DISCONNECT_STATUS = 1;

    public static final int POWER_CHAREG = 0;
    public static final int POWER_BATTERY = 1;
    public static final int POWER_ELECTRITY = 2;

    /**
     * Media playback event codes form a single run from 0 through 13.
     */
    public static final int MEDIA_PLAYBACK_STARTED = 0;
    public static final int MEDIA_PLAYBACK_FINISHED = 1;
    public static final int MEDIA_PLAYBACK_NEARLY_FINISHED = 2;
    public static final int MEDIA_PLAYBACK_FAILED = 3;
    public static final int MEDIA_PLAYBACK_REPROT_DELAY_ELAPSED = 4;
    public static final int MEDIA_PLAYBACK_REPROT_INTERVAL_ELAPSED = 5;
    public static final int MEDIA_PLAYBACK_STUTTER_STARTED = 6;
    public static final int MEDIA_PLAYBACK_STUTTER_FINISHED = 7;
    public static final int MEDIA_PLAYBACK_STOPPED = 8;
    public static final int MEDIA_PLAYBACK_PAUSED = 9;
    public static final int MEDIA_PLAYBACK_RESUMED = 10;
    public static final int MEDIA_PLAYBACK_QUEUE_CLEARED = 11;
    public static final int MEDIA_PLAYBACK_INIT = 12;
    public static final int MEDIA_PLAYBACK_UNINIT = 13;

    /**
     * These media type codes match the 0-music, 1-video note on MediaStatusData.type.
     */
    public static final int MEDIA_TYPE_VIDEO = 1;

    public static final int MEDIA_TYPE_MUSIC = 0;
}
