/*
 * Callback contract for task and scene changes, with the task-type codes, scene names and flag
 * bits shared with TaskClient.
 */
package com.alibaba.ailabs.genie.assistant.sdk.task;

public interface OnTaskListener {
    public static final int TASK_NORMAL = 0;
    public static final int TASK_MUSIC = 1;
    public static final int TASK_APPLET = 2;
    public static final int TASK_VIDEO = 3;
    public static final int TASK_DESKTOP = 4;

    public static final String SCENE_NORMAL ="normal";
    public static final String SCENE_APPLET = "applet";
    public static final String SCENE_DESKTOP = "desktop";
    String SCENE_SCREEN_OFF = "screen_off";// 息屏
    String SCENE_SCREEN_SAVER = "screen_saver";// 屏保

    /**
     * Each flag is a separate bit, so they combine with OR. TaskClient sends the combined mask to
     * the service.
     */
    public final static int FLAG_TASK_CHANGE = 1;
    public final static int FLAG_SCENE_CHANGE = 1 << 1;
    public final static int FLAG_PACKAGE_CHANGE = 1 << 2;

    /**
     * @param scene    应用场景
     * @param taskType 当前TASK
     * @param flag     标志位
     */
    boolean onScene(String scene, int taskType, int flag, String pageInfo);
}
