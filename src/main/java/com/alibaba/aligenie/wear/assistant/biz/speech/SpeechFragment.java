/*
 * Voice-interaction page that moves among three states: idle with rotating hint prompts
 * (STATE_RESTORE), recording, and a result shown as highlighted playback text. Observers on
 * SpeechViewModel LiveData switch these states, load mic images and queue what-0 messages on the
 * inherited handler. Because STATE_RESTORE is 0, each such message returns the page to idle after
 * its delay, and new recognition, touches and line highlighting remove pending ones. setState
 * handles every state change: it clears pending resets, sets visibility, animates the mic size,
 * calls skipToNext and toggles the activity's page indicator. onResume calls startRecording,
 * onPause cancelRecording, and hint texts refresh every 3 seconds through ALARM_HINT messages.
 */
package com.alibaba.aligenie.wear.assistant.biz.speech;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import app.SessionReporter;

import com.alibaba.aligenie.wear.assistant.R;
import com.alibaba.aligenie.wear.assistant.base.LazyLoadFragment;
import com.alibaba.aligenie.wear.assistant.biz.home.IndicatorVisibilityListener;
import com.alibaba.aligenie.wear.assistant.biz.remind.MessageFragment;
import com.alibaba.aligenie.wear.assistant.biz.speech.viewmodel.SpeechViewModel;
import com.alibaba.aligenie.wear.assistant.manager.SpeechTalkManager;
import com.alibaba.aligenie.wear.assistant.core.event.TtsEvent;
import com.alibaba.aligenie.wear.assistant.tracking.TrackingHelper;
import com.alibaba.aligenie.wear.assistant.util.DimenUtils;
import com.alibaba.aligenie.wear.assistant.util.HintTextProvider;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;
import com.alibaba.aligenie.wear.assistant.util.anim.ProgressAnimator;
import com.alibaba.aligenie.wear.assistant.view.HighlightTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.HashMap;
import java.util.Map;

/**
 * 语音交互页面
 */
public class SpeechFragment extends LazyLoadFragment<SpeechViewModel> implements View.OnClickListener {

    private static final String TAG = SpeechFragment.class.getSimpleName();

    private TextView contentText;
    /**
     * highlightText, micImage, scrollView, isHighlighting and isUserTouching are package-private
     * because SpeechHighlightListener reads and writes them directly.
     */
    HighlightTextView highlightText;
    ImageView micImage;
    private ImageView playButton;
    private TextView statusText;
    private TextView hintText1;
    private TextView hintText2;
    private TextView hintTextLarge;
    private View hintContainer;
    ScrollView scrollView;
    /**
     * Set and cleared by SpeechHighlightListener; while true, lifting a finger schedules no reset
     * and the play button acts as stop.
     */
    boolean isHighlighting;
    /**
     * Set by any touch on the scroll view and cleared when playback restarts; while true, the
     * highlight listener does not auto-scroll.
     */
    boolean isUserTouching = false;
    private Button saveButton;
    private ImageView discImage;

    /**
     * The last non-empty recognition result; it stays null until one arrives, saving is refused
     * while it is null, and the play button speaks it.
     */
    private String lastText = null;
    /**
     * Mirrors the far-mic LiveData; while true, results are shown as plain text without entering
     * the result state.
     */
    private boolean isMultiDialog = false;

    //page status
    private static final int STATE_RESTORE = 0;
    private static final int STATE_RECORDING = 1;
    private static final int STATE_RESULT = 2;

    //更新提示语的消息
    private static final int ALARM_HINT = 4;

    /**
     * Current mic resize animator, or null when none runs; cancelSizeAnimation is the only place
     * that stops and clears it.
     */
    private ProgressAnimator sizeAnimator;
    /**
     * Endless disc-spin animator, or null when stopped; startRotation replaces any existing one,
     * so at most one runs at a time.
     */
    private ProgressAnimator rotateAnimator;

