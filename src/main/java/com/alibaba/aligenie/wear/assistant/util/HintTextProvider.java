/*
 * Hands out hint phrases through a sliding window. getInstance builds a shared instance with a
 * window of two. Each nextHints call copies count consecutive phrases starting at index, then
 * moves the window forward by one. It wraps to the start when the window would run past the end of
 * the list.
 */
package com.alibaba.aligenie.wear.assistant.util;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取热词的工具类
 */

public class HintTextProvider {
    List<String> hints = null;
    String[] selected = null;
    int count = 2;

    int index = 0;

    static HintTextProvider instance;

    public static HintTextProvider getInstance() {
        if (instance == null) {
            instance = new HintTextProvider();
            instance.initHints(2);
        }

        return instance;
    }

    /**
     * <初始化热词，填充要展示的热词库>
     */
    public void initHints(int countOneTime) {
        hints = new ArrayList<>(3);
        hints.add("\"跑步应该注意什么\"");
        hints.add("\"打开客厅的空调\"");
        if (countOneTime > 0) {
            selected = new String[countOneTime];
            count = countOneTime;
        }
    }

    /**
     * 拿到下一次要展示的热词
     */
    @NonNull
    public String[] nextHints() {
        int totalSize = hints.size();
        // With the two phrases and a count of 2, index + 2 exceeds 2 as soon as index is 1, so
        // every call starts again at 0.
        if (index + count > totalSize) {
            index = 0;
        }
        for (int i = 0; i < count; i++) {
            selected[i] = hints.get(index + i);
        }
        index++;
        // The same selected array is returned each time, so a later call overwrites what earlier
        // callers hold.
        return selected;
    }
}
