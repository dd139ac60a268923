/*
 * Serializable data model for the product configuration, made of top-level fields plus five nested
 * beans. ProdConfigLoader fills it by having fastjson parse prodconf.json into this class.
 * fastjson matches JSON keys to the property names given by these getters and setters, so renaming
 * a field or accessor changes which key is read. Keys missing from the JSON leave the Java
 * defaults: null for objects and strings, 0 or false for primitives, and -1 for exit_delayed.
 */
package com.alibaba.aligenie.wear.assistant.config.device;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Keep stops code shrinking from removing or renaming members, which the name-based JSON mapping
 * depends on.
 */
@Keep
public class DeviceInfo implements Serializable {

    /**
     * Null when the JSON has no matching object, so callers must check it before reading nested
     * values.
     */
    private SystemBean system;

    /**
     * The underscore stays in the name so that the getAi_cloud and setAi_cloud accessors map to
     * the JSON key ai_cloud.
     */
    private AiCloudBean ai_cloud;

    private SpeechBean speech;

    private FeatureListBean featureList;

    /**
     * Like the other nested beans, this is null when its key is absent.
     */
    private ContactParamBean contactParam;
    /**
     * 产品名称
     */
    private String productName;

    /**
     * 通道的Id
     */
    private String botId;
    /**
     * 屏蔽滑动退出的开关
     */
    private boolean swipeToDismiss;

    public SystemBean getSystem() {
        return system;
    }

    public void setSystem(SystemBean system) {
        this.system = system;
    }

    /**
     * The accessor names keep the underscore, and that is what ties this property to the ai_cloud
     * key, so renaming it to camel case would stop the value loading.
     */
    public AiCloudBean getAi_cloud() {
        return ai_cloud;
    }

    public void setAi_cloud(AiCloudBean ai_cloud) {
        this.ai_cloud = ai_cloud;
    }

    public SpeechBean getSpeech() {
        return speech;
    }

    public void setSpeech(SpeechBean speech) {
        this.speech = speech;
    }

    public FeatureListBean getFeatureList() {
        return featureList;
    }

    public void setFeatureList(FeatureListBean featureList) {
        this.featureList = featureList;
    }

    public ContactParamBean getContactParam() {
        return contactParam;
    }

