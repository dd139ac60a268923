/*
 * Mutable holder with no validation: sceneType stays null and taskType 0 until set, and toString
 * only formats both fields for logs.
 */
package com.alibaba.ailabs.comm.task;

/**
 * The current scene ("normal", "screen_off", "screen_saver") and task type (see IScene).
 */
public class SceneInfo {
    private String sceneType;
    private int taskType;

    public String getSceneType() {
        return sceneType;
    }

    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    @Override
    public String toString() {
        return "SceneInfo{" +
                "sceneType='" + sceneType + '\'' +
                ", taskType=" + taskType +
                '}';
    }
}
