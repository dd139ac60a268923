/*
 * Plain holder for the outcome reported after an event is processed: a spoken reply message,
 * far-microphone and force-close switches, and whether the event was handled. It has no conversion
 * methods, and every field stays null or false until a setter is called.
 */
package com.alibaba.ailabs.agui.event;

public class MmiEventReturn {
    private String spokenMessage;//当客户端进行回传数据给语音的消息时，语音云端会给予对应的指令的回复
    private boolean isOpenFarMic;
    private boolean isForceClose;
    private boolean isHandled; //表示该事件已经被处理

    public String getSpokenMessage() {
        return spokenMessage;
    }

    public void setSpokenMessage(String spokenMessage) {
        this.spokenMessage = spokenMessage;
    }

    public boolean isOpenFarMic() {
        return isOpenFarMic;
    }

    public void setOpenFarMic(boolean openFarMic) {
        isOpenFarMic = openFarMic;
    }

    public boolean isForceClose() {
        return isForceClose;
    }

    public void setForceClose(boolean forceClose) {
        isForceClose = forceClose;
    }

    public boolean isHandled() {
        return isHandled;
    }

    public void setHandled(boolean handled) {
        isHandled = handled;
    }

    @Override
    public String toString() {
        // Every field appears in the string, with the message in quotes and printed as null when
        // unset.
        return "MmiEventReturn{" +
                "spokenMessage='" + spokenMessage + '\'' +
                ", isOpenFarMic=" + isOpenFarMic +
                ", isForceClose=" + isForceClose +
                ", isHandled=" + isHandled +
                '}';
    }
}
