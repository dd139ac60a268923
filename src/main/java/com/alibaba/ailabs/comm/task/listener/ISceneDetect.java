package com.alibaba.ailabs.comm.task.listener;

import com.alibaba.ailabs.comm.task.SceneInfo;

// 场景和任务的检测接口
public interface ISceneDetect {

    // 从native中回调上层 场景信息
    void onSceneDetect(SceneInfo sceneInfo, boolean justTask, String taskCategory, String taskClass);
}
