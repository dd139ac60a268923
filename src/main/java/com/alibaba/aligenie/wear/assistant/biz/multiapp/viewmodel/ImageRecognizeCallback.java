/*
 * Turns the reply of an image recognition request into state on RecognizeImageViewModel: a status
 * value, the result itself, the loading and done flags, and speech of the recognized text. Both
 * paths check for a TIMEOUT status so that a late reply cannot move a timed-out screen to another
 * status.
 */
package com.alibaba.aligenie.wear.assistant.biz.multiapp.viewmodel;

import com.alibaba.aligenie.wear.assistant.base.ApiError;
import com.alibaba.aligenie.wear.assistant.base.callback.TypedCallback;
import com.alibaba.aligenie.wear.assistant.biz.multiapp.data.RecognizeResult;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;

class ImageRecognizeCallback implements TypedCallback<RecognizeResult> {

    final RecognizeImageViewModel viewModel;

    ImageRecognizeCallback(RecognizeImageViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void handleTyped(RecognizeResult recognizeResult) {
        // A reply that arrives after the status reached TIMEOUT is dropped completely, without
        // touching the loading or done flags.
        if(viewModel.getImageStatus().getValue() == RecognizeImageViewModel.RecognizeImageStatus.TIMEOUT) {
            return;
        }
        // A limited reply posts NONE_FREE_TIMES and hides loading, but leaves the done flag and
        // the result unchanged.
        if(recognizeResult.isLimited()) {
            LogUtils.debug("recognize", "万物识别超过体验次数");
            viewModel.getImageStatus().postValue(RecognizeImageViewModel.RecognizeImageStatus.NONE_FREE_TIMES);
            viewModel.hideLoading();
        }
        else {
            viewModel.getImageStatus().postValue(RecognizeImageViewModel.RecognizeImageStatus.FINISHED);
            viewModel.getRecognizeResult().postValue(recognizeResult);
            viewModel.hideLoading();
            viewModel.setRecognizeDone(true);
            // The result is still posted when the context is null; only the speech step needs it.
            if(recognizeResult.getContext() == null) {
                return;
            }
            viewModel.speak(recognizeResult.getContext().getText());
        }

    }

    @Override
    public void handle(ApiError error) {
        // Unlike the success path, loading is hidden and done is set before the TIMEOUT check, so
        // these two run even for a late error; only the ERROR status is skipped.
        viewModel.hideLoading();
        viewModel.setRecognizeDone(true);
        if(viewModel.getImageStatus().getValue() == RecognizeImageViewModel.RecognizeImageStatus.TIMEOUT) {
            return;
        }
        viewModel.getImageStatus().postValue(RecognizeImageViewModel.RecognizeImageStatus.ERROR);
    }
}
