package com.alibaba.ailabs.genie.assistant.sdk.gesture;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public interface OnGestureListener {
    /**
     * Gesture name to its type bit: the names GenieClient gives gesture codes 1-7, code n as bit
     * 1 << (n - 1).
     */
    Map<String, Integer> gestureMap = Collections.unmodifiableMap(new HashMap<String, Integer>() {{
        // Order matters: name index i gets bit 1 << i, which is gesture code i + 1. For example,
        // "Play" has index 2, so its bit is 1 << 2 = 4.
        String[] names = {"Previous", "Next", "Play", "Pause", "Back", "Good", "Down"};
        for (int i = 0; i < names.length; i++) {
            put(names[i], 1 << i);
        }
    }});

    void onGesture(int gesture);
}
