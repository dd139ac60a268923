/*
 * Click handler for the translation play button. It reads the translated text the play fragment
 * currently shows and has its view model speak it. It then records the tracking event and a debug
 * log under the fragment's tag, and the throttled base listener limits repeated taps.
 */
package com.alibaba.aligenie.wear.assistant.biz.multiapp;

import android.view.View;

import com.alibaba.aligenie.wear.assistant.util.LogUtils;
import com.alibaba.aligenie.wear.assistant.util.ThrottledClickListener;

class TranslationTextPlayListener extends ThrottledClickListener {
    final TranslationPlayFragment fragment;

    TranslationTextPlayListener(TranslationPlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onThrottledClick(View v) {
        fragment.viewModel.speak(fragment.translatedText.getText().toString());
        fragment.trackEvent("click_bofang_yiwen", null, null);
        LogUtils.debug(TranslationPlayFragment.TAG, "click_bofang_yiwen");
    }
}
