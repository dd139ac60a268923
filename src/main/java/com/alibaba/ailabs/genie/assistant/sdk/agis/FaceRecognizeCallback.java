/*
 * Receives face-recognition replies over IPC for AgisManager's face calls and forwards the fr
 * string to an optional IFaceRecognizeCallback.
 */
package com.alibaba.ailabs.genie.assistant.sdk.agis;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.ailabs.ipc.remote.CommuSvr;

/**
 * 人脸识别回调
 */
public class FaceRecognizeCallback extends CommuSvr {
    private static final int METHOD_FACE_RECOGNIZE = 0;
    private static final String TAG = "FaceRecognizeCallback";
    private IFaceRecognizeCallback mCallback;

    private FaceRecognizeCallback(Context context){
        super(context);
    }

    /**
     * 构造
     * @param context context
     * @param callback 返回结果回调
     */
    public FaceRecognizeCallback(Context context, IFaceRecognizeCallback callback){
        super(context);
        mCallback = callback;
    }

    @Override
    protected Bundle onCommu(int type, Bundle bundle) {
        // Only method 0 is handled, and every call returns null. mCallback is read once into a
        // local, so the null check and the call use the same reference. Exceptions, including
        // those from a null bundle, are printed rather than thrown.
        if(type==METHOD_FACE_RECOGNIZE){
            try {
                String code = bundle.getString("fr");
                IFaceRecognizeCallback callback = mCallback;
                Log.e(TAG, "code = "+code);
                if(callback!=null){
                    callback.onFaceRecognize(code);
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        return null;
    }

}
