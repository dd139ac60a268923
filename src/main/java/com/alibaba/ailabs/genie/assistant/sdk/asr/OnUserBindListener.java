package com.alibaba.ailabs.genie.assistant.sdk.asr;

/**
 * Callbacks for a QR code string and for whether the user is bound.
 */
public interface OnUserBindListener {
    void onQrCodeCallBack(String qrCode);

    void onUserBind(boolean isBind);
}
