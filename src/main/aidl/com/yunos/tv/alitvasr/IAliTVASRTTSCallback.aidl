package com.yunos.tv.alitvasr;

interface IAliTVASRTTSCallback {
    void onTtsStart(String tts);
    void onTtsStop();
    void onException(String message);
}
