/*
 * A type-1 tip asking for a break, delivered 40 minutes (2,400,000 ms) after it is added.
 */
package com.alibaba.aligenie.wear.assistant.antiaddiction;

public class RestTip implements Tip {
    @Override
    public int getType() {
        return 1;
    }

    @Override
    public String getMessage() {
        return "小朋友，时间到了，休息一会儿吧" ;
    }
    @Override
    public long getDelay() {
        return 1000 * 60 * 40;
    }

    public static Tip create() {
        return new RestTip();
    }
}
