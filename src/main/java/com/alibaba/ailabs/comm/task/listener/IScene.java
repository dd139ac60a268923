package com.alibaba.ailabs.comm.task.listener;

public interface IScene {
    // 1:任务变化  2: 场景变化  3:任务和场景均变化  4: 包名变化
    int FLAG_TASK_CHANGE = 1;
    int FLAG_SCENE_CHANGE = 2;
    int FLAG_TASK_SCENE_CHANGE = 3;
    int FLAG_PACKAGE_CHANGE = 4;

    // 1: music  2: applet  3: video 4: desktop
    int TASK_NORMAL = 0;
    int TASK_MUSIC = 1;
    int TASK_APPLET = 2;
    int TASK_VIDEO = 3;
    int TASK_DESKTOP = 4;

    // normal: 正常场景 ， screen_off： 熄屏等场景， screen_saver: 屏保场景
    String SCENE_SCREEN_OFF = "screen_off";
    String SCENE_NORMAL = "normal";
    String SCENE_SCREEN_SAVER = "screen_saver";

    /**
     * 更新场景信息
     *
     * @param curPackage   当前包名
     * @param taskType     当前任务类型
     * @param flagModified 哪些属性值有改变，参考上面的flag*常量
     * @param scene        当前场景
     * @return 返回值，代表是否插队
     */
    boolean onScene(String curPackage, int taskType, int flagModified, String scene);
}
