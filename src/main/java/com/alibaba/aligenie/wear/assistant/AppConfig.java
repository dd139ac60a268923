/*
 * Holds the debug switch that WearApplication passes to LogUtils.
 */
package com.alibaba.aligenie.wear.assistant;

/**
 * 全局配置
 */
public final class AppConfig {

    @SuppressWarnings("ConstantConditions")
    public static final Boolean DEBUG = true;
}
