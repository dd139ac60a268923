/*
 * Java side of a native ultrasonic component: setup and destroy run in native code, while a
 * caller-supplied listener receives integer state values through stateChanged, which logs every
 * value and keeps listener exceptions from escaping.
 */
package com.alibaba.ailabs.geniesdk.ultrasonic;

import android.util.Log;

/**
 * Android Native Ultrasonic SDK
 *
 */
public class NativeUltrasonic {

    private static final String TAG = "NativeUltrasonic";

    private long mNative;
    private  OnStateChangedListener mOnStateChangedListener;

    /**
     * The listener may be null; stateChanged then only logs the value.
     */
    public NativeUltrasonic(OnStateChangedListener listener){
        setOnStateChangedListener(listener);
    }

    /**
     * 设置状态改变监听器，可以实现各状态回调处理
     * @param listener
     */
    public void setOnStateChangedListener(OnStateChangedListener listener){
        mOnStateChangedListener = listener;
    }

    /**
     * 获取状态改变监听器
     * @return
     */
    public OnStateChangedListener getOnStateChangedListener() {
        return mOnStateChangedListener;
    }

    /**
     * 初始化
     */
    public native void setup();

    /**
     * 释放资源
     */
    public native void destroy();

    /**
     * 开始播放/录制声音，然后开始解析
     * @param channel
     */
    private native void onStart(int channel);

    /**
     * 停止播放/录制声音
     */
    private native void onStop();

    /**
     * 开始处理声音分析
     */
    public void doStart() {}

    /**
     * 停止处理
     */
    public void doStop() {}

    /**
     * 状态改变回调
     * @param value
     */
    private void stateChanged(int value) {
        // Reads through the getter, so a listener swapped in by setOnStateChangedListener takes
        // effect on the next state value.
        OnStateChangedListener listener = getOnStateChangedListener();
        if (listener != null) {
            try{
                listener.onStateChanged(value);
            }catch(Exception e){
                // Any Exception from the listener is printed and dropped, so it never propagates
                // out of stateChanged.
                e.printStackTrace();
            }
        }
        // Logged at error level on every call, whether or not a listener was set.
        Log.e("NativeUltrasonic", "stateChanged  value = "+value+", listener = " + listener);
    }

    /**
     * 状态监听器
     */
    public interface OnStateChangedListener{
        /**
         * 状态改变时回调
         * @param value 状态值
         */
        void onStateChanged(int value);
    }

}
