/*
 * Drives the now-playing screen. At construction it registers as play status, bind status and
 * content collect listener on AudioModel, and it removes all three in onCleared. A status change
 * updates playStatus and posts it, starts or stops a main-looper Handler loop that posts progress
 * every second, and refreshes the title, cover and favorite flag from the player's current audio.
 * User actions such as play/pause, skipping, volume and favorites go through AudioModel.
 */
package com.alibaba.aligenie.wear.assistant.biz.audio.viewmodel;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.math.MathUtils;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.aligenie.wear.assistant.R;
import com.alibaba.aligenie.wear.assistant.base.BaseViewModel;
import com.alibaba.aligenie.wear.assistant.biz.audio.data.AudioBean;
import com.alibaba.aligenie.wear.assistant.biz.audio.data.PlayStatus;
import com.alibaba.aligenie.wear.assistant.biz.audio.model.AudioModel;
import com.alibaba.aligenie.wear.assistant.config.ConfigValues;
import com.alibaba.aligenie.wear.assistant.manager.AccountManager;
import com.alibaba.aligenie.wear.assistant.manager.AudioPlayer;
import com.alibaba.aligenie.wear.assistant.util.AppUtils;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;

public class AudioViewModel extends BaseViewModel implements Handler.Callback, AudioPlayer.ContentCollectListener, AudioPlayer.PlayStatusListener, AccountManager.BindStatusListener {
    private static final String TAG = AudioViewModel.class.getSimpleName();

    private MutableLiveData<String> coverUrlLiveData;
    private MutableLiveData<String> titleLiveData;
    private MutableLiveData<Integer> volumeLiveData;
    private MutableLiveData<Integer> progressLiveData;
    private MutableLiveData<Bundle> bundleLiveData;
    private MutableLiveData<PlayStatus> playStatusLiveData;
    private MutableLiveData<Boolean> memberLiveData;
    private MutableLiveData<Boolean> favoriteLiveData;

    private AudioModel audioModel;

    /**
     * Bound to the main looper with this object as callback, so handleMessage and the progress
     * posts run on the main thread.
     */
    private Handler handler;

    /**
     * Local mirror of the player state, which setPlaying checks to decide between resume and
     * pause. setPlaying changes it at once, and onPlayStatusChanged overwrites it with the
     * player's report.
     */
    private PlayStatus playStatus;

    public AudioViewModel(Application application) {
        super(application);

        audioModel = getModel(AudioModel.class);
        audioModel.addPlayStatusListener(this);
        audioModel.addBindStatusListener(this);
        audioModel.addContentCollectListener(this);

        handler = new Handler(Looper.getMainLooper(), this);

        // The initial state comes only from isPlaying, so it is PLAY or PAUSE until the first
        // status event.
        playStatus = audioModel.isPlaying() ? PlayStatus.PLAY : PlayStatus.PAUSE;
    }

    /**
     * Also clears the global ConfigValues.enabled flag that AudioModel.reportAudioEvent sets. The
     * title falls back to the app name when the audio name is empty. Because this runs on every
     * status change, a play mode of Normal (in any letter case) sends a ChangePlayMode to CYCLE
     * each time it is seen.
     */
    public void refreshMediaInfo() {
        ConfigValues.enabled = false;

        AudioBean mediaInfo = AudioPlayer.getInstance().getCurrentAudio();
        if (mediaInfo != null) {
            getTitleLiveData().postValue(TextUtils.isEmpty(mediaInfo.getAudioName()) ? getApplication().getString(R.string.app_name) : mediaInfo.getAudioName());
            getCoverUrlLiveData().postValue(mediaInfo.getAudioImageUrl());
            getFavoriteLiveData().postValue(mediaInfo.isCollect());

            String playMode = mediaInfo.getPlayMode();
            if ("Normal".equalsIgnoreCase(playMode)) {
                audioModel.setPlayMode(AudioModel.Mode.CYCLE);
            }
        }

    }

