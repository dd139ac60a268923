/*
 * Records one spoken phrase and translates it. The mic click checks audio and storage permissions
 * and starts voice input; streamed text is shown lowercased. The final text goes to the view
 * model, and the path it returns is sent for recognition. A translation result opens the playback
 * page, and a limit event opens the membership reminder page; both then leave this page. Handler
 * message 0 closes the page six seconds after the final text unless one of those events removes it
 * first. Voice input is started once by a programmatic mic click after the observers are
 * registered.
 */
package com.alibaba.aligenie.wear.assistant.biz.multiapp;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.aligenie.wear.assistant.R;
import com.alibaba.aligenie.wear.assistant.base.BaseFragment;
import com.alibaba.aligenie.wear.assistant.biz.multiapp.viewmodel.TranslationViewModel;
import com.alibaba.aligenie.wear.assistant.biz.remind.RechargeVipFragment;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;
import com.bumptech.glide.Glide;

public class TranslationFragment extends BaseFragment<TranslationViewModel> implements View.OnClickListener {
    private static final String TAG = TranslationFragment.class.getSimpleName();

    private TextView translationText;
    private ImageView micView;
    private TextView progressHint;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_translation;
    }

    @Override
    public void initViews(View root) {
        translationText = root.findViewById(R.id.translation_result_text);
        micView = root.findViewById(R.id.translation_mic);
        progressHint = root.findViewById(R.id.translation_recording_hint);
    }

    @Override
    public void observeViewModel() {
        if (viewModel == null) {
            LogUtils.debug(TAG, "viewModel is null");
            activity.finish();
            return;
        }

        Bundle bundle = getArguments();
        if (bundle == null) {
            // Without arguments the page leaves at once and no observers are registered.
            onBackPressed();
            LogUtils.debug(TAG, "arguments missing");
            return;
        }
        int translationType = bundle.getInt("translation_type");
        if (translationType == 2) {
            translationText.setText(R.string.try_say_translation_tips);
        } else {
            translationText.setText(R.string.try_say_translation_tips);
        }

        viewModel.getStreamText().observe(this, text -> {
            translationText.setText(text.toLowerCase());
        });

        viewModel.getRecording().observe(this, recording -> {
            progressHint.setVisibility(View.VISIBLE);
        });

        viewModel.getFinalText().observe(this, text -> {
            progressHint.setVisibility(View.GONE);
            // The mic view switches to the translating image once recording has produced its final
            // text.
            Glide.with(this)
                    .load(R.mipmap.translation_translating)
                    .into(micView);
            // Empty final text shows the prompt to press the mic, and no timeout is armed.
            if (TextUtils.isEmpty(text)) {
                translationText.setText(getString(R.string.hint_press_translation_mic));
            } else {
                translationText.setText(text.toLowerCase());
                // A null path skips recognition, but the timeout below is still armed, so the page
                // closes after six seconds.
                String path = viewModel.translate(getContext(), text);
                LogUtils.debug(TAG, "path: " + path);
                if (path != null) {
                    viewModel.recognize(path);
                } else {
                    LogUtils.debug(TAG, "save error");
                }

                // close the page if no translation arrives in time
                handler.sendEmptyMessageDelayed(0, 6000L);
            }
        });

        viewModel.getResult().observe(this, result -> {
            // A result with no context or an empty translation is ignored, which leaves the
            // timeout to close the page.
            if (result == null || result.getContext() == null || TextUtils.isEmpty(result.getContext().getTranslation())) {
                LogUtils.debug(TAG, "result is empty");
            } else {
                // Cancels the six second close so it cannot pop the stack after the play page has
                // been started.
                if (handler.hasMessages(0)) {
                    handler.removeMessages(0);
                }
                // TranslationPlayFragment reads these keys, text_origin and text_translation, in
                // its observeViewModel.
                Bundle b = new Bundle();
                b.putString("text_origin", result.getContext().getText());
                b.putString("text_translation", result.getContext().getTranslation());
                startFragment(new TranslationPlayFragment(), b);

                onBackPressed();
            }
        });

        // A limit event cancels the pending close and opens the reminder page instead, passing its
        // title, content and button text as arguments.
        viewModel.getLimited().observe(this, limited -> {
            if (handler.hasMessages(0)) {
                handler.removeMessages(0);
            }
            Glide.with(this)
                    .load(R.mipmap.translation_translating)
                    .into(micView);
            Bundle b = new Bundle();
            b.putString("title", getString(R.string.remind_vip_title_translation));
            b.putString("content", getString(R.string.remind_vip_content));
            b.putString("button", getString(R.string.remind_vip_button));
            startFragment(new RechargeVipFragment(), b);

            onBackPressed();
        });

        // Calls onClick once so voice input starts without a tap. This only reaches onClick if
        // setListeners has already attached the listener.
        micView.callOnClick();
    }

    @Override
    public void setListeners() {
        micView.setOnClickListener(this);
    }

    @Override
    public boolean isBackEnabled() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Both permissions must be held. Because of the short-circuit, the storage check (code
        // 2000) runs only after the audio check (code 1000) returned true.
        if (requestPermission(Manifest.permission.RECORD_AUDIO, 1000)
                && requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 2000)) {
            viewModel.startVoiceInput();
            Glide.with(this)
                    .load("https://img.cdn.example/imgextra/i1/O1CN01RyRuAR1zI4MZSnTyK_!!6000000006690-1-tps-113-113.gif")
                    .into(micView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        viewModel.startRecording();
    }

    @Override
    public void onPause() {
        super.onPause();
        viewModel.cancelRecording();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Message 0 is the six second no-result timeout posted after the final text.
        if (msg.what == 0) {
            popBackStack();
        }
    }

    @Override
    protected boolean shouldHideTitleBar() {
        return false;
    }

    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public String getPageSpm() {
        return "";
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A granted audio or storage request resumes recording; any refusal leaves the page.
        if ((requestCode == 1000 || requestCode == 2000) && permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Repeats the start that onClick performs, including the animated mic image.
            viewModel.startVoiceInput();
            Glide.with(this)
                    .load("https://img.cdn.example/imgextra/i1/O1CN01RyRuAR1zI4MZSnTyK_!!6000000006690-1-tps-113-113.gif")
                    .into(micView);
        } else {
            popBackStack();
        }
    }
}
