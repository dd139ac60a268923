/*
 * Runs a voice skill session and forwards its speech events to the UI. startSkill checks
 * membership, pauses audio, starts the skill through the inherited talk model and stores the
 * returned session id. The overridden recording, stream text and recognize result callbacks then
 * use that id. Only events whose session id matches the stored one reach the stream text and
 * recognize result LiveData.
 */
package com.alibaba.aligenie.wear.assistant.biz.multiapp.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.aligenie.wear.assistant.R;
import com.alibaba.aligenie.wear.assistant.biz.speech.viewmodel.BaseSpeechViewModel;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;
import com.alibaba.aligenie.wear.assistant.config.ConfigValues;
import com.alibaba.aligenie.wear.assistant.manager.AccountManager;
import com.alibaba.aligenie.wear.assistant.core.event.RecognizeResultEvent;
import com.alibaba.aligenie.wear.assistant.core.event.StreamTextEvent;

public class SkillAttemptViewModel extends BaseSpeechViewModel {
    private static final String TAG = SkillAttemptViewModel.class.getSimpleName();
    private MutableLiveData<StreamTextEvent> streamTextEvents;
    private MutableLiveData<RecognizeResultEvent> recognizeResults;
    private MutableLiveData<Boolean> sessionStarted;
    private MutableLiveData<Boolean> finishEvent;
    /**
     * Defaults to 0 until startSkill or onRecordStart sets it. Events are matched against it, so
     * an event with session id 0 passes before any session starts.
     */
    private int sessionId;

    public SkillAttemptViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<StreamTextEvent> getStreamTextEvents() {
        if (streamTextEvents == null) {
            streamTextEvents = new MutableLiveData<>();
        }
        return streamTextEvents;
    }

    public MutableLiveData<RecognizeResultEvent> getRecognizeResults() {
        if (recognizeResults == null) {
            recognizeResults = new MutableLiveData<>();
        }
        return recognizeResults;
    }

    public MutableLiveData<Boolean> getSessionStarted() {
        if (sessionStarted == null) {
            sessionStarted = new MutableLiveData<>();
        }
        return sessionStarted;
    }

    public MutableLiveData<Boolean> getFinishEvent() {
        if (finishEvent == null) {
            finishEvent = new MutableLiveData<>();
        }
        return finishEvent;
    }

    public void startSkill(String skillName) {
        // Non-members are bound as guests and shown a not-logged-in message, and no skill starts
        // on this call.
        if (!accountModel.isMember()) {
            AccountManager.getInstance().bindGuest();
            showMessage(getApplication().getString(R.string.not_logged_in));
            return;
        }

        if (audioModel.isPlaying()) {
            audioModel.pausePlayback();
        }

        // A static flag that is set before every skill start; nothing in this class resets it.
        ConfigValues.enabled = true;
        sessionId = talkModel.startSkill(skillName);
        LogUtils.debug(TAG, "sessionId: " + sessionId);
    }

    @Override
    public void onRecordStart(int sessionId) {
        // The id reported when recording starts replaces the one returned by startSkill, so later
        // events are filtered by it.
        this.sessionId = sessionId;
        getSessionStarted().postValue(true);
    }

    @Override
    public void onStreamText(StreamTextEvent streamTextEvent) {
        // Events from any other session are dropped silently.
        if (sessionId == streamTextEvent.sessionId) {
            getStreamTextEvents().postValue(streamTextEvent);
        }
    }

    @Override
    public void onRecognizeResult(RecognizeResultEvent recognizeResultEvent) {
        if (sessionId == recognizeResultEvent.sessionId) {
            getRecognizeResults().postValue(recognizeResultEvent);
        }
    }
}
