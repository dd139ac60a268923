/*
 * Camera screen that photographs a word inside a guide rectangle and shows the recognized text and
 * translation. The capture button takes a picture only when the view model's status is idle or a
 * previous attempt has ended. onPictureTaken sends the bytes, together with the bounds of the
 * camera view and the guide view, to the view model. It then shows a progress hint and starts the
 * view model's timeout timer. The status LiveData switches the hint, the result views and the
 * capture-button label; the result LiveData fills the texts, and the camera-visible LiveData
 * toggles the mask background.
 */
package com.alibaba.aligenie.wear.assistant.biz.multiapp;

import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.aligenie.wear.assistant.R;
import com.alibaba.aligenie.wear.assistant.biz.multiapp.data.RecognizeResult;
import com.alibaba.aligenie.wear.assistant.biz.multiapp.viewmodel.RecognizeWordViewModel;
import com.alibaba.aligenie.wear.assistant.biz.remind.RechargeVipFragment;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;
import com.alibaba.aligenie.wear.assistant.tracking.TrackingHelper;
import com.alibaba.aligenie.wear.assistant.view.MaskView;

public class RecognizeWordFragment extends CameraFragment<RecognizeWordViewModel>
        implements View.OnClickListener, Camera.PictureCallback {

    /**
     * Its bounds are sent with each captured picture, and it is handed to MaskView in initViews.
     */
    private View hollowGuideView;
    private View maskBackgroundView;
    private MaskView maskView;
    private TextView hintText;
    private TextView captureButton;
    private TextView sourceText;
    private TextView translationText;
    private ImageView playButton;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recognize_word;
    }

    @Override
    public void initViews(View contentView) {
        super.initViews(contentView);
        maskView = (MaskView) contentView.findViewById(R.id.mask);
        hintText = (TextView) contentView.findViewById(R.id.hint);
        captureButton = (TextView) contentView.findViewById(R.id.capture);
        sourceText = (TextView) contentView.findViewById(R.id.sourceText);
        translationText = (TextView) contentView.findViewById(R.id.translationText);
        playButton = (ImageView) contentView.findViewById(R.id.playButton);
        hollowGuideView = contentView.findViewById(R.id.recognizeRect);
        maskView.setDisplayHollowGuidView(hollowGuideView);
        maskBackgroundView = contentView.findViewById(R.id.maskBackground);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        captureButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
    }

    @Override
    public void observeViewModel() {
        if (viewModel == null) {
            LogUtils.debug("RecognizeWordFragment", "viewModel is null");
            activity.finish();
            return;
        }
        // Each status maps to one set of view changes; a status without a case changes nothing
        // here.
        viewModel.getImageStatus().observe(this, recognizeStatus -> {
            LogUtils.logError("print", "initListener: " + recognizeStatus);

            switch (recognizeStatus) {
                // Idle state: capture hint and tip label, with no result views.
                case NONE:
                    showHint(getString(R.string.hint_recognize_word));
                    hideResultViews();
                    showCaptureButton(getString(R.string.recognize_word_tips));
                    break;
                // Only tracking; the progress hint was already set in onPictureTaken.
                case RECOGNIZE:
                    trackMoreControlClick("click_kaishi", null, null);
                    break;
                case FINISHED:
                    hideHint();
                    showResultViews();
                    // After a result the button reads as continue; FINISHED is one of the statuses
                    // that allow a capture, so pressing it captures again.
                    showCaptureButton(getString(R.string.rv_continue));
                    trackMoreControlClick("click_jixu", null, null);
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
                // TIMEOUT and ERROR show the error hint, hide stale results and offer continue.
                // The error is tracked through TrackingHelper directly, under image_to_text_error.
                case TIMEOUT:
                case ERROR:
                    showHint(getString(R.string.hint_recognize_word_error));
                    hideResultViews();
                    showCaptureButton(getString(R.string.rv_continue));
                    TrackingHelper.trackControlClick(getPageName(), "image_to_text_error", null, getPageSpm());
                    break;
            }
        });
        viewModel.getRecognizeResult().observe(this, recognizeResult -> {
            // Only fills the texts; the status handler decides whether they are visible.
            sourceText.setText(recognizeResult.getContext().getText());
            translationText.setText(recognizeResult.getContext().getTranslation());
        });
        viewModel.getCameraVisible().observe(this, cameraVisible -> {
            // While the camera is visible the preview background drawable sits behind the mask;
            // otherwise the background is cleared.
            if (cameraVisible) {
                maskBackgroundView.setBackgroundResource(R.drawable.bg_recognize_word_preview);
            } else {
                maskBackgroundView.setBackground(null);
            }
        });
    }

    private void showHint(String hint) {
        hintText.setVisibility(View.VISIBLE);
        hintText.setText(hint);
    }

    private void hideHint() {
        // INVISIBLE rather than GONE, so the hint keeps its space in the layout.
        hintText.setVisibility(View.INVISIBLE);
    }

    private void showResultViews() {
        sourceText.setVisibility(View.VISIBLE);
        translationText.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);
    }

    private void hideResultViews() {
        sourceText.setVisibility(View.GONE);
        translationText.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
    }

    private void showCaptureButton(String text) {
        captureButton.setVisibility(View.VISIBLE);
        captureButton.setText(text);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.capture:
                RecognizeWordViewModel.RecognizeWordStatus status = viewModel.getImageStatus().getValue();
                // A capture is allowed only from idle or an ended state (result, error, timeout,
                // no free times). Any other status, such as RECOGNIZE, ignores the tap, so
                // captures cannot overlap.
                if (status == RecognizeWordViewModel.RecognizeWordStatus.NONE
                        || status == RecognizeWordViewModel.RecognizeWordStatus.FINISHED
                        || status == RecognizeWordViewModel.RecognizeWordStatus.ERROR
                        || status == RecognizeWordViewModel.RecognizeWordStatus.TIMEOUT
                        || status == RecognizeWordViewModel.RecognizeWordStatus.NONE_FREE_TIMES) {
                    takePicture();
                    trackMoreControlClick("click_recognize_word", null, null);
                }
                break;
            case R.id.playButton:
                RecognizeResult result = viewModel.getRecognizeResult().getValue();
                // Speaks the source text, not the translation; the tap is tracked even when no
                // result exists yet.
                if (result != null) {
                    viewModel.speak(result.getContext().getText());
                }
                trackMoreControlClick("click_bofang", null, null);
                break;
        }
    }

    @Override
    public String getPageName() {
        return "page_image2text";
    }

    @Override
    public String getPageSpm() {
        return "a2i28.page_image2text";
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // Both rects come from getLeft/Top/Right/Bottom, which are each view's bounds in its own
        // parent's coordinates, and they are passed unchanged. For example, a 400x400 preview at
        // the origin and a guide at left 50, top 150, right 350, bottom 250 give Rect(0,0,400,400)
        // and Rect(50,150,350,250).
        Rect cameraRect = new Rect(cameraView.getLeft(), cameraView.getTop(), cameraView.getRight(), cameraView.getBottom());
        Rect rect = new Rect(hollowGuideView.getLeft(), hollowGuideView.getTop(), hollowGuideView.getRight(), hollowGuideView.getBottom());
        viewModel.onWordCaptured(data, cameraRect, rect);
        showHint(getString(R.string.hint_recognize_word_progress));
        hideResultViews();
        showCaptureButton(getString(R.string.recognize_word_tips));
        // The timer starts only after the bytes are handed over; a later TIMEOUT status goes
        // through the error case above.
        viewModel.startTimeoutTimer();
    }
}
