/*
 * Describes a device event, which carries an integer code grouped into numbered ranges, a source
 * bitmask, a flag, a timestamp, a JSON data string and optional raw bytes. toBundle and toEvent
 * convert it to and from an Android Bundle under the short keys "ec", "es", "ef", "et", "ed" and
 * "eed", and the two must keep the same keys. A null event or invalid code is written and read as
 * code -1 alone.
 */
package com.alibaba.ailabs.agui.event;

import android.os.Bundle;

public class MmiEvent {

    //错误事件
    public static final int EVENT_CODE_INVALID = -1;

    //系统事件->{
    public static final int EVENT_CODE_SYSTEM_MIN = 0;
    public static final int EVENT_CODE_SYSTEM_BOOT_UP = 1;
    public static final int EVENT_CODE_SYSTEM_SHUTDOWN = 2;
    public static final int EVENT_CODE_SYSTEM_STANDBY = 3;
    public static final int EVENT_CODE_SYSTEM_SLEEP = 4;
    /**
     * Adjacent ranges share a boundary value: this 200 also equals EVENT_CODE_OPERATION_MIN. A
     * range test that includes both ends would place 200 in two categories, while every concrete
     * code lies strictly between its bounds.
     */
    public static final int EVENT_CODE_SYSTEM_MAX = 200;
    //系统事件}

    //点击事件->{
    public static final int EVENT_CODE_OPERATION_MIN = 200;
    public static final int EVENT_CODE_OK = 201;
    public static final int EVENT_CODE_CANCEL = 202;
    public static final int EVENT_CODE_EXIT = 203;
    public static final int EVENT_CODE_BACK = 204;
    public static final int EVENT_CODE_OPERATION_MAX = 400;
    //点击事件->}

    //功能事件->{
    public static final int EVENT_CODE_FN_MIN = 400;
    public static final int EVENT_CODE_FN_MENU = 401;
    public static final int EVENT_CODE_FN_SETTINGS = 402;
    public static final int EVENT_CODE_FN_HOME = 403;//只让genie知道时按键事件：Launcher回到主页，genie也要跟着回到主页
    public static final int EVENT_CODE_FN_SOURCE_SWITCH = 404;
    public static final int EVENT_CODE_FN_COLLECTION = 405;
    public static final int EVENT_CODE_FN_ZOOM_IN = 406;
    public static final int EVENT_CODE_FN_ZOOM_OUT = 407;
    public static final int EVENT_CODE_FN_SMART_ZOOM = 408;
    public static final int EVENT_CODE_FN_MAX = 600;
    //功能事件}

    //方向事件->{
    public static final int EVENT_CODE_DIRECTION_MIN = 600;
    public static final int EVENT_CODE_DIRECTION_LEFT = 601;
    public static final int EVENT_CODE_DIRECTION_RIGHT = 602;
    public static final int EVENT_CODE_DIRECTION_UP = 603;
    public static final int EVENT_CODE_DIRECTION_DOWN = 604;
    public static final int EVENT_CODE_DIRECTION_PREVIOUS = 605;
    public static final int EVENT_CODE_DIRECTION_NEXT = 606;


    public static final int EVENT_CODE_DIRECTION_PAGE_LEFT = 607;
    public static final int EVENT_CODE_DIRECTION_PAGE_RIGHT = 608;
    public static final int EVENT_CODE_DIRECTION_PAGE_UP = 609;
    public static final int EVENT_CODE_DIRECTION_PAGE_DOWN = 610;
    public static final int EVENT_CODE_DIRECTION_MAX = 800;
    /**
     * CLICK is declared after DIRECTION_MAX, but its value 611 falls inside the direction range of
     * 600 to 800.
     */
    public static final int EVENT_CODE_CLICK = 611;
    //方向事件}

    //媒体播放事件->{
    public static final int EVENT_CODE_MEDIA_MIN = 800;
    public static final int EVENT_CODE_MEDIA_PLAY = 801;
    public static final int EVENT_CODE_MEDIA_PAUSE = 802;
    public static final int EVENT_CODE_MEDIA_NEXT = 803;
    public static final int EVENT_CODE_MEDIA_PREVIOUS = 804;
    public static final int EVENT_CODE_MEDIA_STOP = 805;
    public static final int EVENT_CODE_MEDIA_RESUME = 806;
    public static final int EVENT_CODE_MEDIA_FAST_FORWARD = 807;
    public static final int EVENT_CODE_MEDIA_FAST_BACKWARD = 808;
    public static final int EVENT_CODE_MEDIA_CHANNEL_UP = 809;
    public static final int EVENT_CODE_MEDIA_CHANNEL_DOWN = 810;
    public static final int EVENT_CODE_MEDIA_MAX = 1000;
    //媒体播放事件}

    //音量事件->{
    public static final int EVENT_CODE_VOLUME_MIN = 1000;
    public static final int EVENT_CODE_VOLUME_MUTE = 1001;
    public static final int EVENT_CODE_VOLUME_UN_MUTE = 1002;
    public static final int EVENT_CODE_VOLUME_UP = 1003;
    public static final int EVENT_CODE_VOLUME_DOWN = 1004;
    public static final int EVENT_CODE_VOLUME_ADJUST = 1005;
    public static final int EVENT_CODE_VOLUME_MAX = 1200;
    //音量事件}

