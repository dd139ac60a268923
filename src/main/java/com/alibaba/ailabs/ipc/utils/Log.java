/*
 * Wraps android.util.Log so every message goes under one fixed tag, with switches that can silence
 * the info and debug levels.
 */
package com.alibaba.ailabs.ipc.utils;

public class Log {
    private static final String LOG_HEAD = "IPCRouter";
    private static boolean ENABLE_INFO = true;
    public static boolean ENABLE_DEBUG = true;
    private static boolean ENABLE_ERROR = true;
    /**
     * True only after setEnableDebug(false), and isOnline reports it.
     */
    private static boolean IS_ONLINE = true;
    /**
     * Each message is written as "(tag)->(thread id)->msg", so the caller's tag and the thread
     * show up inside the text, not as the logcat tag.
     */
    public static void i(String tag,String msg){
        if(ENABLE_INFO) {
            android.util.Log.i(LOG_HEAD, "("+tag+")->("+Thread.currentThread().getId()+")->" + msg);
        }
    }
    public static void e(String tag,String msg){
        if(ENABLE_ERROR) {
            android.util.Log.e(LOG_HEAD, "(" + tag + ")->("+Thread.currentThread().getId()+")->" + msg);
        }
    }
    public static void e(String tag,String msg, Throwable tr){
        if(ENABLE_ERROR) {
            android.util.Log.e(LOG_HEAD, "("+tag+")->("+Thread.currentThread().getId()+")->" + msg,tr);
        }
    }
    public static void d(String tag,String msg){
        if(ENABLE_DEBUG) {
            android.util.Log.d(LOG_HEAD, "("+tag+")->("+Thread.currentThread().getId()+")->" + msg);
        }
    }
    public static void d(String tag,String msg, Throwable tr){
        if(ENABLE_DEBUG) {
            android.util.Log.d(LOG_HEAD, "("+tag+")->("+Thread.currentThread().getId()+")->" + msg,tr);
        }
    }

    /**
     * Passing false keeps only error logging and marks online; passing true turns all three levels
     * on. ENABLE_DEBUG is public, so it can also be flipped directly without changing IS_ONLINE.
     */
    public static void setEnableDebug(boolean b){
        IS_ONLINE = !b;
        if(!b){
            ENABLE_INFO = false;
            ENABLE_ERROR = true;
            ENABLE_DEBUG = false;
        }else {
            ENABLE_INFO = true;
            ENABLE_ERROR = true;
            ENABLE_DEBUG = true;
        }
    }

    public static boolean isOnline(){
        return IS_ONLINE;
    }
}
