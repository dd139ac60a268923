package com.alibaba.aligenie.wear.assistant.base;

import androidx.fragment.app.FragmentActivity;

/**
 * Activity base that names its page for tracking.
 */
public class BaseFragmentActivity extends FragmentActivity {

    /**
     * Pages override these to name themselves for tracking; the base names no page.
     */
    public String getPageName() {
        return "";
    }

    public String getPageId() {
        return "";
    }

    public String getPageCode() {
        return "";
    }
}
