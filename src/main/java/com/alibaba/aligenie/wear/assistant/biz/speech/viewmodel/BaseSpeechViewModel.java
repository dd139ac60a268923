/*
 * Base view model for speech screens that turns user actions into calls on the talk, TTS, audio,
 * account and init models. It exposes recognised text and a foreground flag as lazily created
 * LiveData. The constructor registers with TaskSwitchMonitor, and onCleared commits the talk
 * session and unregisters. Talk events reach this object only after startRecording adds it as a
 * talk listener. Music that was playing when voice input began is paused and then resumed on the
 * next onRecordStop.
 */
package com.alibaba.aligenie.wear.assistant.biz.speech.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.aligenie.wear.assistant.R;
import com.alibaba.aligenie.wear.assistant.base.BaseViewModel;
import com.alibaba.aligenie.wear.assistant.biz.audio.model.AudioModel;
import com.alibaba.aligenie.wear.assistant.biz.member.model.AccountModel;
import com.alibaba.aligenie.wear.assistant.biz.speech.model.SpeechTalkModel;
import com.alibaba.aligenie.wear.assistant.biz.speech.model.SpeechTtsModel;
import com.alibaba.aligenie.wear.assistant.biz.welcome.model.AguiInitModel;
import com.alibaba.aligenie.wear.assistant.config.ConfigValues;
import com.alibaba.aligenie.wear.assistant.manager.SpeechTalkManager;
import com.alibaba.aligenie.wear.assistant.manager.TaskSwitchMonitor;
import com.alibaba.aligenie.wear.assistant.core.event.RecognizeResultEvent;
import com.alibaba.aligenie.wear.assistant.core.event.StreamTextEvent;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;

public class BaseSpeechViewModel extends BaseViewModel implements SpeechTalkManager.TalkEventCallback,
        TaskSwitchMonitor.TaskSwitchListener {

    private MutableLiveData<String> recognizedTextLiveData;
    private MutableLiveData<Boolean> foregroundLiveData;

    /**
     * True only when startVoiceInput itself paused playing audio, so onRecordStop never resumes
     * music the user had paused.
     */
    private boolean musicPausedForRecord = false;

    protected SpeechTalkModel talkModel;
    protected SpeechTtsModel ttsModel;
    protected AudioModel audioModel;
    protected AccountModel accountModel;

    protected AguiInitModel aguiInitModel;

    public BaseSpeechViewModel(Application application) {
        super(application);

        talkModel = getModel(SpeechTalkModel.class);
        ttsModel = getModel(SpeechTtsModel.class);
        audioModel = getModel(AudioModel.class);
        accountModel = getModel(AccountModel.class);

        aguiInitModel = getModel(AguiInitModel.class);


        // Paired with removeListener in onCleared, so the singleton stops calling this view model
        // once it is cleared.
        TaskSwitchMonitor.getInstance().addListener(this);
    }

    public MutableLiveData<String> getRecognizedText() {
        if (recognizedTextLiveData == null) {
            recognizedTextLiveData = new MutableLiveData<>();
        }
        return recognizedTextLiveData;
    }

    public MutableLiveData<Boolean> getForegroundLiveData() {
        if (foregroundLiveData == null) {
            foregroundLiveData = new MutableLiveData<>();
        }
        return foregroundLiveData;
    }

    /**
     * 开始监听识别事件
     */
    public void startRecording() {
        // Talk callbacks below fire only between this call and cancelRecording.
        talkModel.addListener(this);
    }

    public void cancelRecording() {
        talkModel.removeListener(this);
    }

    /**
     * 开始语音输入
     */
    public void startVoiceInput() {
        // Non-members get the init check and a toast, and the method returns before any audio or
        // talk state changes.
        if (!accountModel.isMember()) {
            aguiInitModel.checkAguiInit();
            showToast(getContext().getString(R.string.text_voice_denied));
            return;
        }

        if (audioModel.isPlaying()) {
            musicPausedForRecord = true;
            audioModel.pausePlayback();
        }

        // Ends any earlier input first, then starts a new talk 200 ms later. ConfigValues.enabled
        // is set just before startTalk runs.
        talkModel.stopInput(-1);
        talkModel.postDelayed(() -> {
            ConfigValues.enabled = true;
            talkModel.startTalk(0, 8);
        }, 200);
    }

    /**
     * 结束语音输入
     */
    public void stopVoiceInput() {
        talkModel.stopInput(0);
    }

    /**
     * 语音播报
     */
    public void speakText(String input) {
        ttsModel.playText(input);
    }

    /**
     * 停止播报
     */
    public void stopSpeaking() {
        ttsModel.stopTts();
    }

    /**
     * 提交语音会话
     */
    public void commitTalkSession() {
        talkModel.commitSession();
    }

    @Override
    public void onRecordStart(int sessionId) {
        LogUtils.debug("BaseSpeechViewModel", "onRecordStart");

    }

    @Override
    public void onStreamText(StreamTextEvent streamTextEvent) {
        LogUtils.debug("BaseSpeechViewModel", "onStreaming: " + streamTextEvent.finished);
        // postValue lets this run off the main thread. Each stream event replaces the shown text
        // with its full text for every session.
        getRecognizedText().postValue(streamTextEvent.text);
    }

    @Override
    public void onRecordStop(int sessionId) {
        LogUtils.debug("BaseSpeechViewModel", "onRecordStop");

        // The flag is cleared so a later onRecordStop does not resume playback again.
        if (musicPausedForRecord) {
            audioModel.resumePlayback();
            musicPausedForRecord = false;
        }
    }

    @Override
    public void onRecognizeResult(RecognizeResultEvent recognizeResultEvent) {
        LogUtils.debug("BaseSpeechViewModel", "onRecognizeResult");

    }

    @Override
    public void onStatusChanged(int status) {
        LogUtils.debug("BaseSpeechViewModel", "onTalkStatusChange, speechEvent: " + status);

    }

    @Override
    public void onForeground() {
        LogUtils.debug("BaseSpeechViewModel", "onTaskSwitchToForeground");
        // The LiveData holds false in the foreground and true in the background.
        getForegroundLiveData().postValue(false);
    }

    @Override
    public void onBackground() {
        LogUtils.debug("BaseSpeechViewModel", "onTaskSwitchToBackground");
        getForegroundLiveData().postValue(true);

        stopSpeaking();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Ends the talk model's stored session before leaving the task monitor. The talk listener
        // is not removed here.
        commitTalkSession();
        TaskSwitchMonitor.getInstance().removeListener(this);
    }
}
