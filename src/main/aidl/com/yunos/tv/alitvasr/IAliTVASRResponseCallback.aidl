package com.yunos.tv.alitvasr;

interface IAliTVASRResponseCallback {
    void onResponseCallback(int sessionId, int code, String data);
}
