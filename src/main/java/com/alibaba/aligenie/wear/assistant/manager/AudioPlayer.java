/*
 * Holds the app's single handle on audio playback: a player object set from outside, the audio
 * being shown, and three listener lists. Control calls such as pause, playNext or getProgress pass
 * through to the player and do nothing while none is set, so callers may use them before setPlayer
 * or after reset. Player events come in through notifyPlayStatus, notifyContentCollect and
 * notifyRender and go out to the matching listeners on the calling thread. The volume helpers are
 * static and work on the system music stream, apart from the player.
 */
package com.alibaba.aligenie.wear.assistant.manager;

import android.content.Context;
import android.media.AudioManager;

import com.alibaba.ailabs.genie.assistant.sdk.agmc.export.IAgmcPlayer;
import com.alibaba.ailabs.genie.assistant.sdk.agmc.export.IPlayStatus;
import com.alibaba.ailabs.geniesdk.AguiCtx;
import com.alibaba.ailabs.geniesdk.status.StatusManager;
import com.alibaba.ailabs.geniesdk.status.StatusModel;
import com.alibaba.aligenie.wear.assistant.biz.audio.data.AudioBean;
import com.alibaba.aligenie.wear.assistant.biz.audio.data.PlayStatus;
import com.alibaba.aligenie.wear.assistant.util.AppUtils;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's side of audio playback: the media volume, the player AudioService hands over, the
 * audio being played and the listeners told about play status, favourite and render changes.
 */
public class AudioPlayer {

    /**
     * volatile so that a thread which sees a non-null instance also sees it fully built by the
     * double-checked lock in getInstance.
     */
    private static volatile AudioPlayer instance;

    /**
     * Null until setPlayer runs and again after reset; every control method checks it and does
     * nothing while it is null.
     */
    private IAgmcPlayer player;
    private AudioBean currentAudio;
    /**
     * Copy-on-write lists let a listener add or remove listeners from inside a callback; each
     * notify loop walks the snapshot taken when it started, so such changes take effect from the
     * next event.
     */
    private final List<PlayStatusListener> playStatusListeners = new CopyOnWriteArrayList<>();
    private final List<ContentCollectListener> contentCollectListeners = new CopyOnWriteArrayList<>();
    private final List<CanPlayListener> canPlayListeners = new CopyOnWriteArrayList<>();

    public interface PlayStatusListener {
        void onPlayStatusChanged(PlayStatus status);
    }

    public interface ContentCollectListener {
        void onContentCollect(boolean collected);
    }

    public interface CanPlayListener {
        void onRender(JSONObject renderData);
    }

    private AudioPlayer() {
    }

    public static AudioPlayer getInstance() {
        if (instance == null) {
            synchronized (AudioPlayer.class) {
                if (instance == null) {
                    instance = new AudioPlayer();
                }
            }
        }
        return instance;
    }