    //视觉事件->{
    public static final int EVENT_CODE_VISION_MIN = 1200;
    public static final int EVENT_CODE_VISION_CHILD_FACE_DETECTION = 1201;
    public static final int EVENT_CODE_VISION_DISTANCE_DETECTION = 1202;
    public static final int EVENT_CODE_VISION_MAX = 1400;
    //视觉事件}

    //手势识别结果事件
    public static final int EVENT_CODE_GESTURE_RESULT = 70100;

    //距离测算事件
    public static final int EVENT_CODE_DISTANCE_RESULT = 70101;

    //声纹特征发现事件
    public static final int EVENT_CODE_VISION_FEATURE_RESULT = 70102;

    //声纹特征vad开始结束事件
    public static final int EVENT_CODE_VISION_VAD_RESULT = 70103;

    //唤醒之后得到语音的开始时间和唤醒词的结束时间
    public static final int EVENT_CODE_PERSON_SEARCH_DB = 70104;

    //直连客户端和Genie的Camera服务会话状态发生变化
    public static final int EVENT_CODE_SESSION_STATUS_CHANGED = 50103;

    //Sdk内部事件：Genie端没有的事件且无需告知Genie入口
    public static final int EVENT_CODE_PRIVATE_MIN = 50000;
    //UI上报Genie的手势数据事件
    public static final int EVENT_CODE_UI_GESTURE = 50001;
    //Sdk内部业务事件：Genie端没有的事件
    public static final int EVENT_CODE_PRIVATE_VIRTUAL_MMI = 50100;
    //Sdk内部业务事件：Sdk内部获取Genie设备上下文的事件
    public static final int EVENT_CODE_PRIVATE_GET_CONTEXT_INFO = 50101;
    //Sdk内部业务事件：Sdk内部获取Genie设备端的音频策略事件
    public static final int EVENT_CODE_PRIVATE_GET_MEDIA_POLICY = 50102;
    //Sdk内部事件：Genie端没有的事件且无需告知Genie入口
    public static final int EVENT_CODE_PRIVATE_MAX = 60000;

    //图像上报给Genie事件
    public static final int EVENT_CODE_VISION_CTL = 70000;

    //事件来源->{
    public static final int EVENT_SOURCE_UNKNOWN = 0;
    /**
     * Each source is a single bit: keyboard 1, touchscreen 2, gesture 4, speech 8 and vision 16,
     * so sources can be combined with | and tested with &.
     */
    public static final int EVENT_SOURCE_KEYBOARD = 1;
    public static final int EVENT_SOURCE_TOUCHSCREEN = 1 << 1;
    public static final int EVENT_SOURCE_GESTURE = 1 << 2;
    public static final int EVENT_SOURCE_VISION = 1 << 4;
    public static final int EVENT_SOURCE_SPEECH = 1 << 3;
    /**
     * 0x1F is 31, the OR of all five source bits; unknown (0) sets none of them.
     */
    public static final int EVENT_SOURCE_ALL = 0x1F;
    //事件来源}


    private int code = -1;
    private int source; // see EVENT_SOURCE_*, please
    private int flag;
    private long time;
    private String data; //json 格式
    private byte[] extraData;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * The array is returned and stored by reference, so changes made through it after setExtraData
     * show up in this event and in any bundle built later.
     */
    public byte[] getExtraData() {
        return extraData;
    }

    public void setExtraData(byte[] extraData) {
        this.extraData = extraData;
    }

    /**
     * A null event produces a bundle holding only ec = -1, which toEvent reads back as an invalid
     * event.
     */
    public static Bundle toBundle(MmiEvent event) {
        Bundle bundle = new Bundle();
        try {
            if (event != null) {
                bundle.putInt("ec", event.code);
                bundle.putInt("es", event.source);
                bundle.putInt("ef", event.flag);
                bundle.putLong("et", event.time);

                // A null data string is not written, and toEvent's default then reads it back as
                // null.
                if (event.data != null) {
                    bundle.putString("ed", event.data);
                }

                // An empty array is not written, so it reads back as null after a round trip
                // through toEvent.
                if (event.extraData != null && event.extraData.length > 0) {
                    bundle.putByteArray("eed", event.extraData);
                }
            } else {
                bundle.putInt("ec", EVENT_CODE_INVALID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bundle;
    }

    public static MmiEvent toEvent(Bundle bundle) {
        MmiEvent event = new MmiEvent();
        try {
            // A null bundle throws here; the exception is caught and the event keeps its default
            // code of -1.
            event.code = bundle.getInt("ec", EVENT_CODE_INVALID);
            // For an invalid code, every other field is left at its default (source 0, flag 0,
            // time 0, data and extraData null), even if the bundle holds values for them.
            if (event.code == EVENT_CODE_INVALID) {
                return event;
            }

            event.data = bundle.getString("ed", null);
            event.source = bundle.getInt("es", EVENT_SOURCE_UNKNOWN);
            event.flag = bundle.getInt("ef", 0);
            event.time = bundle.getLong("et", 0);
            // A missing "eed" key yields null.
            event.extraData = bundle.getByteArray("eed");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return event;
    }

    @Override
    public String toString() {
        // extraData is not included in the string.
        return "MmiEvent{" +
                "code=" + code +
                ", source=" + source +
                ", flag=" + flag +
                ", time=" + time +
                ", data='" + data + '\'' +
                '}';
    }
}
