/*
 * Runs a voice skill session on the translation layout. It reads the skill name from the
 * arguments, starts the skill once audio permission is held, and shows the streamed and final
 * answer text pushed from the view model. Timing runs through the shared handler: message 1 shows
 * the answer and swaps the loading animation, message 2 swaps it back, and message 3 leaves the
 * page. Message 3 is an idle timeout: it is armed when a session starts and re-armed from the
 * answer's length. Recording starts on resume and is cancelled on pause.
 */
package com.alibaba.aligenie.wear.assistant.biz.multiapp;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.aligenie.wear.assistant.R;
import com.alibaba.aligenie.wear.assistant.base.BaseFragment;
import com.alibaba.aligenie.wear.assistant.biz.multiapp.viewmodel.SkillAttemptViewModel;
import com.alibaba.aligenie.wear.assistant.manager.SpeechTalkManager;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;
import com.bumptech.glide.Glide;

public class SkillAttemptFragment extends BaseFragment<SkillAttemptViewModel> {

    private static final String TAG = SkillAttemptFragment.class.getSimpleName();
    private TextView resultText;
    private ImageView loadingImage;
    private String skillName;
    private TextView hintText;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_translation;
    }

    @Override
    public void initViews(View root) {
        resultText = root.findViewById(R.id.translation_result_text);
        // Keeps the screen on while this page is shown; onDestroy turns it back off.
        resultText.setKeepScreenOn(true);
        loadingImage = root.findViewById(R.id.translation_mic);
        hintText = root.findViewById(R.id.translation_recording_hint);

        // The loading animation shows until handler message 1 displays an answer.
        Glide.with(this).load("https://img.cdn.example/imgextra/i1/O1CN01RyRuAR1zI4MZSnTyK_!!6000000006690-1-tps-113-113.gif").into(loadingImage);
    }

    @Override
    public void observeViewModel() {
        // Without a view model none of the observers below can be registered, so the host activity
        // is closed.
        if (viewModel == null) {
            LogUtils.debug(TAG, "viewModel is null");
            activity.finish();
            return;
        }

        if (getArguments() != null) {
            skillName = getArguments().getString("skill_name");
            if (TextUtils.isEmpty(skillName)) {
                LogUtils.debug(TAG, "skill not invalid");
            } else {
                LogUtils.debug(TAG, "start skill");
                // When this returns false, the start is left to onRequestPermissionsResult, which
                // starts the skill on a grant and pops the page otherwise.
                if (requestPermission(Manifest.permission.RECORD_AUDIO, 1000)) {
                    viewModel.startSkill(skillName);
                }
            }
        } else {
            LogUtils.logError(TAG, "argument == null");
        }

        viewModel.getStreamTextEvents().observe(this, event -> {
            resultText.setGravity(Gravity.CENTER);
            resultText.setText(event.text);
        });

        viewModel.getSessionStarted().observe(this, b -> {
            // Arms a 100 second timeout (message 3) that leaves the page unless a recognized
            // answer replaces it.
            handler.sendEmptyMessageDelayed(3, 100000L);
            hintText.setVisibility(View.VISIBLE);
        });

        viewModel.getRecognizeResults().observe(this, event -> {
            hintText.setVisibility(View.GONE);
            String writtenText = event.data.getWrittenText();
            // Empty recognized text returns early, so any timeout already armed stays in place.
            if (TextUtils.isEmpty(writtenText)) {
                LogUtils.debug(TAG, "writtenText is empty");
                return;
            }

            // The pending timeout is dropped before a new one is computed from this answer.
            handler.removeMessages(3);
            // With the far mic open no new timeout is set, so the page stays open. Otherwise a 20
            // character answer gives defaultTimeout + 3900 + 1000 ms.
            if (!event.data.isOpenFarMic()) {
                handler.sendEmptyMessageDelayed(3, SpeechTalkManager.defaultTimeout + writtenText.length() * 195 + 1000);
            }

            // show the answer after the default delay, then switch back once it has roughly been spoken
            Message message = Message.obtain();
            message.what = 1;
            message.obj = writtenText;
            handler.sendMessageDelayed(message, SpeechTalkManager.defaultTimeout);

            Message changeStatusMsg = Message.obtain();
            changeStatusMsg.what = 2;
            // At 195 ms per character, a 10 character answer swaps the animation back 1950 ms
            // after message 1 shows the text.
            handler.sendMessageDelayed(changeStatusMsg, SpeechTalkManager.defaultTimeout + writtenText.length() * 195);
        });

        viewModel.getFinishEvent().observe(this, event -> {
            if (event) {
                popBackStack();
            }
        });
    }

    @Override
    public void setListeners() {

    }

    @Override
    public boolean isBackEnabled() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recording runs only while the page is in the foreground, because onPause cancels it.
        viewModel.startRecording();
    }

    @Override
    public void onPause() {
        super.onPause();
        viewModel.cancelRecording();
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public String getPageSpm() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending display messages posted for the answer, so they are not delivered
        // after destruction.
        handler.removeMessages(1);
        handler.removeMessages(2);
        resultText.setKeepScreenOn(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every request code is handled alike. An empty grant array, as when the request is
        // interrupted, counts as a refusal and pops the page.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            viewModel.startSkill(skillName);
        } else {
            popBackStack();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Messages are ignored while isUnavailable reports true, because they may be delivered
        // well after they were posted.
        if (isUnavailable()) {
            return;
        }
        switch (msg.what) {
            case 1:
                Glide.with(this).load("https://img.cdn.example/imgextra/i3/O1CN01euEshL1SbPlxZOFGO_!!6000000002265-1-tps-113-113.gif").into(loadingImage);
                // Gravity 0 (no gravity) replaces the centered alignment that streamed text uses.
                resultText.setGravity(0);
                resultText.setText((CharSequence) msg.obj);
                break;
            case 2:
                Glide.with(this).load("https://img.cdn.example/imgextra/i1/O1CN01RyRuAR1zI4MZSnTyK_!!6000000006690-1-tps-113-113.gif").into(loadingImage);
                break;
            case 3:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Pops this fragment when a back stack exists; otherwise the base back handling runs.
        if (hasBackStack()) {
            popBackStack();
        } else {
            super.onBackPressed();
        }
    }
}
