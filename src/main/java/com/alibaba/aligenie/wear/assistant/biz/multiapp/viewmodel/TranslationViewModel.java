package com.alibaba.aligenie.wear.assistant.biz.multiapp.viewmodel;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.u;

import com.alibaba.aligenie.wear.assistant.base.ApiError;
import com.alibaba.aligenie.wear.assistant.base.callback.TypedCallback;
import com.alibaba.aligenie.wear.assistant.biz.member.model.AccountModel;
import com.alibaba.aligenie.wear.assistant.biz.multiapp.data.RecognizeResult;
import com.alibaba.aligenie.wear.assistant.biz.multiapp.model.RecognizeModel;
import com.alibaba.aligenie.wear.assistant.biz.speech.viewmodel.BaseSpeechViewModel;
import com.alibaba.aligenie.wear.assistant.core.event.RecognizeResultEvent;
import com.alibaba.aligenie.wear.assistant.core.event.StreamTextEvent;
import com.alibaba.aligenie.wear.assistant.util.ImageUtils;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;

/**
 * Receives voice events from the speech base class and translation results as its own callback,
 * and publishes them through lazily created observable holders.
 */
public class TranslationViewModel extends BaseSpeechViewModel implements TypedCallback<RecognizeResult> {

    private static final String logTag = TranslationViewModel.class.getSimpleName();
    private RecognizeModel recognizeModel;

    /**
     * Each holder is created on first access by its getter, so read the fields only through the
     * getters.
     */
    private u<RecognizeResult> result;
    private u<String> streamText;
    private u<String> finalText;
    private u<Boolean> limited;

    private u<Boolean> recording;

    public TranslationViewModel(Application app) {
        super(app);
        this.recognizeModel = getModel(RecognizeModel.class);
        this.accountModel = getModel(AccountModel.class);
    }

    public u<RecognizeResult> getResult() {
        if(this.result == null) {
            this.result = new u<>();
        }
        return this.result;
    }

    public u<String> getFinalText() {
        if(this.finalText == null) {
            this.finalText = new u<>();
        }
        return this.finalText;
    }

    public u<String> getStreamText() {
        if(this.streamText == null) {
            this.streamText = new u<>();
        }
        return this.streamText;
    }

    public u<Boolean> getLimited() {
        if(this.limited == null) {
            this.limited = new u<>();
        }
        return this.limited;
    }

    public u<Boolean> getRecording() {
        if(this.recording == null) {
            this.recording = new u<>();
        }
        return this.recording;
    }

    /**
     * Results arrive in handleTyped or handle on this object.
     */
    public void recognize(String file) {
        recognizeModel.recognizeTranslation(file, this);
    }

    public String translate(Context context, String text) {
        return ImageUtils.renderTextToFile(context, text);
    }

    @Override
    public void onStreamText(StreamTextEvent streamTextEvent) {
        LogUtils.debug(logTag, "onStreaming");
        // Each stream event replaces the whole text, and the session is committed only when the
        // event is marked finished.
        getStreamText().a(streamTextEvent.text);
        if(streamTextEvent.finished) {
            talkModel.commitSession();
        }
    }

    @Override
    public void onRecordStart(int session) {
        LogUtils.debug(logTag, "onRecordStart");
        getRecording().a(true);
    }

    @Override
    public void onRecordStop(int session) {
        LogUtils.debug(logTag, "onRecordStop");
    }

    @Override
    public void onRecognizeResult(RecognizeResultEvent recognizeResultEvent) {
        LogUtils.debug(logTag, "onRecognizeResult");
        // The final text is whatever stream text was last published, and is null if no stream
        // event arrived.
        getFinalText().a(getStreamText().a());
    }

    @Override
    public void handleTyped(RecognizeResult recognizeResult) {
        LogUtils.debug(logTag, "onSuccess: " + (recognizeResult == null ? "" : recognizeResult.toString()));
        // A limited result only raises the limited flag and never reaches the result holder.
        if(recognizeResult != null && recognizeResult.isLimited()) {
            getLimited().a(true);
        }
        else {
            // A null result or an empty translation shows the failure toast but is still
            // published, so observers must accept null or empty results.
            if(recognizeResult == null
                    || recognizeResult.getContext() == null
                    || TextUtils.isEmpty(recognizeResult.getContext().getTranslation())) {
                showToast("翻译失败，请稍后再试");
            }
            getResult().a(recognizeResult);
        }
    }

    @Override
    public void handle(ApiError error) {
        LogUtils.debug(logTag, "exception not handled, code: " + error.getCode());
        showToast("翻译失败，请稍后再试");
        // Publishing null lets observers leave their waiting state after a failure.
        getResult().a((RecognizeResult) null);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if(talkModel != null) {
            // Input mode 7 is restarted when this model is cleared, so speech input resumes after
            // the page goes away.
            talkModel.startInput(7);
        }
    }
}