    private static AudioManager getAudioManager() {
        return (AudioManager) AppUtils.getApplication().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Sets the media volume to a percentage (0-100) of its range.
     */
    public static void setVolume(int percent) {
        AudioManager audioManager = getAudioManager();
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // percent * max is multiplied as ints and then divided as a float: with max 15 and percent
        // 50, 750 / 100f = 7.5, which rounds to step 8. Flag 0 passes no AudioManager flags, so no
        // volume UI or sound is requested.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(percent * max / 100f), 0);
    }

    /**
     * The media volume as a percentage of its range.
     */
    public static int getVolumePercent() {
        AudioManager audioManager = getAudioManager();
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The max <= 0 guard avoids dividing by zero. With volume 8 of 15, 800 / 15f = 53.3, which
        // rounds to 53. So setVolume(50) reads back as 53, not 50, because the stream only has
        // whole steps.
        return max <= 0 ? 0 : Math.round(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100f / max);
    }

    /**
     * Tells the assistant the speaker volume, once AGUI is set up.
     */
    public static void reportVolumeChange(int volume) {
        AguiCtx ctx = AguiCtx.getInstance();
        // Returns without reporting while there is no AGUI context; the change is not queued and
        // is not sent later.
        if (ctx == null) {
            return;
        }
        StatusModel.SpeakerStatusData status = new StatusModel.SpeakerStatusData();
        status.volume = volume;
        ctx.getStatusManager().statusChange(StatusManager.NOTIFY_SPEAKER_STATUS, status, true);
    }

    public void setPlayer(IAgmcPlayer player) {
        this.player = player;
    }

    public boolean isPlayerReady() {
        return player != null;
    }

    public boolean isPlaying() {
        return player != null && player.agmcIsPlaying();
    }

    public void pause() {
        if (player != null) {
            player.agmcPause();
        }
    }

    public void resume() {
        if (player != null) {
            player.agmcResume();
        }
    }

    public void stop() {
        if (player != null) {
            player.agmcStop();
        }
    }

    public void release() {
        if (player != null) {
            player.agmcRelease();
        }
    }

    /**
     * Forgets the player and the audio, as after the service ended.
     */
    public void reset() {
        // Only drops the references; the player is neither stopped nor released here, so call stop
        // or release first if playback should end.
        player = null;
        currentAudio = null;
    }

    public void playNext() {
        if (player != null) {
            player.agmcMusicControl(IAgmcPlayer.MusicControlType.MUSIC_CONTROL_NEXT, null);
        }
    }

    public void playPrevious() {
        if (player != null) {
            player.agmcMusicControl(IAgmcPlayer.MusicControlType.MUSIC_CONTROL_PREVIOUS, null);
        }
    }

    /**
     * Played share of the current audio, 0-100.
     */
    public float getProgress() {
        if (player == null) {
            return 0;
        }
        long duration = player.agmcGetDuration();
        // Example: position 30000 of duration 120000 gives 25.0. A duration of zero or less yields
        // 0 rather than a division.
        return duration <= 0 ? 0 : player.agmcGetCurrentPosition() * 100f / duration;
    }

    public AudioBean getCurrentAudio() {
        return currentAudio;
    }

    public void setCurrentAudio(AudioBean currentAudio) {
        this.currentAudio = currentAudio;
    }

    /**
     * Turns a player status event (IPlayStatus) into a PlayStatus for the listeners; other events
     * are dropped.
     */
    public void notifyPlayStatus(int event) {
        PlayStatus status;
        // Several player events fold into one status: both suspend events map like pause and
        // resume, and stop, completion, error and end all become STOP, so listeners cannot tell
        // why playback ended.
        switch (event) {
            case IPlayStatus.STATUS_ON_STARTED:
                status = PlayStatus.PLAY;
                break;
            case IPlayStatus.STATUS_ON_RESUME:
            case IPlayStatus.STATUS_ON_SUSPEND_RESUME:
                status = PlayStatus.RESUME;
                break;
            case IPlayStatus.STATUS_ON_PAUSED:
            case IPlayStatus.STATUS_ON_SUSPEND:
                status = PlayStatus.PAUSE;
                break;
            case IPlayStatus.STATUS_ON_STOPPED:
            case IPlayStatus.STATUS_ON_COMPLETED:
            case IPlayStatus.STATUS_ON_ERROR:
            case IPlayStatus.STATUS_ON_END:
                status = PlayStatus.STOP;
                break;
            default:
                // Events not listed return before the loop, so no listener is called for them.
                return;
        }
        for (PlayStatusListener listener : playStatusListeners) {
            listener.onPlayStatusChanged(status);
        }
    }

    public void notifyContentCollect(boolean collected) {
        for (ContentCollectListener listener : contentCollectListeners) {
            listener.onContentCollect(collected);
        }
    }

    public void notifyRender(JSONObject renderData) {
        for (CanPlayListener listener : canPlayListeners) {
            listener.onRender(renderData);
        }
    }

    public void addPlayStatusListener(PlayStatusListener listener) {
        // Null listeners and ones already present (by equals) are ignored, so adding twice still
        // gives one call per event; removing a listener that is absent does nothing.
        if (listener != null && !playStatusListeners.contains(listener)) {
            playStatusListeners.add(listener);
        }
    }

    public void removePlayStatusListener(PlayStatusListener listener) {
        playStatusListeners.remove(listener);
    }

    public void addContentCollectListener(ContentCollectListener listener) {
        if (listener != null && !contentCollectListeners.contains(listener)) {
            contentCollectListeners.add(listener);
        }
    }

    public void removeContentCollectListener(ContentCollectListener listener) {
        contentCollectListeners.remove(listener);
    }

    public void addCanPlayListener(CanPlayListener listener) {
        if (listener != null && !canPlayListeners.contains(listener)) {
            canPlayListeners.add(listener);
        }
    }

    public void removeCanPlayListener(CanPlayListener listener) {
        canPlayListeners.remove(listener);
    }
}
