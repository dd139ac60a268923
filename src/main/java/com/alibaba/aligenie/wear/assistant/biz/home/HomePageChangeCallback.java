/*
 * Keeps the home page indicator in step with the pager and records the selected page in
 * HomeActivity.pageIndex.
 */
package com.alibaba.aligenie.wear.assistant.biz.home;

import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.aligenie.wear.assistant.util.LogUtils;

class HomePageChangeCallback extends ViewPager2.OnPageChangeCallback {
    final HomeActivity activity;

    HomePageChangeCallback(HomeActivity act) {
        activity = act;
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        activity.pageIndicator.setCurrentItem(position);
        // pageIndex changes 150 ms after selection, so a finish call right after a page change
        // still sees the previous index.
        activity.viewPager.postDelayed(() -> {
            activity.pageIndex = position;
            LogUtils.debug(HomeActivity.TAG, "update pageIndex: " + activity.pageIndex);
        }, 150);
    }
}