    /**
     * Each LiveData is created on first access by its getter.
     */
    public MutableLiveData<Boolean> getFavoriteLiveData() {
        if (favoriteLiveData == null) {
            favoriteLiveData = new MutableLiveData<>();
        }
        return favoriteLiveData;
    }

    public MutableLiveData<Boolean> getMemberLiveData() {
        if (memberLiveData == null) {
            memberLiveData = new MutableLiveData<>();
            // The initial member flag is set directly, not posted.
            memberLiveData.setValue(AiLabsCore.getInstance(AppUtils.getApplication()).isMemberType());
        }
        return memberLiveData;
    }

    public MutableLiveData<String> getTitleLiveData() {
        if (titleLiveData == null) {
            titleLiveData = new MutableLiveData<>();
        }
        return titleLiveData;
    }

    public MutableLiveData<String> getCoverUrlLiveData() {
        if (coverUrlLiveData == null) {
            // Starts with a fixed placeholder image address until refreshMediaInfo posts the real
            // cover.
            coverUrlLiveData = new MutableLiveData<>("https://img.alicdn.com/imgextra/i3/O1CN01Gcb8EG1XOCPwBtbRg_!!6000000002913-2-tps-252-252.png");
        }
        return coverUrlLiveData;
    }

    public MutableLiveData<Integer> getProgressLiveData() {
        if (progressLiveData == null) {
            progressLiveData = new MutableLiveData<>();
        }
        return progressLiveData;
    }

    public MutableLiveData<Integer> getVolumeLiveData() {
        if (volumeLiveData == null) {
            // Seeded with the player's current volume percent.
            volumeLiveData = new MutableLiveData<>(audioModel.getVolume());
        }
        return volumeLiveData;
    }

    public MutableLiveData<Bundle> getBundleLiveData() {
        if (bundleLiveData == null) {
            bundleLiveData = new MutableLiveData<>();
        }
        return bundleLiveData;
    }

    public MutableLiveData<PlayStatus> getPlayStatusLiveData() {
        if (playStatusLiveData == null) {
            playStatusLiveData = new MutableLiveData<>();
            // The field is assigned before this call, so the nested getPlayStatusLiveData() inside
            // onPlayStatusChanged returns it instead of recursing. The call also starts or stops
            // the progress loop and refreshes the media info.
            onPlayStatusChanged(audioModel.isPlaying() ? PlayStatus.PLAY : PlayStatus.PAUSE);
        }
        return playStatusLiveData;
    }

    /**
     * 调节音量
     */
    public void setVolume(int volume) {
        LogUtils.debug(TAG, "setAudioVolume:" + volume);

        getVolumeLiveData().postValue(volume);

        // Non-zero values are clamped to 27..100. Zero is passed through
        // unchanged so that muting stays possible. The LiveData keeps the unmapped value.
        if (volume != 0) {
            volume = MathUtils.clamp(volume, 27, 100);
        }
        // Example: setVolume(10) posts 10 but sends 27, setVolume(150) sends 100, and setVolume(0)
        // sends 0.
        audioModel.setVolume(volume);
    }

    /**
     * 同步系统音量
     */
    public void setSystemVolume(int volume) {
        /// 同步系统音量
        audioModel.setSystemVolume(volume);
    }

    /**
     * 播放或者暂停，根据当前播放状态来处理
     */
    public void setPlaying(boolean playing) {
        // Only acts on a real transition: playing=true while PLAY or RESUME does nothing, and so
        // does false while PAUSE or STOP. playStatus is set before the player call, so a second
        // tap before the status event does not resend the command.
        if (playing) {
            if (playStatus == PlayStatus.PAUSE || playStatus == PlayStatus.STOP) {
                playStatus = PlayStatus.RESUME;

                audioModel.resumePlayback();

                LogUtils.debug(TAG, "resume");
            }
        } else {
            if (playStatus == PlayStatus.PLAY || playStatus == PlayStatus.RESUME) {
                playStatus = PlayStatus.PAUSE;

                audioModel.pausePlayback();

                LogUtils.debug(TAG, "pause");
            }
        }
    }

    public void playNext() {
        audioModel.playNext();

        LogUtils.debug(TAG, "nextPlay");
    }

