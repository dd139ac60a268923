package com.alibaba.aligenie.wear.assistant.antiaddiction;

public class CountdownTip implements Tip {

    /**
     * Shared by all instances, so only the first call of getDelay, from any instance, gets the
     * full hour.
     */
    private static long remainingMinutes = 60;

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public String getMessage() {
        return "小朋友，时间到了，休息一会儿吧";
    }

    @Override
    public long getDelay() {
        // Each call returns the current value and then subtracts 30, down to no less than 30: 60 min
        // the first time, then 30 each time after.
        long r = remainingMinutes;
        remainingMinutes = Math.max(30, remainingMinutes - 30);
        return r * 60 * 1000;
    }

    public static Tip create() {
        return new CountdownTip();
    }
}
