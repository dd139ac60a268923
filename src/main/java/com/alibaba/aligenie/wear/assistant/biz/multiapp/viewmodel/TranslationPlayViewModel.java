/*
 * Plays translated text aloud through SpeechTtsModel. Null or empty content is ignored, and
 * nothing is sent to the speech model in that case.
 */
package com.alibaba.aligenie.wear.assistant.biz.multiapp.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.aligenie.wear.assistant.base.BaseViewModel;
import com.alibaba.aligenie.wear.assistant.biz.speech.model.SpeechTtsModel;

public class TranslationPlayViewModel extends BaseViewModel {
    /**
     * Fetched once through getModel when the instance is created.
     */
    private SpeechTtsModel speechTtsModel = getModel(SpeechTtsModel.class);

    public TranslationPlayViewModel(Application application) {
        super(application);
    }

    public void speak(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        speechTtsModel.playText(content);
    }
}