    private int currentState = 0;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_speech;
    }

    @Override
    public void initView(View view) {
        contentText = view.findViewById(R.id.speech_content_text);
        highlightText = view.findViewById(R.id.speech_highlight_text);
        micImage = view.findViewById(R.id.speech_mic_image);
        statusText = view.findViewById(R.id.speech_status_text);
        scrollView = view.findViewById(R.id.speech_text_scroll_view);
        saveButton = view.findViewById(R.id.speech_save_btn);
        playButton = view.findViewById(R.id.speech_play_btn);
        hintText1 = view.findViewById(R.id.speech_hint_text_1);
        hintText2 = view.findViewById(R.id.speech_hint_text_2);
        hintTextLarge = view.findViewById(R.id.speech_hint_text_large);
        discImage = view.findViewById(R.id.speech_disc_image);
        hintContainer = view.findViewById(R.id.speech_hint_container);

        // Starts at the same 45dp size and 5dp margin that animateMicSize shrinks back to for idle
        // and result states.
        micImage.getLayoutParams().width = (int) DimenUtils.dpToPx(45);
        micImage.getLayoutParams().height = (int) DimenUtils.dpToPx(45);
        ((ViewGroup.MarginLayoutParams)micImage.getLayoutParams()).bottomMargin = (int) DimenUtils.dpToPx(5);
    }

    @Override
    public void initObserver() {
        //显示提示语
        updateHintText();
        //显示播报文本
        viewModel.getRecognizedText().observe(this, text -> contentText.setText(text));
        //合成完成后启动计时器
        viewModel.getTtsStatus().observe(this, status -> {
            // Once speech synthesis ends, the page resets to idle after one second; removing first
            // keeps a single pending reset.
            if (status == TtsEvent.TtsStatus.END) {
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, 1000);
            }
        });
        // Any mic event returns to idle with the default icon, whatever the posted value.
        viewModel.getMic().observe(this, isVolumeVisible -> {
            setState(STATE_RESTORE);
            Glide.with(this)
                    .load(R.mipmap.ic_mic_default)
                    .into(micImage);
        });
        viewModel.getRecognizing().observe(this, isRecognizing -> {
            // Only true is handled; a pending reset is dropped so it cannot cut off recognition in
            // progress.
            if (isRecognizing) {
                handler.removeMessages(0);
                statusText.setVisibility(View.VISIBLE);
                Glide.with(this)
                        .load("https://img.alicdn.com/imgextra/i1/O1CN01RyRuAR1zI4MZSnTyK_!!6000000006690-1-tps-113-113.gif")
                        .into(micImage);
            }
        });
        viewModel.getFarMic().observe(this, aBoolean -> {
            isMultiDialog = aBoolean;
            // Turning the far mic off ends multi-turn mode and returns the page to idle.
            if (!aBoolean) {
                resetMicImage();
                setState(STATE_RESTORE);
            }
        });
        //识别结果
        viewModel.getWrittenText().observe(this, text -> {
            // A new result cancels any pending reset before it is shown.
            handler.removeMessages(0);
            statusText.setVisibility(View.GONE);
            // In multi-turn mode the text replaces the content line and the state does not change.
            if (isMultiDialog) {
                contentText.setText(text);
                Glide.with(this)
                        .load(R.mipmap.ic_mic_default)
                        .into(micImage);
            } else {
                resetMicImage();
                // An empty result is treated as a recognition failure: the failure hint is shown
                // and spoken.
                if (TextUtils.isEmpty(text)) {
                    //显示语音无法识别，直接播报
                    String ttsText = getString(R.string.page_speech_ai_interaction_recognize_fail_hint);
                    contentText.setText(ttsText);
                    //播报语音无法识别
                    viewModel.speakText(ttsText);
                    // The reset waits for the speech to finish: defaultTimeout + 195 ms per
                    // character + 3000 ms; a 10-character hint gives defaultTimeout + 1950 + 3000
                    // ms.
                    handler.sendEmptyMessageDelayed(0, SpeechTalkManager.defaultTimeout +
                            ttsText.length() * 195 + 3000);
                } else {
                    // Stored first so that the play and save buttons act on this text; showResult
                    // then enters the result state.
                    this.lastText = text;
                    highlightText.setText(text);
                    highlightText.startHighlight();
                    showResult();
                }
            }

        });
        viewModel.getSuggestionType().observe(this, suggestionType -> {
            if (suggestionType == 1) {
                // Type 1 resets the page after one second and hides the save button; a plain
                // answer (type 0) stays on screen and can be saved.
                handler.sendEmptyMessageDelayed(0, 1000);
            }
            saveButton.setVisibility(suggestionType == 1 ? View.GONE : View.VISIBLE);
        });
        //保存结果
        viewModel.getNoteSaved().observe(this, isSuccess -> {
            // A confirmation MessageFragment is pushed onto the back stack whether the save
            // succeeded or not; only the tracked "result" parameter differs.
            MessageFragment messageFragment = new MessageFragment();
            Bundle bundle = new Bundle();
            bundle.putString("message", getString(R.string.page_speech_ai_interaction_save_note_message));
            messageFragment.setArguments(bundle);
            FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
            transaction.add(R.id.speech_ai_container, messageFragment, MessageFragment.class.getSimpleName());
            transaction.addToBackStack(MessageFragment.class.getName());
            transaction.commit();
            Map<String, String> params = new HashMap<>(4);
            params.put("result", isSuccess ? "success" : "failed");
            TrackingHelper.trackControlClick(getPageName(), "result_cuntu", params, getSpm());
        });
        //唱片旋转
        viewModel.getPlaying().observe(this, playing -> {
            // Disc rotation follows the playing flag exactly.
            if (playing) {
                startRotation();
            } else {
                stopRotation();
            }
        });
        //展示封面
        viewModel.getCover().observe(this, cover -> Glide.with(this)
                .load(cover)
                .error("https://img.alicdn.com/imgextra/i3/O1CN01Gcb8EG1XOCPwBtbRg_!!6000000002913-2-tps-252-252.png")
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(discImage));
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initListener() {
        // Both hint texts and the mic image start recording through onClick.
        hintText1.setOnClickListener(this);
        hintText2.setOnClickListener(this);
        discImage.setOnClickListener(this);
        micImage.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        // ACTION_DOWN drops a pending reset, while ACTION_UP or ACTION_CANCEL schedules one in 3
        // seconds unless text is still highlighting; returning false lets the ScrollView still
        // scroll.
        scrollView.setOnTouchListener((v, event) -> {
            isUserTouching = true;
            if (handler.hasMessages(0)) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    handler.removeMessages(0);
                }
            }
            if (event.getAction() == MotionEvent.ACTION_CANCEL ||
                    event.getAction() == MotionEvent.ACTION_UP) {
                if (!isHighlighting) {
                    handler.sendEmptyMessageDelayed(0, 3000);
                }
            }
            return false;
        });
        // The listener receives the fragment itself so that it can reach the package-private
        // fields.
        highlightText.setOnHighlightLineChangedListener(new SpeechHighlightListener(this));
        playButton.setOnClickListener(v -> {
            TrackingHelper.trackControlExpose(getPageName(), "click_yuyinbofang", null, getSpm(), null);
            // While highlighting, this button stops voice input, speech and highlighting;
            // otherwise it speaks lastText again from the top with auto-scroll re-enabled.
            if (isHighlighting) {
                viewModel.stopVoiceInput();
                viewModel.stopSpeaking();
                playButton.setImageResource(R.drawable.ic_play_btn);
                highlightText.stopHighlight();
            } else {
                playButton.setImageResource(R.drawable.ic_pause_btn);
                scrollView.smoothScrollTo(0, 0);
                isUserTouching = false;
                viewModel.speakText(this.lastText);
                Glide.with(this)
                        .load("https://img.alicdn.com/imgextra/i3/O1CN01euEshL1SbPlxZOFGO_!!6000000002265-1-tps-113-113.gif")
                        .into(micImage);
                highlightText.startHighlight();
            }
        });
        discImage.setOnClickListener(this);
    }

    @Override
    public boolean isLazyLoad() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recording starts each time the page resumes and is cancelled in onPause.
        viewModel.startRecording();
    }

    @Override
    public void onPause() {
        super.onPause();
        viewModel.cancelRecording();
        if (handler != null) {
            // Only the hint rotation is stopped here; queued what-0 resets stay in the handler.
            handler.removeMessages(ALARM_HINT);
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        LogUtils.debug(TAG, "onVisible");
        // getValue is null before the first post, so the null check avoids unboxing a null
        // Boolean.
        if (viewModel.getPlaying().getValue() != null && viewModel.getPlaying().getValue()) {
            startRotation();
        }
        // Tracker failures are printed and swallowed so that they never block the page from
        // appearing.
        try {
            SessionReporter.getInstance().getTracker().pageAppear(activity);
            updatePageProperties();
            SessionReporter.getInstance().getTracker().updatePageName(activity, getPageName());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        if (viewModel.getPlaying().getValue() != null && viewModel.getPlaying().getValue()) {
            stopRotation();
        }
        // Leaving the page always returns it to idle.
        setState(STATE_RESTORE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.speech_hint_text_1 || id == R.id.speech_hint_text_2) {
            startRecord();
        } else if (id == R.id.speech_disc_image) {
            viewModel.playRecommendedMusic();
            trackClick("click_bokong", null, null);
        } else if (id == R.id.speech_mic_image) {
            trackClick("click_yuyin", null, null);
            startRecord();
        } else if (id == R.id.speech_save_btn) {//存图
            trackClick("click_cuntu", null, null);
            // Nothing has been recognised yet, so there is nothing to save.
            if (lastText == null) {
                LogUtils.debug(TAG, "save picture error, protocolData is null");
                return;
            }
            // Request code 2000 ties this to onRequestPermissionsResult, the only other place
            // where saveNote is called.
            if (checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 2000)) {
                viewModel.saveNote();
            }
        }
    }

    @Override
    public void fetchData() {
        LogUtils.debug(TAG, "fetchData...");
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int what = msg.what;
        // Message what 0 equals STATE_RESTORE, so every sendEmptyMessageDelayed(0, …) in this page
        // and in SpeechHighlightListener is a delayed return to idle.
        if (what == STATE_RESTORE) {
            setState(STATE_RESTORE);
        } else if (what == ALARM_HINT) {
            // updateHintText queues the next ALARM_HINT itself, which keeps the rotation going.
            updateHintText();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the disc animator, frees the mic GIF request and cancels the resize animation, so
        // that none of them keep writing to the destroyed views.
        stopRotation();
        //清除mic.gif避免内存一直占用
        Glide.with(this).clear(micImage);
        cancelSizeAnimation();
    }

    /**
     * 更新提示文字
     */
    private void updateHintText() {
        // Exactly two hints are expected; any other count keeps the old texts but still schedules
        // the next update.
        String[] hints = HintTextProvider.getInstance().nextHints();
        if (hints.length == 2) {
            hintText1.setText(hints[0]);
            hintText2.setText(hints[1]);
        } else {
            LogUtils.debug(TAG, "update hint text error");
        }
        // The hint cycle reschedules itself every 3 seconds until onPause removes ALARM_HINT.
        handler.sendEmptyMessageDelayed(ALARM_HINT, 3000);
    }

    private void resetMicImage() {
        Glide.with(this)
                .load(R.mipmap.ic_mic_default)
                .into(micImage);
    }

    /**
     * 开始录音
     */
    private void startRecord() {
        LogUtils.debug(TAG, "startRecord");
        // Request code 1000 is not handled by this class's onRequestPermissionsResult, so
        // recording starts only when the permission is already granted.
        if (checkPermission(Manifest.permission.RECORD_AUDIO, 1000)) {
            viewModel.startVoiceInput();
            contentText.setText(R.string.page_speech_ai_interaction_result_loading);
            highlightText.stopHighlight();
            setState(STATE_RECORDING);
        }
    }

    /**
     * 展示结果
     */
    private void showResult() {
        // Scrolls back to the top and clears the touch flag so that auto-scroll follows the new
        // highlight from the first line.
        scrollView.scrollTo(0, 0);
        isUserTouching = false;
        highlightText.startHighlight();
        Glide.with(this)
                .load("https://img.alicdn.com/imgextra/i3/O1CN01euEshL1SbPlxZOFGO_!!6000000002265-1-tps-113-113.gif")
                .into(micImage);
        playButton.setImageResource(R.drawable.ic_pause_btn);
        setState(STATE_RESULT);
    }

    /**
     * 设置状态
     */
    private void setState(int state) {
        // Clearing pending resets first keeps a reset queued for an earlier state from firing
        // after the switch.
        handler.removeMessages(0);
        updateVisibility(state);
        animateMicSize(state);
        viewModel.skipToNext();
        // The activity's page indicator is visible only in the idle state.
        if (this.activity instanceof IndicatorVisibilityListener) {
            ((IndicatorVisibilityListener) activity).setPageIndicatorVisible(state == STATE_RESTORE);
        }
    }

    /**
     * Listeners are removed before end() and cancel(), so stopping the animator causes no further
     * size or margin writes from this page.
     */
    private void cancelSizeAnimation() {
        if (sizeAnimator != null) {
            sizeAnimator.removeAllListeners();
            sizeAnimator.removeAllProgressListeners();
            sizeAnimator.end();
            sizeAnimator.cancel();
            sizeAnimator = null;
        }
    }

    /**
     * 动态改变麦克的大小和位置
     */
    private void animateMicSize(int state) {
        currentState = state;
        // The 56dp size belongs to recording and 45dp to idle and result; the mic animates only
        // when its current width is on the wrong side of the target.
        final float sizeBig = DimenUtils.dpToPx(56);
        final float sizeSmall = DimenUtils.dpToPx(45);
        // The laid-out width is captured once, and each animation interpolates from it.
        final float width = micImage.getWidth();
        final int marginBottom = ((ViewGroup.MarginLayoutParams) micImage.getLayoutParams()).bottomMargin;
        cancelSizeAnimation();
        if ((state == STATE_RESTORE || state == STATE_RESULT) && width > sizeSmall) {
            // Progress runs from 1 to 0 over 300 ms, so size = small + (width - small) × progress
            // moves from the current width to 45dp; from 56dp, halfway gives 45 + 11 × 0.5 =
            // 50.5dp.
            sizeAnimator = ProgressAnimator.ofFloat(1, 0);
            sizeAnimator.setDuration(300);
            sizeAnimator.setRepeatMode(ValueAnimator.RESTART);
            sizeAnimator.setRepeatCount(0);
            sizeAnimator.setInterpolator(new LinearInterpolator());
            sizeAnimator.addProgressListener(progress -> {
                float diff = width - sizeSmall;
                int size = (int) (sizeSmall + diff * progress);
                float diff1 = marginBottom - DimenUtils.dpToPx(5);
                // The bottom margin shrinks the same way, from its current value to 5dp.
                int margin = (int) (DimenUtils.dpToPx(5) + diff1 * progress);
                micImage.getLayoutParams().width = size;
                micImage.getLayoutParams().height = size;
                ((ViewGroup.MarginLayoutParams) micImage.getLayoutParams()).bottomMargin = margin;
                micImage.requestLayout();
            });
            sizeAnimator.start();
        } else if (state == STATE_RECORDING && width < sizeBig) {
            // Progress again runs from 1 to 0, so size = big - (big - width) × progress grows from
            // the current width to 56dp, while the margin moves toward 26dp.
            sizeAnimator = ProgressAnimator.ofFloat(1, 0);
            sizeAnimator.setDuration(300);
            sizeAnimator.setRepeatMode(ValueAnimator.RESTART);
            sizeAnimator.setRepeatCount(0);
            sizeAnimator.setInterpolator(new LinearInterpolator());
            sizeAnimator.addProgressListener(progress -> {
                float diff = sizeBig - width;
                int size = (int) (sizeBig - diff * progress);
                float diff1 = DimenUtils.dpToPx(26) - marginBottom;
                int margin = (int) (DimenUtils.dpToPx(26) - diff1 * progress);
                micImage.getLayoutParams().width = size;
                micImage.getLayoutParams().height = size;
                ((ViewGroup.MarginLayoutParams) micImage.getLayoutParams()).bottomMargin = margin;
                micImage.requestLayout();
            });
            sizeAnimator.start();
        }
    }

    /**
     * 更新元素的可见性
     */
    private void updateVisibility(int state) {
        // Idle shows the hints, recording shows the loading text and status line, and result shows
        // the scrolling highlight text with the play button.
        if (state == STATE_RESTORE) {
            scrollView.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
            contentText.setVisibility(View.GONE);
            hintContainer.setVisibility(View.VISIBLE);
            hintTextLarge.setVisibility(View.VISIBLE);
            contentText.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
        } else if (state == STATE_RECORDING) {
            scrollView.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
            hintContainer.setVisibility(View.GONE);
            hintTextLarge.setVisibility(View.GONE);
            contentText.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.VISIBLE);
        } else if (state == STATE_RESULT) {
            hintContainer.setVisibility(View.GONE);
            hintTextLarge.setVisibility(View.GONE);
            contentText.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.GONE);
        }
    }

    /**
     * 动态申请权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the save request (code 2000) is handled; checking the permissions length first
        // guards the read of grantResults[0].
        if (requestCode == 2000 &&
                permissions.length > 0) {

            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //权限申请成功，存储秀点
                viewModel.saveNote();
            } else {
                // 权限申请失败，提示失败
                MessageFragment messageFragment = new MessageFragment();
                Bundle bundle = new Bundle();
                bundle.putString("message",
                        getString(R.string.page_speech_ai_interaction_save_note_apply_permission_fail));
                messageFragment.setArguments(bundle);
                FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                transaction.add(R.id.speech_ai_container, messageFragment, MessageFragment.class.getSimpleName());
                transaction.addToBackStack(MessageFragment.class.getName());
                transaction.commit();
            }
        }
    }

    /**
     * Any running spin is stopped first; the new one turns the disc 360° every 5 seconds, linearly
     * and without end.
     */
    private void startRotation() {
        if (rotateAnimator != null) {
            stopRotation();
        }
        rotateAnimator = ProgressAnimator.ofFloat(0, 360);
        rotateAnimator.setDuration(5000);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.addProgressListener(value -> discImage.setRotation(value));
        rotateAnimator.start();
    }

    private void stopRotation() {
        if (rotateAnimator != null) {
            rotateAnimator.removeAllListeners();
            rotateAnimator.removeAllProgressListeners();
            rotateAnimator.end();
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
    }

    @Override
    public boolean needRefresh() {
        return false;
    }

    @Override
    public String getPageName() {
        // This page name and the SPM value below are passed to every tracking call on this page.
        return "page_main";
    }

    @Override
    public String getSpm() {
        return "a2i28.page_main";
    }

}
