/*
 * Applies a word recognition reply to RecognizeWordViewModel: the status, the result, loading,
 * camera visibility and speech of the recognized word. A limited reply posts NONE_FREE_TIMES and
 * shows the camera again. Any other reply, or an error, first clears the pending handler work and
 * then hides the camera.
 */
package com.alibaba.aligenie.wear.assistant.biz.multiapp.viewmodel;

import android.text.TextUtils;

import com.alibaba.aligenie.wear.assistant.base.ApiError;
import com.alibaba.aligenie.wear.assistant.base.callback.TypedCallback;
import com.alibaba.aligenie.wear.assistant.biz.multiapp.data.RecognizeResult;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;

class WordRecognizeCallback implements TypedCallback<RecognizeResult> {

    final RecognizeWordViewModel viewModel;

    WordRecognizeCallback(RecognizeWordViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void handleTyped(RecognizeResult recognizeResult) {
        if(recognizeResult.isLimited()) {
            LogUtils.logError("recognize", "拍照查词超过体验次数");
            viewModel.getImageStatus().postValue(RecognizeWordViewModel.RecognizeWordStatus.NONE_FREE_TIMES);
            viewModel.hideLoading();
            viewModel.getCameraVisible().postValue(true);
        }
        else {
            // Pending handler work is removed before the TIMEOUT check, so nothing queued there
            // runs once a reply arrives, even a late one.
            viewModel.handler.removeCallbacksAndMessages(null);
            RecognizeWordViewModel.RecognizeWordStatus status = viewModel.getImageStatus().getValue();
            if(status == RecognizeWordViewModel.RecognizeWordStatus.TIMEOUT) {
                return;
            }
            RecognizeResult.ContextBean context = recognizeResult.getContext();
            // FINISHED requires both the text and its translation to be non-empty; otherwise ERROR
            // is posted and the result is not published.
            if(context == null || TextUtils.isEmpty(context.getText()) || TextUtils.isEmpty(context.getTranslation())) {
                viewModel.getImageStatus().postValue(RecognizeWordViewModel.RecognizeWordStatus.ERROR);
            }
            else {
                viewModel.getImageStatus().postValue(RecognizeWordViewModel.RecognizeWordStatus.FINISHED);
                viewModel.getRecognizeResult().postValue(recognizeResult);
            }
            viewModel.hideLoading();
            viewModel.getCameraVisible().postValue(false);
            // Speech still runs after an ERROR status as long as a context exists, for example
            // when the text is present but the translation is empty.
            if(recognizeResult.getContext() == null) {
                return;
            }
            viewModel.speak(recognizeResult.getContext().getText());
        }
    }

    @Override
    public void handle(ApiError error) {
        viewModel.handler.removeCallbacksAndMessages(null);
        viewModel.hideLoading();
        viewModel.getImageStatus().postValue(RecognizeWordViewModel.RecognizeWordStatus.ERROR);
        viewModel.getCameraVisible().postValue(false);
    }
}
