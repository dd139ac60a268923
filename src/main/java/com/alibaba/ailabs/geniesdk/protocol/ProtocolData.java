/*
 * A mutable holder for one voice query and the response built for it. It carries the recognized
 * question, its classification (type, domain, intent, emotion), the text to speak and to show,
 * untyped payloads, mode and display flags, trace ids and four timing values. Fields start from
 * the defaults given below, so a new instance reads as a successful response of unknown type. Most
 * setters overwrite their field, but setDomain and setSpokenTextWhenNull keep an earlier value, so
 * the order of calls decides which value survives. The nested classes hold the integer constants
 * that code, nluMode, emotion and type take.
 */
package com.alibaba.ailabs.geniesdk.protocol;

import android.text.TextUtils;

public class ProtocolData {

    public static final int FLAG_SEARCH_NORMAL = 0;
    public static final int FLAG_SEARCH_REC = 1;
    public static final int FLAG_SEARCH_BACKUP = 2;
    /**
     * Defaults to DataCode.CODE_SUCCESS (0), so an instance reads as a success until setCode is
     * called.
     */
    private int code = DataCode.CODE_SUCCESS;
    /**
     * Starts as DataType.UNKNOWN (0); feedbackToUI switches it to DataType.FEEDBACK.
     */
    private int type = DataType.UNKNOWN;
    private String question;
    private String domain;
    private String intent;
    private String spokenText;
    private String writtenText;
    /**
     * Starts as EmotionType.EMOTION_UNKNOWN (0), and setEmotion stores any int without a range
     * check.
     */
    private int emotion = EmotionType.EMOTION_UNKNOWN;
    private String nluData;
    /**
     * Untyped payloads: getData and getExtraData cast to whatever type the caller assigns to, so a
     * mismatch throws ClassCastException at the caller, not here.
     */
    private Object data;
    private Object extraData;
    private long recordTime;
    private boolean hasCommand;
    private boolean openFarMic;
    private int nluMode;
    /**
     * Null until getUiData first creates it, so toString prints uiData=null if getUiData was never
     * called.
     */
    private ProtocolUIData uiData;
    private String serviceCode;
    /**
     * Stored unchecked by setFlag; it starts at 0, the same value as FLAG_SEARCH_NORMAL.
     */
    private int flag;
    private int retCode = 0;
    private boolean needTts;
    private String voiceId;

    /**
     * 是否是免唤醒响应
     */
    private boolean mIsWakeupFree;

    /**
     * 响应是否是全屏搜索
     */
    private boolean mFullScreen;

    private String mTips;
    private String commandId;
    private String traceId;
    private String asrLogId;

    private boolean queryMakeSense;

    /**
     * 是否有语音和文本结果列表之外的响应
     */
    private boolean hasResultList;

    private boolean needFeedback;
    private int talkStartTime;
    private int streamFirstTime;
    private int nlpTime;
    private int parserTime;
    private String ttsDigest;
    private int wakeupType;

    private boolean isCombinedStatus;

    /**
     * Leaves every field at its declared default: success code, unknown type, unknown emotion, and
     * null strings.
     */
    public ProtocolData() {

    }

    /**
     * Same defaults as the no-argument constructor, but with the result code set from the start.
     */
    public ProtocolData(int code) {
        setCode(code);
    }

    public boolean isHasCommand() {
        return hasCommand;
    }

    public void setHasCommand(boolean hasCommand) {
        this.hasCommand = hasCommand;
    }

    public boolean isOpenFarMic() {
        return openFarMic;
    }

    public void setOpenFarMic(boolean openFarMic) { this.openFarMic = openFarMic; }

    public int getNluMode() {
        return nluMode;
    }

