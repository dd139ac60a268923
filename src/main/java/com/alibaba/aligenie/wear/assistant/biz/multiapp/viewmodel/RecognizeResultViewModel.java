/*
 * Speaks a recognition result aloud through SpeechTtsModel and ignores null or empty text.
 */
package com.alibaba.aligenie.wear.assistant.biz.multiapp.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.aligenie.wear.assistant.base.BaseViewModel;
import com.alibaba.aligenie.wear.assistant.biz.speech.model.SpeechTtsModel;

public class RecognizeResultViewModel extends BaseViewModel {
    /**
     * Obtained once per view model through getModel when the instance is built.
     */
    private SpeechTtsModel speechTtsModel = getModel(SpeechTtsModel.class);

    public RecognizeResultViewModel(Application application) {
        super(application);
    }

    public void speak(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        speechTtsModel.playText(content);
    }
}
