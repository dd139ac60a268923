/*
 * Wraps an IScene callback together with the task type and flag it was registered under, so an
 * owner can find the entry with isSame and forward scene events through onScene. onScene delegates
 * to the wrapped callback and reports false when there is no callback or the callback throws.
 */
package com.alibaba.ailabs.comm.task.client;

import com.alibaba.ailabs.comm.task.listener.IScene;

public class SceneLocal implements IScene {

    private int flag;
    private int taskType;
    private IScene iScene;

    public SceneLocal(int taskType, int flag, IScene iScene) {
        this.taskType = taskType;
        this.flag = flag;
        this.iScene = iScene;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    /**
     * Leaves iScene null, so onScene on such an instance always returns false; the argument order
     * here is flag then taskType, the reverse of the three-argument constructor.
     */
    public SceneLocal(int flag, int taskType) {
        this.flag = flag;
        this.taskType = taskType;
    }

    @Override
    public boolean onScene(String sceneType, int taskType, int flag, String value) {
        // Copied to a local so the null check and the call use the same reference.
        IScene iScene = this.iScene;
        if (iScene != null) {
            try {
                return iScene.onScene(sceneType, taskType, flag, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * The callback is compared by reference, so two different callback objects never match even if
     * they behave the same.
     */
    public boolean isSame(int taskType, int flag, IScene iScene) {
        return this.taskType == taskType && this.flag == flag && this.iScene == iScene;
    }

    @Override
    public String toString() {
        return "SceneLocal{" +
                "flag=" + flag +
                ", taskType=" + taskType +
                ", iScene=" + iScene +
                '}';
    }
}
