/*
 * Drives a word recognition screen. onWordCaptured sends the captured bytes, with the preview and
 * clip rectangles, to ImageModel for rotation, scaling, cropping and saving. recognizeWord passes
 * a file to RecognizeModel with a WordRecognizeCallback. Status, result and camera flag are
 * LiveData created on first access. A main-thread Handler schedules timeouts, and onCleared drops
 * any that are still pending.
 */
package com.alibaba.aligenie.wear.assistant.biz.multiapp.viewmodel;

import android.app.Application;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.aligenie.wear.assistant.base.ApiError;
import com.alibaba.aligenie.wear.assistant.base.callback.TypedCallback;
import com.alibaba.aligenie.wear.assistant.biz.multiapp.data.RecognizeResult;
import com.alibaba.aligenie.wear.assistant.biz.multiapp.model.ImageModel;
import com.alibaba.aligenie.wear.assistant.biz.multiapp.model.RecognizeModel;
import com.alibaba.aligenie.wear.assistant.biz.speech.model.SpeechTtsModel;
import com.alibaba.aligenie.wear.assistant.util.CameraHelper;

import java.io.File;

public class RecognizeWordViewModel extends CameraViewModel {
    private MutableLiveData<RecognizeWordStatus> imageStatus;
    private MutableLiveData<RecognizeResult> recognizeResult;
    private MutableLiveData<Boolean> cameraVisible;
    private RecognizeModel recognizeModel = getModel(RecognizeModel.class);
    private SpeechTtsModel speechTtsModel = getModel(SpeechTtsModel.class);
    private ImageModel imageModel = getModel(ImageModel.class);
    /**
     * Bound to the main looper, so delayed timeout tasks run on the main thread.
     */
    Handler handler;

    public enum RecognizeWordStatus {
        NONE, SAVE_PICTURE, RECOGNIZE, FINISHED, TIMEOUT, ERROR, NONE_FREE_TIMES
    }

    public RecognizeWordViewModel(Application application) {
        super(application);
        handler = new Handler(Looper.getMainLooper());
    }

    public MutableLiveData<RecognizeWordStatus> getImageStatus() {
        if (imageStatus == null) {
            imageStatus = new MutableLiveData<>();
            // setValue needs the main thread, so the first getImageStatus call must come from
            // there. The camera flag starts false here, the opposite of the photo screen.
            imageStatus.setValue(RecognizeWordStatus.NONE);
            getCameraVisible().postValue(false);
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

    public void onWordCaptured(byte[] data, Rect rectSrc, Rect rectClip) {
        // Posted before saving starts, the reverse of the timeout task, which posts false.
        getCameraVisible().postValue(true);

        File sd = new File(getApplication().getCacheDir(), "recognize");
        if (!sd.exists()) {
            sd.mkdirs();
        }

        // Same cache folder as photo captures, with a word- prefix so names from the two screens
        // never clash.
        String fileName = "word-" + System.currentTimeMillis() + ".png";
        // rectSrc sets the size the rotated bitmap is scaled to, and rectClip selects the region
        // within that size.
        imageModel.cropImage(data, CameraHelper.getCameraInfo().orientation, new File(sd, fileName), rectSrc, rectClip, new WordPictureCallback(this));
    }

    /**
     * After 10 s the status becomes TIMEOUT unless a result or an error has cancelled it first.
     * Each call schedules another timeout.
     */
    public void startTimeoutTimer() {

        handler.postDelayed(() -> {
            // Besides setting the status, the task reopens the shutter and posts false for the
            // camera flag.
            getImageStatus().postValue(RecognizeWordStatus.TIMEOUT);
            enableShutter();
            getCameraVisible().postValue(false);
        }, 10 * 1000L);
    }

    void recognizeWord(File file) {
        // Package-private. The status moves to RECOGNIZE before the request, so observers see it
        // while the reply is pending.
        getImageStatus().postValue(RecognizeWordStatus.RECOGNIZE);
        recognizeModel.recognizeWord(file, new WordRecognizeCallback(this));
    }

    public void speak(String text) {
        // Unlike the photo screen, text goes to the speech model without an empty check.
        speechTtsModel.playText(text);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // A null token removes every pending callback and message on this handler, so no timeout
        // runs after the view model is cleared.
        handler.removeCallbacksAndMessages(null);
    }
}
