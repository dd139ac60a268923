/*
 * Declares the logger that Logger forwards to: isValid and getLevel decide whether forwarding
 * happens, and the other methods receive the tag, formatted text and an optional Throwable.
 */
package com.alibaba.analytics.util;

/**
 * 日志输出的接口，使用外部输入进来 的插件
 *
 */
public interface LogAdapter {
    
    public int getLevel();
    
    public boolean isValid();

    public void warn(String tag, String content);

    public void warn(String tag, String content, Throwable tr);

    public void error(String tag, String content);

    public void error(String tag, String content, Throwable tr);

    public void info(String tag, String content);

    public void debug(String tag, String content);
    

}
