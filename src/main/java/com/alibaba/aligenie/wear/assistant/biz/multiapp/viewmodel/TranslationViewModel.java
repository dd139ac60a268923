/*
 * Drives a translation screen from two sources. The first is speech events inherited from
 * BaseSpeechViewModel, which stream partial text into streamText and publish the last piece as
 * finalText when recognition ends. The second is a translation request on RecognizeModel, whose
 * reply this class handles itself as the callback. Each LiveData is created lazily by its getter,
 * so observers and posting code must go through the getters rather than the fields. A limited
 * reply only sets limited; any other reply, including null or a failure, is posted to result, with
 * a toast when no translation text is present.
 */
package com.alibaba.aligenie.wear.assistant.biz.multiapp.viewmodel;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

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

public class TranslationViewModel extends BaseSpeechViewModel implements TypedCallback<RecognizeResult> {

    private static final String logTag = TranslationViewModel.class.getSimpleName();
    private RecognizeModel recognizeModel;

    private MutableLiveData<RecognizeResult> result;
    private MutableLiveData<String> streamText;
    private MutableLiveData<String> finalText;
    private MutableLiveData<Boolean> limited;

    private MutableLiveData<Boolean> recording;
    /**
     * Holds the latest streamed text for onRecognizeResult; volatile so that a write by one thread
     * is visible to a read on another.
     */
    private volatile String lastStreamText;

    public TranslationViewModel(Application app) {
        super(app);
        this.recognizeModel = getModel(RecognizeModel.class);
        // accountModel is an inherited field that is filled here, next to the recognizeModel this
        // class declares.
        this.accountModel = getModel(AccountModel.class);
    }

    public MutableLiveData<RecognizeResult> getResult() {
        if(this.result == null) {
            this.result = new MutableLiveData<>();
        }
        return this.result;
    }

    public MutableLiveData<String> getFinalText() {
        if(this.finalText == null) {
            this.finalText = new MutableLiveData<>();
        }
        return this.finalText;
    }

    public MutableLiveData<String> getStreamText() {
        if(this.streamText == null) {
            this.streamText = new MutableLiveData<>();
        }
        return this.streamText;
    }

    public MutableLiveData<Boolean> getLimited() {
        if(this.limited == null) {
            this.limited = new MutableLiveData<>();
        }
        return this.limited;
    }

    public MutableLiveData<Boolean> getRecording() {
        if(this.recording == null) {
            this.recording = new MutableLiveData<>();
        }
        return this.recording;
    }

    /**
     * The reply comes back to handleTyped or handle on this same object.
     */
    public void recognize(String file) {
        recognizeModel.recognizeTranslation(file, this);
    }

    /**
     * No request is sent: the text is rendered into a file through ImageUtils, and whatever that
     * call returns is returned.
     */
    public String translate(Context context, String text) {
        return ImageUtils.renderTextToFile(context, text);
    }

    @Override
    public void onStreamText(StreamTextEvent streamTextEvent) {
        LogUtils.debug(logTag, "onStreaming");
        lastStreamText = streamTextEvent.text;
        getStreamText().postValue(streamTextEvent.text);
        // Partial events only update streamText; a finished one also commits the session on
        // talkModel.
        if(streamTextEvent.finished) {
            talkModel.commitSession();
        }
    }

    @Override
    public void onRecordStart(int session) {
        LogUtils.debug(logTag, "onRecordStart");
        // Only the start is published; onRecordStop posts nothing, so recording stays true once
        // set.
        getRecording().postValue(true);
    }

    @Override
    public void onRecordStop(int session) {
        LogUtils.debug(logTag, "onRecordStop");
    }

    @Override
    public void onRecognizeResult(RecognizeResultEvent recognizeResultEvent) {
        LogUtils.debug(logTag, "onRecognizeResult");
        // The final text is whatever stream text was last received, and is null if no stream
        // event arrived.
        getFinalText().postValue(lastStreamText);
    }

    @Override
    public void handleTyped(RecognizeResult recognizeResult) {
        LogUtils.debug(logTag, "onSuccess: " + (recognizeResult == null ? "" : recognizeResult.toString()));
        // The null check comes first because the limited flag is read from the reply; a null reply
        // goes to the else branch.
        if(recognizeResult != null && recognizeResult.isLimited()) {
            getLimited().postValue(true);
        }
        else {
            if(recognizeResult == null
                    || recognizeResult.getContext() == null
                    || TextUtils.isEmpty(recognizeResult.getContext().getTranslation())) {
                showToast("翻译失败，请稍后再试");
            }
            // The result is posted even when it is null or has no translation, so observers must
            // handle both cases.
            getResult().postValue(recognizeResult);
        }
    }

    @Override
    public void handle(ApiError error) {
        LogUtils.debug(logTag, "exception not handled, code: " + error.getCode());
        showToast("翻译失败，请稍后再试");
        // A failure posts null, the same value observers get for a null success reply.
        getResult().postValue((RecognizeResult) null);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Stops talk input when the view model is cleared; the argument is passed to talkModel
        // unchanged.
        if(talkModel != null) {
            talkModel.stopInput(7);
        }
    }
}
