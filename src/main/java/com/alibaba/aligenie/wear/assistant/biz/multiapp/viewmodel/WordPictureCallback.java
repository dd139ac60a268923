/*
 * Continues word lookup once its picture is saved. Success posts SAVE_PICTURE and starts word
 * recognition on the file; failure posts ERROR and hides loading.
 */
package com.alibaba.aligenie.wear.assistant.biz.multiapp.viewmodel;

import com.alibaba.aligenie.wear.assistant.base.ApiError;
import com.alibaba.aligenie.wear.assistant.base.callback.TypedCallback;

import java.io.File;

class WordPictureCallback implements TypedCallback<File> {

    final RecognizeWordViewModel viewModel;

    WordPictureCallback(RecognizeWordViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void handleTyped(File file) {
        viewModel.getImageStatus().postValue(RecognizeWordViewModel.RecognizeWordStatus.SAVE_PICTURE);
        viewModel.recognizeWord(file);
    }

    @Override
    public void handle(ApiError error) {
        // A null token removes every pending callback and message on the view model's handler, so
        // no delayed task queued there runs after the error.
        viewModel.handler.removeCallbacksAndMessages(null);
        viewModel.getImageStatus().postValue(RecognizeWordViewModel.RecognizeWordStatus.ERROR);
        viewModel.hideLoading();
    }
}