    public void setContactParam(ContactParamBean contactParam) {
        this.contactParam = contactParam;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getBotId() {
        return botId;
    }

    public void setBotId(String botId) {
        this.botId = botId;
    }

    public boolean isSwipeToDismiss() {
        return swipeToDismiss;
    }

    public void setSwipeToDismiss(boolean swipeToDismiss) {
        this.swipeToDismiss = swipeToDismiss;
    }

    /**
     * Snake-case string settings read straight from the JSON, plus the exit_delayed integer. Every
     * string getter returns null when its key is absent.
     */
    @Keep
    public static class SystemBean implements Serializable {
        private String product_key;
        private String biz_type;
        private String biz_group;
        /**
         * Carried as a plain string like the other fields, and nothing in this class changes it
         * after parsing.
         */
        private String dev_secret;
        private String param_file;
        private String speech_secret;
        private String cloud_config;
        private String runtime_config;
        private String prompt_dir;
        private String led_dir;
        private String operation_dir;
        private String alarmclock_config;
        //如果没有填写则为-1，否则是退出的超时时间
        private int exit_delayed = -1;

        public String getProduct_key() {
            return product_key;
        }

        public void setProduct_key(String product_key) {
            this.product_key = product_key;
        }

        public String getBiz_type() {
            return biz_type;
        }

        public void setBiz_type(String biz_type) {
            this.biz_type = biz_type;
        }

        public String getBiz_group() {
            return biz_group;
        }

        public void setBiz_group(String biz_group) {
            this.biz_group = biz_group;
        }

        public String getDev_secret() {
            return dev_secret;
        }

        public void setDev_secret(String dev_secret) {
            this.dev_secret = dev_secret;
        }

        public String getParam_file() {
            return param_file;
        }

        public void setParam_file(String param_file) {
            this.param_file = param_file;
        }

        public String getSpeech_secret() {
            return speech_secret;
        }

        public void setSpeech_secret(String speech_secret) {
            this.speech_secret = speech_secret;
        }

        public String getCloud_config() {
            return cloud_config;
        }

        public void setCloud_config(String cloud_config) {
            this.cloud_config = cloud_config;
        }

        public String getRuntime_config() {
            return runtime_config;
        }

        public void setRuntime_config(String runtime_config) {
            this.runtime_config = runtime_config;
        }

        public String getPrompt_dir() {
            return prompt_dir;
        }

        public void setPrompt_dir(String prompt_dir) {
            this.prompt_dir = prompt_dir;
        }

        public String getLed_dir() {
            return led_dir;
        }

        public void setLed_dir(String led_dir) {
            this.led_dir = led_dir;
        }

        public String getOperation_dir() {
            return operation_dir;
        }

        public void setOperation_dir(String operation_dir) {
            this.operation_dir = operation_dir;
        }

        public String getAlarmclock_config() {
            return alarmclock_config;
        }

        public void setAlarmclock_config(String alarmclock_config) {
            this.alarmclock_config = alarmclock_config;
        }

        public int getExit_delayed() {
            return exit_delayed;
        }

        /**
         * Any int is accepted here, including -1, so the setter does not check the range.
         */
        public void setExit_delayed(int exit_delayed) {
            this.exit_delayed = exit_delayed;
        }
    }

    /**
     * Connection settings for the ai_cloud object, with server and port stored as separate fields.
     */
    @Keep
    public static class AiCloudBean implements Serializable {

        private String server;
        /**
         * Reads 0 when the key is absent, and nothing here checks the range.
         */
        private int port;
        /**
         * A primitive that reads false when missing.
         */
        private boolean use_ssl;
        private String protocol_ver;
        private String ca_path;

        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public boolean isUse_ssl() {
            return use_ssl;
        }

        public void setUse_ssl(boolean use_ssl) {
            this.use_ssl = use_ssl;
        }

        public String getProtocol_ver() {
            return protocol_ver;
        }

        public void setProtocol_ver(String protocol_ver) {
            this.protocol_ver = protocol_ver;
        }

        /**
         * Returns the path string as parsed, with no check that it exists.
         */
        public String getCa_path() {
            return ca_path;
        }

        public void setCa_path(String ca_path) {
            this.ca_path = ca_path;
        }

        public String getServer() {
            return server;
        }

        public void setServer(String server) {
            this.server = server;
        }
    }

    /**
     * Holds the single audio_type string, which is null when the key is missing.
     */
    @Keep
    public static class SpeechBean implements Serializable {

        private String audio_type;

        public String getAudio_type() {
            return audio_type;
        }

        public void setAudio_type(String audio_type) {
            this.audio_type = audio_type;
        }
    }

    /**
     * Uses camel-case keys, unlike the snake-case SystemBean. The int fields read 0 when absent,
     * while protocolVersion and cmdReturnType are strings that read null.
     */
    @Keep
    public static class FeatureListBean implements Serializable {

        private int askCmdQueue;
        private int voiceMessage;
        private int operation;
        private int deviceSetting;
        private int clockTimer;
        private int iotSubDevice;
        private String protocolVersion;
        private String cmdReturnType;
        private int serverVad;
        private int countDown;
        private int utpControl;
        private int otaUpdate;
        private int commerce;

        /**
         * Accessor order differs from field order, which has no effect on mapping because matching
         * is by name.
         */
        public int getOtaUpdate() {
            return otaUpdate;
        }

        public void setOtaUpdate(int otaUpdate) {
            this.otaUpdate = otaUpdate;
        }

        public int getCountDown() {
            return countDown;
        }

        public void setCountDown(int countDown) {
            this.countDown = countDown;
        }

        public int getUtpControl() {
            return utpControl;
        }

        public void setUtpControl(int utpControl) {
            this.utpControl = utpControl;
        }

        public int getAskCmdQueue() {
            return askCmdQueue;
        }

        public void setAskCmdQueue(int askCmdQueue) {
            this.askCmdQueue = askCmdQueue;
        }

        public int getVoiceMessage() {
            return voiceMessage;
        }

        public void setVoiceMessage(int voiceMessage) {
            this.voiceMessage = voiceMessage;
        }

        public int getDeviceSetting() {
            return deviceSetting;
        }

        public void setDeviceSetting(int deviceSetting) {
            this.deviceSetting = deviceSetting;
        }

        public int getIotSubDevice() {
            return iotSubDevice;
        }

        public void setIotSubDevice(int iotSubDevice) {
            this.iotSubDevice = iotSubDevice;
        }

        public int getClockTimer() {
            return clockTimer;
        }

        public void setClockTimer(int clockTimer) {
            this.clockTimer = clockTimer;
        }

        public int getOperation() {
            return operation;
        }

        public void setOperation(int operation) {
            this.operation = operation;
        }

        public String getProtocolVersion() {
            return protocolVersion;
        }

        public void setProtocolVersion(String protocolVersion) {
            this.protocolVersion = protocolVersion;
        }

        public String getCmdReturnType() {
            return cmdReturnType;
        }

        public void setCmdReturnType(String cmdReturnType) {
            this.cmdReturnType = cmdReturnType;
        }

        /**
         * A plain int, so any number in the JSON is kept as given.
         */
        public int getServerVad() {
            return serverVad;
        }

        public void setServerVad(int serverVad) {
            this.serverVad = serverVad;
        }

        public int getCommerce() {
            return commerce;
        }

        public void setCommerce(int commerce) {
            this.commerce = commerce;
        }
    }

    /**
     * Four contact strings, each null when its key is missing.
     */
    @Keep
    public static class ContactParamBean implements Serializable {

        private String contactUri;
        private String contactName;
        private String contactPhone;
        private String contactPhoto;

        /**
         * Returned exactly as parsed, so it is not checked for format.
         */
        public String getContactUri() {
            return contactUri;
        }

        public void setContactUri(String contactUri) {
            this.contactUri = contactUri;
        }

        public String getContactName() {
            return contactName;
        }

        public void setContactName(String contactName) {
            this.contactName = contactName;
        }

        public String getContactPhone() {
            return contactPhone;
        }

        public void setContactPhone(String contactPhone) {
            this.contactPhone = contactPhone;
        }

        public String getContactPhoto() {
            return contactPhoto;
        }

        public void setContactPhoto(String contactPhoto) {
            this.contactPhoto = contactPhoto;
        }
    }
}
