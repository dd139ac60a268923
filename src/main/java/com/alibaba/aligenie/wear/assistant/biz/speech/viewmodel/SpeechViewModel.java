/*
 * Extends the base speech view model with the main speech screen's state, publishing recognition,
 * TTS, playback, cover and note results as LiveData. Results count only for the session begun
 * after the user starts voice input: startVoiceInput sets voiceStartedByUser, onRecordStart then
 * stores that session id, and stream and result events carrying other ids are dropped. The
 * constructor registers with the audio and TTS models and queues a countdown tip, and onCleared
 * removes those listeners after the base cleanup. Anti-addiction tips pause audio and are spoken
 * aloud.
 */
package com.alibaba.aligenie.wear.assistant.biz.speech.viewmodel;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.ailabs.geniesdk.protocol.AppDetailInfo;
import com.alibaba.ailabs.geniesdk.protocol.ProtocolData;
import com.alibaba.ailabs.geniesdk.protocol.ProtocolExtra;
import com.alibaba.aligenie.wear.assistant.antiaddiction.AntiAddictionManager;
import com.alibaba.aligenie.wear.assistant.antiaddiction.CountdownTip;
import com.alibaba.aligenie.wear.assistant.antiaddiction.RestTip;
import com.alibaba.aligenie.wear.assistant.antiaddiction.Tip;
import com.alibaba.aligenie.wear.assistant.biz.audio.AudioFragment;
import com.alibaba.aligenie.wear.assistant.biz.audio.data.AudioBean;
import com.alibaba.aligenie.wear.assistant.biz.audio.data.PlayStatus;
import com.alibaba.aligenie.wear.assistant.manager.AudioPlayer;
import com.alibaba.aligenie.wear.assistant.manager.SpeechTalkManager;
import com.alibaba.aligenie.wear.assistant.manager.TtsManager;
import com.alibaba.aligenie.wear.assistant.core.event.RecognizeResultEvent;
import com.alibaba.aligenie.wear.assistant.core.event.StreamTextEvent;
import com.alibaba.aligenie.wear.assistant.core.event.TtsEvent;
import com.alibaba.aligenie.wear.assistant.util.DateUtils;
import com.alibaba.aligenie.wear.assistant.util.ImageUtils;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;
import com.alibaba.aligenie.wear.assistant.util.Navigator;

import java.util.List;

