/*
 * Continues the image flow once a picture has been saved. Success posts SAVE_PICTURE and starts
 * recognition of the saved file, and failure posts ERROR and ends the attempt; both do nothing
 * once the status is TIMEOUT.
 */
package com.alibaba.aligenie.wear.assistant.biz.multiapp.viewmodel;

import com.alibaba.aligenie.wear.assistant.base.ApiError;
import com.alibaba.aligenie.wear.assistant.base.callback.TypedCallback;

import java.io.File;

class PictureSaveCallback implements TypedCallback<File> {

    final RecognizeImageViewModel viewModel;

    PictureSaveCallback(RecognizeImageViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void handleTyped(File file) {
        if(viewModel.getImageStatus().getValue() == RecognizeImageViewModel.RecognizeImageStatus.TIMEOUT) {
            return;
        }
        viewModel.getImageStatus().postValue(RecognizeImageViewModel.RecognizeImageStatus.SAVE_PICTURE);
        viewModel.recognizeImage(file);
        // The done flag is cleared only after recognizeImage has been called, which marks a
        // recognition as in progress.
        viewModel.setRecognizeDone(false);
    }

    @Override
    public void handle(ApiError error) {
        if(viewModel.getImageStatus().getValue() == RecognizeImageViewModel.RecognizeImageStatus.TIMEOUT) {
            return;
        }
        viewModel.getImageStatus().postValue(RecognizeImageViewModel.RecognizeImageStatus.ERROR);
        viewModel.hideLoading();
        viewModel.setRecognizeDone(true);
    }
}
