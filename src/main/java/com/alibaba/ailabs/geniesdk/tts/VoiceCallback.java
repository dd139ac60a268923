/*
 * Routes speech events to one of two receivers: a TV ASR callback or a local IVoiceListener. Each
 * constructor sets only one of them. Every event goes to the callback when it is set, otherwise to
 * the listener, and is dropped if both are null. Any Exception a receiver throws is printed and
 * not rethrown, so the code raising the event keeps running.
 */
package com.alibaba.ailabs.geniesdk.tts;

import com.yunos.tv.alitvasr.IAliTVASRTTSCallback;

public class VoiceCallback implements IVoiceListener {

    private IAliTVASRTTSCallback mCallback;
    private IVoiceListener mListener;


    public VoiceCallback(IAliTVASRTTSCallback callback) {
        mCallback = callback;
    }

    public VoiceCallback(IVoiceListener listener) {
        mListener = listener;
    }

    @Override
    public void onTtsStart(String tts) {
        try {
            if (mCallback != null) {
                mCallback.onTtsStart(tts);
            } else if (mListener != null) {
                mListener.onTtsStart(tts);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onTtsStop() {
        try {
            if (mCallback != null) {
                mCallback.onTtsStop();
            } else if (mListener != null) {
                mListener.onTtsStop();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onException(String code) {
        try {
            if (mCallback != null) {
                mCallback.onException(code);
            } else if (mListener != null) {
                mListener.onException(code);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