public class SpeechViewModel extends BaseSpeechViewModel implements SpeechTalkManager.TalkEventCallback,
        TtsManager.TtsCallback, AudioPlayer.PlayStatusListener, AudioPlayer.ContentCollectListener,
        AntiAddictionManager.TipListener {

    final static String TAG = SpeechViewModel.class.getSimpleName();

    /**
     * The last streamed text of the current session, reset to null on each user-started record.
     * saveNote puts it in the note title, and an empty final result uses it to choose between the
     * mic prompt and clearing.
     */
    private String lastWrittenText = null;
    private MutableLiveData<String> writtenTextLiveData;

    private MutableLiveData<Integer> suggestionTypeLiveData;
    private MutableLiveData<Boolean> noteSavedLiveData;

    private MutableLiveData<Boolean> micLiveData;

    private MutableLiveData<TtsEvent.TtsStatus> ttsStatusLiveData;
    private MutableLiveData<Boolean> recognizingLiveData;
    private MutableLiveData<Boolean> farMicLiveData;
    /**
     * Set only by onRecognizeResult. saveNote reads it directly, so it relies on a result for the
     * current session having arrived.
     */
    private ProtocolData currentProtocolData = null;

    private MutableLiveData<Boolean> playingLiveData;

    private MutableLiveData<String> coverLiveData;

    /**
     * The id that stream and result events are compared against. It stays 0 until the first
     * user-started record.
     */
    private int currentSessionId;

    /**
     * Set after the base startVoiceInput returns and cleared by the first final result that does
     * not open the far mic, so later record starts without user action are ignored.
     */
    private boolean voiceStartedByUser = false;

    public SpeechViewModel(Application application) {
        super(application);
        audioModel.addPlayStatusListener(this);
        audioModel.addContentCollectListener(this);
        audioModel.addListener(this);

        ttsModel.addListener(this);

        AntiAddictionManager.getInstance().addTip(CountdownTip.create());
    }

    public MutableLiveData<String> getWrittenText() {
        if (writtenTextLiveData == null) {
            writtenTextLiveData = new MutableLiveData<>();
        }
        return writtenTextLiveData;
    }

    public MutableLiveData<Integer> getSuggestionType() {
        if (suggestionTypeLiveData == null) {
            suggestionTypeLiveData = new MutableLiveData<>();
        }
        return suggestionTypeLiveData;
    }

    public MutableLiveData<Boolean> getNoteSaved() {
        if (noteSavedLiveData == null) {
            noteSavedLiveData = new MutableLiveData<>();
        }
        return noteSavedLiveData;
    }

    public MutableLiveData<TtsEvent.TtsStatus> getTtsStatus() {
        if (ttsStatusLiveData == null) {
            ttsStatusLiveData = new MutableLiveData<>();
        }
        return ttsStatusLiveData;
    }

    public MutableLiveData<Boolean> getPlaying() {
        // The first call seeds the value synchronously with setValue, so a new observer sees the
        // current state at once. Later updates use postValue.
        if (null == playingLiveData) {
            playingLiveData = new MutableLiveData<>();
            boolean playing = audioModel.isPlaying();
            playingLiveData.setValue(playing);
        }
        return playingLiveData;
    }

    public MutableLiveData<Boolean> getMic() {
        if (micLiveData == null) {
            micLiveData = new MutableLiveData<>();
        }
        return micLiveData;
    }

    public MutableLiveData<String> getCover() {
        if (coverLiveData == null) {
            coverLiveData = new MutableLiveData<>();
            // refreshCover calls getCover again, but the field is already assigned by then, so the
            // recursion stops after one level.
            refreshCover();
        }
        return coverLiveData;
    }


    public MutableLiveData<Boolean> getRecognizing() {
        if (recognizingLiveData == null) {
            recognizingLiveData = new MutableLiveData<>();
        }
        return recognizingLiveData;
    }

    public MutableLiveData<Boolean> getFarMic() {
        if (farMicLiveData == null) {
            // Starts at false, unlike the other LiveData here, which start empty. This matters for
            // the null check in onRecognizeResult.
            farMicLiveData = new MutableLiveData<>(false);
        }
        return farMicLiveData;
    }

    public void skipToNext() {
        audioModel.restoreVolume();
    }

    public void saveNote() {
        // The title is "学习笔记 ", then lastWrittenText (Java concatenation writes "null" if it is
        // unset), then a 14-digit yyyyMMddHHmmss timestamp.
        boolean result = ImageUtils.saveNoteToGallery(getContext(), currentProtocolData.getWrittenText(),
                "学习笔记 " + lastWrittenText + " " + DateUtils.format(System.currentTimeMillis(), "yyyyMMddHHmmss"));
        getNoteSaved().postValue(result);
    }

    public void playRecommendedMusic() {
        boolean isPlayerStarted = AudioPlayer.getInstance().isPlayerReady();
        // If the player is ready, this opens the audio page with an empty bundle. Otherwise it
        // reports a fixed audio event whose result only CreateListCallback sees.
        if (isPlayerStarted) {
            Bundle bundle = new Bundle();
            Navigator.openPageWithArgs(getContext(), AudioFragment.class.getName(), bundle);
        } else {
            audioModel.reportAudioEvent("1792676420", "music", "xiami", "song", new CreateListCallback(this));
        }
    }

    @Override
    public void startVoiceInput() {
        super.startVoiceInput();
        voiceStartedByUser = true;
    }

    @Override
    public void onRecordStart(int sessionId) {
        super.onRecordStart(sessionId);

        if (!voiceStartedByUser) {
            // this event is not triggered by user
            return;
        }

        // Setting this id makes only this session's stream and result events pass the checks
        // below.
        currentSessionId = sessionId;
        getRecognizing().postValue(true);
        lastWrittenText = null;
    }

    @Override
    public void onStreamText(StreamTextEvent streamTextEvent) {
        super.onStreamText(streamTextEvent);

        // The base class has already posted the recognised text for any session, but
        // lastWrittenText tracks only the current one.
        if (currentSessionId != streamTextEvent.sessionId) {
            return;
        }
        lastWrittenText = streamTextEvent.text;
    }

    @Override
    public void onRecognizeResult(RecognizeResultEvent recognizeResultEvent) {
        // Unlike the other overrides, this one does not call super, whose version only logs.
        if (currentSessionId != recognizeResultEvent.sessionId) {
            return;
        }
        currentProtocolData = recognizeResultEvent.data;
        String writtenText = currentProtocolData.getWrittenText();

        // A far-mic result shows its text and keeps voiceStartedByUser set, so later results of
        // the same session are still accepted.
        if (recognizeResultEvent.data.isOpenFarMic()) {
            getFarMic().postValue(true);
            getWrittenText().postValue(writtenText);
            return;
        }

        voiceStartedByUser = false;

        // In far-mic mode, an empty result closes the far mic, ends the talk model's stored skill
        // session (not currentSessionId) and cancels the dialog.
        if (getFarMic().getValue() != null && getFarMic().getValue()) {
            if (TextUtils.isEmpty(writtenText)) {
                getFarMic().postValue(false);
                talkModel.endSession();
                talkModel.stopTalk();
                return;
            }
            // The far-mic flag resets after defaultTimeout plus 195 ms per character. For example,
            // a 10-character result waits defaultTimeout + 1950 ms.
            getWrittenText().postValue(writtenText);
            // keep the far-mic state longer for longer results
            talkModel.postDelayed(() -> getFarMic().postValue(false),
                    SpeechTalkManager.defaultTimeout + writtenText.length() * 195);
            return;
        }

        // For an empty final result, the mic prompt is posted if anything was streamed, and
        // otherwise the written text is cleared with null.
        if (TextUtils.isEmpty(writtenText)) {
            LogUtils.debug(TAG, "onRecognizeResult: empty string");

            if (!TextUtils.isEmpty(lastWrittenText)) {
                getMic().postValue(true);
            } else {
                getWrittenText().postValue((String) null);
            }
            return;
        }

        // Only the first app detail is checked: a non-empty uri posts 1 and anything else posts 0.
        // Nothing is posted when the extra data is not a ProtocolExtra.
        if (recognizeResultEvent.data.getExtraData() instanceof ProtocolExtra) {
            ProtocolExtra extraData = (ProtocolExtra) recognizeResultEvent.data.getExtraData();
            List<AppDetailInfo> appDetailInfo = extraData.appDetailInfo;
            if (appDetailInfo != null && appDetailInfo.size() > 0 &&
                    !TextUtils.isEmpty(extraData.appDetailInfo.get(0).getUri())) {
                getSuggestionType().postValue(1);
            } else {
                getSuggestionType().postValue(0);
            }
        }

        // The text is posted only after defaultTimeout has elapsed, not immediately.
        talkModel.postDelayed(() -> getWrittenText().postValue(writtenText),
                SpeechTalkManager.defaultTimeout);
    }

    @Override
    public void onTip(TtsEvent event) {
        LogUtils.debug(TAG, "onTtsStatus");
        if (event == null) {
            return;
        }
        // Null events are ignored, and each status is passed through unchanged.
        getTtsStatus().postValue(event.status);
    }

    @Override
    public void onPlayStatusChanged(PlayStatus audioPlayStatus) {
        LogUtils.debug(TAG, "onPlayStatusChanged: " + audioPlayStatus.name());
        // PLAY and RESUME add a rest tip, while STOP and PAUSE remove one. Only PLAY, RESUME and
        // STOP refresh the cover, and any other status is ignored.
        if (audioPlayStatus == PlayStatus.PLAY || audioPlayStatus == PlayStatus.RESUME) {
            getPlaying().postValue(true);
            refreshCover();

            AntiAddictionManager.getInstance().addTip(RestTip.create());
        } else if (audioPlayStatus == PlayStatus.STOP) {
            getPlaying().postValue(false);
            refreshCover();

            AntiAddictionManager.getInstance().removeTip(RestTip.create());
        } else if (audioPlayStatus == PlayStatus.PAUSE) {
            getPlaying().postValue(false);
            AntiAddictionManager.getInstance().removeTip(RestTip.create());
        }
    }

    @Override
    public void onContentCollect(boolean collect) {
        LogUtils.debug(TAG, "onCollect: " + collect);
        // The flag goes onto AudioPlayer's current audio. If nothing is loaded, the change is
        // dropped.
        AudioBean currentMediaInfo = AudioPlayer.getInstance().getCurrentAudio();
        if (currentMediaInfo != null) {
            currentMediaInfo.setCollect(collect);
        }
    }

    @Override
    public void onTip(Tip tip) {
        LogUtils.debug(TAG, "onTips");
        if (tip == null) {
            return;
        }
        // A tip pauses playback and is spoken. A tip of type 0 then queues a fresh countdown tip.
        audioModel.pausePlayback();

        ttsModel.playText(tip.getMessage());

        if (tip.getType() == 0) {
            AntiAddictionManager.getInstance().addTip(CountdownTip.create());
        }
    }

    private void refreshCover() {
        AudioBean currentMediaInfo = audioModel.getCurrentAudio();
        // The fallback branch uses setValue, which LiveData allows only on the main thread, while
        // the other branch posts.
        if (currentMediaInfo != null) {
            getCover().postValue(currentMediaInfo.getAudioImageUrl());
        } else {
            getCover().setValue("http://img.xiami.net/images/album/img74/117/58d23556c6251_5881674_1490171222.jpg");
        }
    }

    @Override
    protected void onCleared() {
        // super runs first, committing the talk session and leaving the task monitor before the
        // audio and TTS listeners are removed.
        super.onCleared();

        audioModel.removePlayStatusListener(this);
        audioModel.removeContentCollectListener(this);
        audioModel.removeListener(this);

        ttsModel.removeListener(this);
    }
}
