/*
 * Click handler for the original-text play button on the translation result page. It reads the
 * text the fragment's marquee view currently shows, has the fragment's view model speak it, then
 * records a tracking event and a debug log.
 */
package com.alibaba.aligenie.wear.assistant.biz.multiapp;

import android.view.View;

import com.alibaba.aligenie.wear.assistant.util.LogUtils;
import com.alibaba.aligenie.wear.assistant.util.ThrottledClickListener;

class OriginTextPlayListener extends ThrottledClickListener {
    final TranslationPlayFragment fragment;

    OriginTextPlayListener(TranslationPlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onThrottledClick(View v) {
        fragment.viewModel.speak(fragment.originText.getText().toString());
        fragment.trackEvent("click_bofang_yuanwen", null, null);
        LogUtils.debug(TranslationPlayFragment.TAG, "click_bofang_yuanwen");
    }
}
