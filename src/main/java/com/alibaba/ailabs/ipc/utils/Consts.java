/*
 * Holds the shared key names and type codes, plus a jittered retry schedule. getNextRetryCount
 * steps a retry counter within the usable range of RETRY_TIMEOUT. getRetryTimeout turns that
 * counter into a wait in milliseconds.
 */
package com.alibaba.ailabs.ipc.utils;

public final class Consts {
    public final static String URI ="uri";
    public final static String PACKAGE_NAME ="packageName";
    public final static String TYPE ="type";
    public final static String ACTION ="action";

    public final static int TYPE_BINDER = 0;
    public final static int TYPE_CONTENT_PROVIDER = 1;
    public final static int TYPE_SERVICE = 2;
    public final static int TYPE_LOCAL_OBJECT = 3;

    @SuppressWarnings("MismatchedReadAndWriteOfArray")
    public static final long[] RETRY_TIMEOUT= new long[]{50,500,
            1200,1500,1700,1500,2000,3000,5000,8000,15000,50000,90000};

    /**
     * Adds one, then clamps to 1..length-2, which is 1..11 for the 13 entries. So 0 gives 1 and 11
     * stays 11, keeping both neighbours of the index valid for getRetryTimeout.
     */
    public static int getNextRetryCount(int curCount){
        curCount = curCount + 1;
        int length = RETRY_TIMEOUT.length;
        if(curCount < 1){
            curCount = 1;
        }else if(curCount > length - 2){
            curCount = length - 2;
        }
        return curCount;
    }

    /**
     * Clamps the same way, then picks a random value between the two neighbours of curCount,
     * ignoring the entry at curCount itself. For example, 3 reads 1200 and 1700 and returns a
     * value of at least 1200 but less than 1700, truncated to long.
     */
    public static long getRetryTimeout(int curCount){
        int length = RETRY_TIMEOUT.length;
        if(curCount < 1){
            curCount = 1;
        }else if(curCount > length - 2){
            curCount = length - 2;
        }
        double minTime;
        double maxTime;
        if(RETRY_TIMEOUT[curCount - 1] > RETRY_TIMEOUT[curCount + 1]){
            minTime = RETRY_TIMEOUT[curCount + 1];
            maxTime = RETRY_TIMEOUT[curCount - 1];
        }else {
            minTime = RETRY_TIMEOUT[curCount - 1];
            maxTime = RETRY_TIMEOUT[curCount + 1];
        }
        double random  = Math.random();
        double v = minTime + (maxTime - minTime)*random;
        return (long) v;
    }
}
