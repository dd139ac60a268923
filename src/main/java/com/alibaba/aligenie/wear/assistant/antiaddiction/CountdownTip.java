package com.alibaba.aligenie.wear.assistant.antiaddiction;

public class CountdownTip implements Tip {

    /**
     * Shared by all instances, so every call of getDelay uses up the countdown.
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
        // Each call returns the current value and then subtracts 30: 60 min, then 30, then 0, then
        // negative, which addTip ignores.
        long r = remainingMinutes;
        remainingMinutes -= 30;
        return r * 60 * 1000;
    }

    public static Tip create() {
        return new CountdownTip();
    }
}
