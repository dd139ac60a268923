/*
 * Camera screen that photographs an object and shows its recognized text and translation. A tap on
 * the focus frame calls the view model's startFocusing, and the FOCUSING status starts the frame's
 * focus animation. When the frame reports onFocusFinished, a picture is taken. onPictureTaken
 * shows a 10-second progress animation while the view model processes the bytes. The view model's
 * status LiveData decides which of the hint, progress and result panel is visible; its result
 * LiveData fills the texts, and its camera info switches cameras.
 */
package com.alibaba.aligenie.wear.assistant.biz.multiapp;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aligenie.wear.assistant.R;
import com.alibaba.aligenie.wear.assistant.biz.multiapp.data.RecognizeResult;
import com.alibaba.aligenie.wear.assistant.biz.multiapp.viewmodel.RecognizeImageViewModel;
import com.alibaba.aligenie.wear.assistant.biz.remind.RechargeVipFragment;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;
import com.alibaba.aligenie.wear.assistant.util.anim.ProgressAnimator;
import com.alibaba.aligenie.wear.assistant.view.CircleProgressBar;
import com.alibaba.aligenie.wear.assistant.view.SquareFocusFrameView;

public class RecognizeImageFragment extends CameraFragment<RecognizeImageViewModel>
        implements View.OnClickListener, SquareFocusFrameView.OnFocusCallback,
        ProgressAnimator.OnProgressUpdateListener, Camera.PictureCallback {

    private ImageView switchCameraButton;
    private SquareFocusFrameView focusFrameView;
    private TextView hintText;
    private View progressContainer;
    private TextView progressText;
    private RelativeLayout resultPanel;
    private TextView sourceText;
    private TextView translationText;
    private ImageView playButton;
    private CircleProgressBar progressBar;

    /**
     * Non-null only while a progress run is active; cancelProgressAnimation sets it back to null.
     */
    private ProgressAnimator progressAnimator;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recognize_image;
    }

    @Override
    public void initViews(View contentView) {
        super.initViews(contentView);
        switchCameraButton = (ImageView) contentView.findViewById(R.id.switchCamera);
        focusFrameView = (SquareFocusFrameView) contentView.findViewById(R.id.focusFrameView);
        hintText = (TextView) contentView.findViewById(R.id.hint);
        progressContainer = contentView.findViewById(R.id.progressContainer);
        progressText = (TextView) contentView.findViewById(R.id.progress);
        resultPanel = (RelativeLayout) contentView.findViewById(R.id.resultPanel);
        sourceText = (TextView) contentView.findViewById(R.id.sourceText);
        translationText = (TextView) contentView.findViewById(R.id.translationText);
        playButton = (ImageView) contentView.findViewById(R.id.playButton);
        progressBar = (CircleProgressBar) contentView.findViewById(R.id.progressBar);
    }

    @Override
    public void observeViewModel() {
        if (viewModel == null) {
            LogUtils.debug("RecognizeImageFragment", "viewModel is null");
            activity.finish();
            return;
        }
        // Each status maps to one set of view changes; a status without a case changes nothing
        // here.
        viewModel.getImageStatus().observe(this, recognizeStatus -> {
            LogUtils.debug("RecognizeImageFragment", "initListener: " + recognizeStatus);

            switch (recognizeStatus) {
                // Idle state: shows the capture hint and hides any earlier result.
                case NONE:
                    showHint(getString(R.string.hint_recognize_image));
                    hideResultPanel();
                    break;
                case FOCUSING:
                    focusFrameView.startFocusAnimation();
                    hideHint();
                    hideResultPanel();
                    break;
                // Only tracking; the progress UI was already started in onPictureTaken.
                case RECOGNIZE:
                    trackMoreControlClick("click_begin", null, null);
                    break;
                case FINISHED:
                    // The progress UI and animator are removed before the result panel shows, so
                    // the two are not visible together.
                    hideProgressContainer();
                    cancelProgressAnimation();
                    showResultPanel();
                    break;
                case NONE_FREE_TIMES:
                    // Opens the recharge page with the image-to-object title, content and button
                    // texts, then finishes this page.
                    Bundle bundle = new Bundle();
                    bundle.putString("title", getString(R.string.rv_img2object_title));
                    bundle.putString("content", getString(R.string.rv_img2object_content));
                    bundle.putString("button", getString(R.string.rv_img2object_button));
                    startFragment(new RechargeVipFragment(), bundle);
                    finishPage();
                // TIMEOUT and ERROR share one path: stop the progress run, show the failure hint
                // and track a retry event.
                case TIMEOUT:
                case ERROR:
                    cancelProgressAnimation();
                    hideProgressContainer();
                    showHint(getString(R.string.hint_recognize_image_fail));
                    trackMoreControlClick("click_retry", null, null);
                    break;
            }
        });
        viewModel.getRecognizeResult().observe(this, recognizeResult -> {
            // A result without a context is skipped, leaving the previous texts on screen.
            if (recognizeResult.getContext() == null) {
                return;
            }
            sourceText.setText(recognizeResult.getContext().getText());
            translationText.setText(recognizeResult.getContext().getTranslation());
        });
        // Each new camera info switches to its cameraId; CameraFragment checks the camera
        // permission first.
        viewModel.getCameraInfos().observe(this, cameraInfo -> switchCamera(cameraInfo.cameraId));
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        switchCameraButton.setOnClickListener(this);
        focusFrameView.setOnClickListener(this);
        focusFrameView.setOnFocusCallback(this);
        playButton.setOnClickListener(this);
        resultPanel.setOnClickListener(this);
    }

    private void showHint(String hint) {
        hintText.setVisibility(View.VISIBLE);
        hintText.setText(hint);
    }

    private void hideHint() {
        hintText.setVisibility(View.GONE);
    }

    private void showResultPanel() {
        resultPanel.setVisibility(View.VISIBLE);
    }

    private void hideResultPanel() {
        resultPanel.setVisibility(View.GONE);
    }

    private void showProgressContainer() {
        progressContainer.setVisibility(View.VISIBLE);
    }

    private void hideProgressContainer() {
        progressContainer.setVisibility(View.GONE);
    }

    private void startProgressAnimation() {
        // Cancelling first keeps at most one animator alive, so an old run's listeners cannot fire
        // into the new one.
        cancelProgressAnimation();
        progressAnimator = ProgressAnimator.ofFloat(0f, 100f);
        // Runs from 0 to 100 over 10000 ms with a factor-2 decelerate curve, so progress climbs
        // fast and then slows near 100. RecognizeImageTimeoutListener is attached as the animator
        // listener.
        progressAnimator.setInterpolator(new DecelerateInterpolator(2.0f));
        progressAnimator.addProgressListener(this);
        progressAnimator.addListener(new RecognizeImageTimeoutListener(this));
        progressAnimator.setProgressDuration(10000);
        progressAnimator.start();
    }

    private void cancelProgressAnimation() {
        if (progressAnimator != null) {
            // Listeners are removed before end(), because end() jumps to the final state and would
            // otherwise call them.
            progressAnimator.removeAllProgressListeners();
            progressAnimator.removeAllListeners();
            progressAnimator.end();
            progressAnimator.cancel();
            progressAnimator = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.switchCamera:
                viewModel.switchCamera();
                trackMoreControlClick("click_switch_camera", null, null);
                break;
            case R.id.focusFrameView:
                // Only starts focusing; the picture is taken later, when the frame calls
                // onFocusFinished.
                viewModel.startFocusing();
                trackMoreControlClick("click_take_pic", null, null);
                break;
            case R.id.playButton:
                RecognizeResult result = viewModel.getRecognizeResult().getValue();
                // Speaks the recognized source text, not the translation. Nothing is spoken until
                // a result with a context exists, but the click is still tracked.
                if (result != null && result.getContext() != null) {
                    viewModel.speak(result.getContext().getText());
                }
                trackMoreControlClick("click_play_result", null, null);
                break;
        }
    }

    @Override
    public void onFocusFinished() {
        takePicture();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the animator with the view, so no progress update or end callback runs after the
        // views are destroyed.
        cancelProgressAnimation();
    }

    @Override
    public void onProgressUpdate(float progress) {
        progressBar.setProgress(progress);
        // Progress is cut to an int for the label, so 42.7 shows as 42.
        progressText.setText(getResources().getString(R.string.progress_recognizing_image, (int) progress));
    }

    @Override
    public String getPageName() {
        return "page_image2object";
    }

    @Override
    public String getPageSpm() {
        return "a2i28.page_image2object";
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // The progress UI starts before the bytes reach the view model, and it runs until
        // FINISHED, TIMEOUT or ERROR cancels it.
        showProgressContainer();
        startProgressAnimation();
        viewModel.onImageCaptured(data);
    }
}
