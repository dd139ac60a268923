/*
 * Drives a photo recognition screen through the RecognizeImageStatus states and the camera
 * LiveData. onImageCaptured hands the captured bytes to ImageModel, which rotates them and saves
 * them under the cache directory, with a PictureSaveCallback receiving the outcome. recognizeImage
 * passes a file to RecognizeModel with an ImageRecognizeCallback. startFocusing, switchCamera and
 * onTimeout each read the current status to decide whether to act.
 */
package com.alibaba.aligenie.wear.assistant.biz.multiapp.viewmodel;

import android.app.Application;
import android.hardware.Camera;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.aligenie.wear.assistant.base.ApiError;
import com.alibaba.aligenie.wear.assistant.base.callback.TypedCallback;
import com.alibaba.aligenie.wear.assistant.biz.multiapp.data.RecognizeResult;
import com.alibaba.aligenie.wear.assistant.biz.multiapp.model.ImageModel;
import com.alibaba.aligenie.wear.assistant.biz.multiapp.model.RecognizeModel;
import com.alibaba.aligenie.wear.assistant.biz.speech.model.SpeechTtsModel;
import com.alibaba.aligenie.wear.assistant.util.CameraHelper;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;

import java.io.File;
import java.util.List;

public class RecognizeImageViewModel extends CameraViewModel {
    private MutableLiveData<RecognizeImageStatus> imageStatus;
    private MutableLiveData<RecognizeResult> recognizeResult;
    private MutableLiveData<Boolean> cameraVisible;
    private boolean recognizeDone;
    /**
     * These initializers run after super(application) returns, so getModel is called on an already
     * constructed base view model.
     */
    private RecognizeModel recognizeModel = getModel(RecognizeModel.class);
    private SpeechTtsModel speechTtsModel = getModel(SpeechTtsModel.class);
    private ImageModel imageModel = getModel(ImageModel.class);

    public enum RecognizeImageStatus {
        NONE, FOCUSING, SAVE_PICTURE, RECOGNIZE, FINISHED, TIMEOUT, ERROR, NONE_FREE_TIMES
    }

    public RecognizeImageViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<RecognizeImageStatus> getImageStatus() {
        if (imageStatus == null) {
            imageStatus = new MutableLiveData<>();
            // setValue is synchronous and must run on the main thread, so the first call to this
            // getter has to happen there. The status then reads NONE immediately.
            imageStatus.setValue(RecognizeImageStatus.NONE);
            // Showing the camera is tied to the first creation of the status, not to later reads.
            setCameraVisible(true);
        }
        return imageStatus;
    }

    public MutableLiveData<RecognizeResult> getRecognizeResult() {
        if (recognizeResult == null) {
            recognizeResult = new MutableLiveData<>();
        }
        return recognizeResult;
    }

    public MutableLiveData<Boolean> getCameraVisible() {
        if (cameraVisible == null) {
            cameraVisible = new MutableLiveData<>();
        }
        return cameraVisible;
    }

    private void setCameraVisible(Boolean visible) {
        // On devices with one camera or none, cameraVisible never receives a value from this
        // class.
        if (Camera.getNumberOfCameras() > 1) {
            getCameraVisible().postValue(visible);
        }
    }

    void setRecognizeDone(boolean recognizeDone) {
        this.recognizeDone = recognizeDone;
    }

    public void startFocusing() {
        RecognizeImageStatus status = getImageStatus().getValue();
        // Focusing starts only from an idle or final state; FOCUSING, SAVE_PICTURE and RECOGNIZE
        // ignore the call. Because postValue is asynchronous, getValue returns the old status
        // until the post is delivered, so two calls in quick succession can both pass.
        if (status == RecognizeImageStatus.NONE
                || status == RecognizeImageStatus.FINISHED
                || status == RecognizeImageStatus.TIMEOUT
                || status == RecognizeImageStatus.ERROR
                || status == RecognizeImageStatus.NONE_FREE_TIMES) {
            getImageStatus().postValue(RecognizeImageStatus.FOCUSING);
            setCameraVisible(false);
        }
    }

    public void onImageCaptured(byte[] data) {
        setCameraVisible(false);

        // Captures go to a recognize folder in the app cache. mkdirs also creates missing parents,
        // and its result is not checked.
        File sd = new File(getApplication().getCacheDir(), "recognize");
        if (!sd.exists()) {
            sd.mkdirs();
        }

        // The millisecond timestamp keeps names distinct unless two captures fall in the same
        // millisecond.
        String fileName = "image-" + System.currentTimeMillis() + ".png";
        // The rotation applied before saving is the current camera's orientation in degrees.
        imageModel.saveRotatedImage(data, CameraHelper.getCameraInfo().orientation, new File(sd, fileName), new PictureSaveCallback(this));
    }

    void recognizeImage(File file) {
        // Package-private. RECOGNIZE still lets a timeout apply, while switchCamera and
        // startFocusing refuse to act until a final state is reached.
        getImageStatus().postValue(RecognizeImageStatus.RECOGNIZE);
        setCameraVisible(false);
        recognizeModel.recognizeImage(file, new ImageRecognizeCallback(this));
    }

    public void onTimeout() {
        RecognizeImageStatus status = getImageStatus().getValue();
        if (status == RecognizeImageStatus.ERROR || status == RecognizeImageStatus.FINISHED) {
            // recognize already finished, do not process timeout event
            return;
        }

        // From every other state, including NONE_FREE_TIMES and an earlier TIMEOUT, the shutter is
        // reopened and the camera shown before the status moves to TIMEOUT.
        enableShutter();
        setCameraVisible(true);
        getImageStatus().postValue(RecognizeImageStatus.TIMEOUT);
    }

    public void speak(String text) {
        // Null or empty text is ignored instead of being sent to the speech model.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        speechTtsModel.playText(text);
    }

    public void switchCamera() {
        RecognizeImageStatus status = getImageStatus().getValue();
        // Unlike startFocusing, NONE_FREE_TIMES does not allow a camera switch.
        if (status == RecognizeImageStatus.NONE
                || status == RecognizeImageStatus.FINISHED
                || status == RecognizeImageStatus.TIMEOUT
                || status == RecognizeImageStatus.ERROR) {
            List<CameraHelper.CameraInfoWrapper> cameraInfos = CameraHelper.getCameraInfos();
            int maxCameras = cameraInfos.size();
            // Ids wrap around the camera count: with two cameras and a current id of 1, (1 + 1) %
            // 2 selects id 0.
            int cameraId = (CameraHelper.getCameraId() + 1) % maxCameras;

            LogUtils.debug("RecognizeImageViewModel", "cameraId: " + cameraId);

            // If no wrapper carries the computed id, nothing is posted and the camera stays as it
            // is.
            for (CameraHelper.CameraInfoWrapper info : cameraInfos) {
                if (info.cameraId == cameraId) {
                    getCameraInfos().postValue(info);
                    break;
                }
            }
        }
    }
}