    public void playPrevious() {
        audioModel.playPrevious();

        LogUtils.debug(TAG, "previous");
    }

    /**
     * Posts a Bundle whose audioId key is the one AudioListViewModel.loadArguments reads. With no
     * current audio, the Bundle is empty.
     */
    public void putAudioIdBundle() {
        Bundle bundle = new Bundle();
        AudioBean mediaInfo = AudioPlayer.getInstance().getCurrentAudio();
        if (mediaInfo != null) {
            bundle.putString("audioId", mediaInfo.getAudioId());
        }
        getBundleLiveData().postValue(bundle);
    }

    /**
     * The callback only reacts to failures, with a toast.
     */
    public void addFavorite() {
        audioModel.addFavorite(new AddFavoriteCallback(this));
    }

    public void cancelFavorite() {
        audioModel.cancelFavorite(new CancelFavoriteCallback(this));
    }

    @Override
    public void onPlayStatusChanged(PlayStatus status) {
        LogUtils.debug(TAG, "onStatusChanged start: " + status.name());

        playStatus = status;

        getPlayStatusLiveData().postValue(status);

        // PLAY and RESUME start the progress loop through SHOW_PROGRESS. Every other status
        // removes both message kinds, which ends the loop.
        if (status == PlayStatus.PLAY || status == PlayStatus.RESUME) {
            handler.sendEmptyMessage(SHOW_PROGRESS);
        } else {
            handler.removeMessages(UPDATE_PROGRESS);
            handler.removeMessages(SHOW_PROGRESS);
        }

        refreshMediaInfo();

        LogUtils.debug(TAG, "onStatusChanged end: " + status.name());
    }

    @Override
    public void onBindStatusChanged(boolean guest, boolean member) {
        LogUtils.debug(TAG, "isGuestType: " + guest + ", isMemberType: " + member);

        getMemberLiveData().postValue(member);
    }

    /**
     * The flag is also written into the current AudioBean, so the next refreshMediaInfo posts the
     * same value.
     */
    @Override
    public void onContentCollect(boolean collected) {
        getFavoriteLiveData().postValue(collected);

        AudioBean mediaInfo = AudioPlayer.getInstance().getCurrentAudio();
        if (mediaInfo != null) {
            mediaInfo.setCollect(collected);
        }
    }

    /**
     * Message codes for the progress loop: SHOW_PROGRESS starts it and UPDATE_PROGRESS repeats
     * every second.
     */
    private static final int SHOW_PROGRESS = 1000;
    private static final int UPDATE_PROGRESS = 2000;

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case SHOW_PROGRESS:
                // SHOW_PROGRESS turns into one immediate UPDATE_PROGRESS.
                handler.removeMessages(SHOW_PROGRESS);
                handler.sendEmptyMessage(UPDATE_PROGRESS);
                break;

            case UPDATE_PROGRESS:
                handler.removeMessages(SHOW_PROGRESS);
                PlayStatus status = getPlayStatusLiveData().getValue();
                // The check reads the LiveData value, not the playStatus field. Only PAUSE ends
                // the loop here; other stopped states are handled by onPlayStatusChanged removing
                // the messages.
                if (status == PlayStatus.PAUSE) {
                    handler.removeMessages(UPDATE_PROGRESS);
                    return false;
                }

                // The next tick is queued before the progress is read, giving one update per 1000
                // ms while playing.
                handler.sendEmptyMessageDelayed(UPDATE_PROGRESS, 1000);

                // The float progress is truncated, so 42.9 becomes 42.
                int progress = (int) audioModel.getProgress();
                getProgressLiveData().postValue(progress);
                break;

            default:
                break;
        }
        return false;
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        audioModel.removePlayStatusListener((AudioPlayer.PlayStatusListener) this);
        audioModel.removeBindStatusListener((AccountManager.BindStatusListener) this);
        audioModel.removeContentCollectListener((AudioPlayer.ContentCollectListener) this);
        // Clearing all messages stops the progress loop, which otherwise keeps requeuing itself.
        handler.removeCallbacksAndMessages(null);
    }

}
