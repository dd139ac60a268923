package com.yunos.tv.alitvasr;

interface IAliTVASRCallback {
    void onASRStatusUpdate(in Bundle asrStatus);
    Map handleASRCommand(in Bundle bundle);
    String getAppContextData(in Bundle bundle);
    Bundle getSceneInfo(in Bundle bundle);
    Bundle asrToClient(int id, in Bundle bundle);
}