    public void setNluMode(int nluMode) {
        this.nluMode = nluMode;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getEmotion() {
        return emotion;
    }

    public void setEmotion(int emotion) {
        this.emotion = emotion;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIntent() {
        return intent;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    public String getDomain() {
        return domain;
    }

    public String getTtsDigest() {
        return ttsDigest;
    }

    public int getWakeupType() {
        return wakeupType;
    }

    /**
     * Only the first meaningful domain is kept: a non-empty argument is stored only while the
     * current domain is empty or equals "UNKNOWN" in any letter case. For example, after
     * setDomain("music"), a call to setDomain("weather") is ignored, but a current value of
     * "unknown" would be replaced. Null or empty arguments are always ignored, so the domain can't
     * be cleared through this method.
     */
    public void setDomain(String domain) {
        if (!TextUtils.isEmpty(domain)) {
            if (TextUtils.isEmpty(this.domain) || "UNKNOWN".equalsIgnoreCase(this.domain)) {
                // 只在domain为空或未知时才进行赋值
                this.domain = domain;
            }
        }
    }

    public String getSpokenText() {
        return spokenText;
    }

    public void setSpokenText(String spokenText) {
        this.spokenText = spokenText;
    }

    /**
     * Fills spokenText only when it is null or empty, so text stored by an earlier setSpokenText
     * call wins over this one.
     */
    public void setSpokenTextWhenNull(String text) {
        if (TextUtils.isEmpty(spokenText)) {
            spokenText = text;
        }
    }

    public String getWrittenText() {
        return writtenText;
    }

    public void setWrittenText(String writtenText) {
        this.writtenText = writtenText;
    }

    /**
     * The unchecked cast lets callers write String s = data.getData() without a cast; the type is
     * never checked here.
     */
    @SuppressWarnings("unchecked")
    public <T> T getData() {
        return (T)data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    @SuppressWarnings("unchecked")
    public <T> T getExtraData() {
        return (T)extraData;
    }

    public void setExtraData(Object extraData) {
        this.extraData = extraData;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    /**
     * Never returns null: the first call creates an empty ProtocolUIData and stores it. Callers
     * change the returned object in place, and those changes remain part of this response.
     */
    public ProtocolUIData getUiData() {
        if (uiData == null) {
            uiData = new ProtocolUIData();
        }

        return uiData;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public String getNluData() {
        return nluData;
    }

    public void setNluData(String nluData) {
        this.nluData = nluData;
    }

    public boolean isNeedTts() {
        return needTts;
    }

    public void setNeedTts(boolean needTts) {
        this.needTts = needTts;
    }

    public String getVoiceId() {
        return voiceId;
    }

    public void setVoiceId(String voiceId) {
        this.voiceId = voiceId;
    }

    public void setWakeupFree(boolean value) {
        mIsWakeupFree = value;
    }

    public boolean isWakeupFree() {
        return mIsWakeupFree;
    }

    public void setFullScreen(boolean value) {
        mFullScreen = value;
    }

    public boolean isFullScreen() {
        return mFullScreen;
    }

    public String getTips() {
        return mTips;
    }

    public void setTips(String tips) {
        mTips = tips;
    }

    public String getCommandId() {
        return commandId;
    }

    public void setCommandId(String commandId) {
        this.commandId = commandId;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getAsrLogId() {
        return asrLogId;
    }

    public void setAsrLogId(String asrLogId) {
        this.asrLogId = asrLogId;
    }

    public boolean isHasResultList() {
        return hasResultList;
    }

    public void setHasResultList(boolean hasResultList) {
        this.hasResultList = hasResultList;
    }

    public int getTalkStartTime() {
        return talkStartTime;
    }

    public int getStreamFirstTime() {
        return streamFirstTime;
    }

    public int getNlpTime() {
        return nlpTime;
    }

    public int getParserTime() {
        return parserTime;
    }

    public boolean isNeedFeedback() {
        return needFeedback;
    }

    public void setNeedFeedback(boolean needFeedback) {
        this.needFeedback = needFeedback;
    }

    public boolean isCombinedStatus() {
        return isCombinedStatus;
    }

    /**
     * Writes the four timing values together; until it runs, each of the four timing getters
     * returns 0.
     */
    private void setTime(int talkStartTime, int streamFirstTime, int nlpTime, int parserTime) {
        this.talkStartTime = talkStartTime;
        this.streamFirstTime = streamFirstTime;
        this.nlpTime = nlpTime;
        this.parserTime = parserTime;
    }

    public boolean queryMakeSense() {
        return queryMakeSense;
    }

    /**
     * Turns this instance into a feedback response in one call. writtenText is stored both as
     * writtenText and as data, so getData() afterwards returns that String. spokenText is used
     * only if none was set before, and isContinuousDialog becomes openFarMic. For example,
     * feedbackToUI("Done", "OK", true) on a fresh instance gives spokenText "OK", data "Done",
     * openFarMic true and type 4.
     */
    public void feedbackToUI(
            String writtenText, String spokenText, boolean isContinuousDialog) {
        setSpokenTextWhenNull(spokenText);
        setWrittenText(writtenText);
        setData(writtenText);
        setOpenFarMic(isContinuousDialog);
        setType(DataType.FEEDBACK);
    }

    /**
     * Prints the fields for logging, but leaves out ttsDigest, needFeedback and isCombinedStatus;
     * data and extraData are printed through their own toString.
     */
    @Override
    public String toString() {
        return "ProtocolData{" +
                "code=" + code +
                ", type=" + type +
                ", question='" + question + '\'' +
                ", domain='" + domain + '\'' +
                ", intent='" + intent + '\'' +
                ", spokenText='" + spokenText + '\'' +
                ", writtenText='" + writtenText + '\'' +
                ", emotion=" + emotion +
                ", data=" + data +
                ", extraData=" + extraData +
                ", recordTime=" + recordTime +
                ", hasCommand=" + hasCommand +
                ", openFarMic=" + openFarMic +
                ", nluMode=" + nluMode +
                ", uiData=" + uiData +
                ", serviceCode='" + serviceCode + '\'' +
                ", flag=" + flag +
                ", retCode=" + retCode +
                ", nluData='" + nluData + '\'' +
                ", needTts=" + needTts +
                ", voiceId='" + voiceId + '\'' +
                ", commandId='" + commandId + '\'' +
                ", traceId='" + traceId + '\'' +
                ", asrLogId='" + asrLogId + '\'' +
                ", talkStartTime=" + talkStartTime +
                ", streamFirstTime=" + streamFirstTime +
                ", nlpTime=" + nlpTime +
                ", parserTime=" + parserTime +
                ", mIsWakeupFree=" + mIsWakeupFree +
                ", mFullScreen=" + mFullScreen +
                ", wakeupType=" + wakeupType +
                ", mTips='" + mTips + '\'' +
                ", hasResultList=" + hasResultList +
                ", queryMakeSense=" + queryMakeSense +
                '}';
    }

    /**
     * Result codes for code: 0 means success, 1 to 4 are built-in errors, and developer codes
     * start at CODE_CUSTOM_MIN (1000), which only this package can read.
     */
    public static class DataCode {
        static final int CODE_CUSTOM_MIN = 1000;  // 开发者自定义最小错误码
        public static final int CODE_SUCCESS = 0;  // 成功
        public static final int CODE_UNKNOWN = 1;  // 未知错误
        public static final int CODE_RECORD_ERROR = 2;  // 录音错误
        // NLP 解析错误
        public static final int CODE_NLP_ERROR = 3;
        // 经网络返回的"question"字段为空
        public static final int CODE_NO_QUESTION = 4;
    }

    /**
     * Values for nluMode; since the field defaults to 0, an unset mode reads as IDST.
     */
    public static class NluMode {
        public static final int IDST = 0;  // 阿里IDST
        public static final int DA = 1;  // Dialog Assistant
    }

    /**
     * Values for emotion: 0 means unset, 1 to 8 are built-in expressions, and custom ones start at
     * 1000.
     */
    public static class EmotionType {
        public static final int EMOTION_UNKNOWN = 0;
        public static final int EMOTION_DEFAULT = 1;
        public static final int EMOTION_COMFORT = 2;
        public static final int EMOTION_COMEON = 3;
        public static final int EMOTION_DISAGREE = 4;
        public static final int EMOTION_SURPRISED = 5;
        public static final int EMOTION_HAPPY = 6;
        public static final int EMOTION_DOUBT = 7;
        public static final int EMOTION_WEATHER = 8;
        public static final int EMOTION_CUSTOM_MIN = 1000;  // 用于用户自定义的最小表情
    }

    /**
     * Values for type: 0 to 31 run without gaps, and UI_TOAST sits apart at 2000; feedbackToUI
     * uses FEEDBACK (4).
     */
    public static class DataType {
        public static final int UNKNOWN = 0;  // 未知
        public static final int FULL_SEARCH = 1;  // 全局搜索
        public static final int FULL_SEARCH_RECOMMAND = 2; //全局搜索备选
        public static final int WEATHER = 3;  // 天气
        public static final int FEEDBACK = 4;  // 反馈
        public static final int CHAT = 5;  // 回答
        public static final int TEXT = 6;  // 文本
        public static final int MATH = 7;  // 数学计算
        public static final int CALENDAR = 8;  // 日历
        public static final int Video_History = 9;  // 观看历史
        public static final int Video_Favor = 10;  // 收藏夹
        public static final int Video_Selection = 11;  // 视频结果选择
        public static final int Video_Definition = 12;  // 视频清晰度
        public static final int Video_Ratio = 13;  // 视频比例
        public static final int AI_TEXT = 14;  // 用户text提问，需要播报和展示
        public static final int AI_FILM_NEWS = 15;  // 影视资讯
        public static final int AI_MEMO = 16;  // 智能记事
        // H5相关
        public static final int AI_TAKEOUT_DISH_INFO = 17;  // 外卖点单选择
        public static final int AI_TAKEOUT_ORDER_INFO = 18;  // 外卖订单确认
        public static final int AI_TAKEOUT_PAY = 19;  // 外卖支付确认
        public static final int AI_TAKEOUT_PAY_STATUS = 20;  // 外卖支付状态
        public static final int X1_RECOMMEND = 21; // X1 掌握命令集合
        public static final int APP_History = 22; // APP内部存储
        public static final int MUSIC = 23;  //播放音乐
        public static final int AI_VIDEO_FULLSEARCH = 24; //h5视频搜索
        public static final int APP_LOCAL = 25;  //问句输入到本地存储的APP匹配,比如问句 我要听音乐
        public static final int AI_WEATHER = 26; //天气
        public static final int AI_APP = 27;  //精彩应用
        public static final int AI_ALARM = 28;  //闹钟
        public static final int AI_ENCYCLOPEDIA = 29;  //AI 百科
        public static final int AI_APP_UNINSTALL = 30;  //AI 应用卸载
        public static final int AI_APP_ACROSTIC = 31;
        public static final int UI_TOAST = 2000; // 展示Toast
    }
}
