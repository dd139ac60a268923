/*
 * Holds lookup tables filled by the add methods: page to scene name, page to task type, page
 * prefix to super task type, and package to task type. onSceneDetect reads them to write a scene
 * type and a task type into the given SceneInfo. reset clears all four tables but keeps the
 * NewTaskConfig, which is only stored and returned here.
 */
package com.alibaba.ailabs.comm.task;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ailabs.comm.task.ex.NewTaskConfig;
import com.alibaba.ailabs.comm.task.listener.ISceneDetect;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SceneDetector implements ISceneDetect {
    private static final String TAG = "SceneDetector";
    private final Map<String, Integer> mTaskApp = new HashMap<>();//任务->应用关系
    private final Map<String, Integer> mTaskPage = new HashMap<>();//任务->页面关系
    private final Map<String, Integer> mSuperTaskApp = new HashMap<>();//超级任务型
    private final Map<String, String> mScene = new HashMap<>();//场景
    private NewTaskConfig mNewTaskConfig;

    public int getTaskType(String packageName) {
        // An unknown package gives 0, the same default onSceneDetect uses.
        Integer value = mTaskApp.get(packageName);
        if (value != null) {
            return value;
        }
        return 0;
    }

    /**
     * A null list is ignored and empty names skipped; a name already present is overwritten, so
     * the latest call wins.
     */
    private void addTaskInfo(Map<String, Integer> info, int type, List<String> packageNames) {
        if (packageNames == null) {
            return;
        }
        for (String packageName : packageNames) {
            if (!TextUtils.isEmpty(packageName)) {
                info.put(packageName, type);
            }
        }
    }

    public void addTaskApp(int type, List<String> packageNames) {
        addTaskInfo(mTaskApp, type, packageNames);
    }

    public void addTaskPage(int type, List<String> pageNames) {
        addTaskInfo(mTaskPage, type, pageNames);
    }

    public void addSuperTaskPage(int type, List<String> pageNames) {
        addTaskInfo(mSuperTaskApp, type, pageNames);
    }

    public void addScene(String simpleScene, List<String> pages) {
        if (pages == null || TextUtils.isEmpty(simpleScene)) {
            return;
        }
        for (String packageName : pages) {
            if (!TextUtils.isEmpty(packageName)) {
                // Keyed by page, so one scene name is stored once per page and a page keeps only
                // its last scene.
                mScene.put(packageName, simpleScene);
            }
        }
    }

    @Override
    public void onSceneDetect(SceneInfo info, boolean isSelfApp, String packageName, String pageName) {
        Log.i(TAG, "onSceneDetect=" + info.toString() + " isSelfApp=" + isSelfApp + " packageName=" + packageName + " pageName=" + pageName);
        String simpleScene = mScene.get(pageName);
        // Pages with no scene entry get "normal".
        info.setSceneType(simpleScene != null ? simpleScene : "normal");

        // Precedence: exact page entry, then for the own app the first super prefix that pageName
        // starts with, then the package entry, else 0. E.g. page "com.x.Main" with prefix "com.x"
        // mapped to 2 gives 2 when isSelfApp and no exact page entry exists.
        Integer type = mTaskPage.get(pageName);
        if (type == null) {
            if (isSelfApp) {
                Set<Map.Entry<String, Integer>> entrySet = mSuperTaskApp.entrySet();
                // HashMap order is unspecified, so when several prefixes match, which one wins is
                // not fixed.
                for (Map.Entry<String, Integer> entry : entrySet) {
                    String key = entry.getKey();
                    if (pageName.startsWith(key)) {
                        type = entry.getValue();
                        break;
                    }
                }
            }
        }
        if (type == null) {
            type = mTaskApp.get(packageName);
        }
        info.setTaskType(type != null ? type : 0);
    }

    public Map<String, Integer> getTaskApp() {
        // Returns the live map, so changes made by a caller affect later lookups.
        return mTaskApp;
    }

    public void reset() {
        mTaskApp.clear();
        mTaskPage.clear();
        mSuperTaskApp.clear();

        mScene.clear();
    }

    public void setNewTaskConfig(NewTaskConfig newTaskConfig) {
        mNewTaskConfig = newTaskConfig;
    }

    public NewTaskConfig getNewTaskConfig() {
        return mNewTaskConfig;
    }
}
