/*
 * Media browser service that hosts audio playback. An ACTION_VIEW start command creates the player
 * once and hands it to the shared AudioPlayer. An "audio" render payload is parsed into the
 * current track and, when the config flag allows, opens the player screen. Player events are
 * relayed to AudioPlayer as play status. Playback pauses when the task goes to the background and
 * resumes on return only if this service paused it. Destroying the service reports a stop, tears
 * down the player and unregisters from task-switch events.
 */
package com.alibaba.aligenie.wear.assistant.biz.audio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.media.MediaBrowserCompat;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.media.MediaBrowserServiceCompat;

import com.alibaba.ailabs.genie.assistant.sdk.agmc.MediaPlayerManager;
import com.alibaba.ailabs.genie.assistant.sdk.agmc.callback.AgmcPlayerListener;
import com.alibaba.ailabs.genie.assistant.sdk.agmc.export.AgmcMediaItem;
import com.alibaba.ailabs.genie.assistant.sdk.agmc.export.IAgmcPlayer;
import com.alibaba.ailabs.genie.assistant.sdk.agmc.export.IPlayStatus;
import com.alibaba.fastjson.JSON;
import com.alibaba.aligenie.wear.assistant.biz.audio.data.AudioBean;
import com.alibaba.aligenie.wear.assistant.config.ConfigValues;
import com.alibaba.aligenie.wear.assistant.manager.AudioPlayer;
import com.alibaba.aligenie.wear.assistant.manager.TaskSwitchMonitor;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;
import com.alibaba.aligenie.wear.assistant.util.Navigator;

import java.util.List;

public class AudioService extends MediaBrowserServiceCompat implements AgmcPlayerListener,
        TaskSwitchMonitor.TaskSwitchListener {

    private static final String TAG = AudioService.class.getSimpleName();

    private IAgmcPlayer player = null;
    /**
     * Set only when onBackground pauses active playback, so onForeground resumes only what this
     * service itself paused.
     */
    private boolean pausedByBackground;

    @Override
    public void onCreate() {
        super.onCreate();

        String CHANNEL_ID = "music_channel";
        // On Android O and later a notification channel is created and the service is put in the
        // foreground with notification id 1. Earlier versions skip both steps.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "music channel", NotificationManager.IMPORTANCE_DEFAULT);

            NotificationManager service = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
            service.createNotificationChannel(channel);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
            builder.setSmallIcon(android.R.drawable.ic_media_play);
            builder.setContentTitle("genie");
            builder.setContentText("player");

            Notification notification = builder.build();
            startForeground(1, notification);
        }

        TaskSwitchMonitor.getInstance().addListener(this);
    }

    @Override
    public int onStartCommand(Intent commandIntent, int flags, int startId) {
        LogUtils.debug(TAG, "onStartCommand flags:" + flags + ", startId:" + startId);

        // A null intent is ignored. START_NOT_STICKY, returned on every path, tells the system not
        // to recreate the service after it is killed.
        if (commandIntent == null) {
            return Service.START_NOT_STICKY;
        }

        String action = commandIntent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {

            String callbackId = commandIntent.getStringExtra("callbackId");

            // The player is built only once, so later intents keep the callbackId from the first
            // one.
            if (player == null) {
                player = new MediaPlayerManager(this,
                        this, callbackId);
                AudioPlayer.getInstance().setPlayer(player);
            }

            String renderType = commandIntent.getStringExtra("renderType");
            // Other render types only make sure the player exists. An "audio" payload is parsed
            // from JSON into an AudioBean and stored as the current track.
            if ("audio".equals(renderType)) {

                String renderData = commandIntent.getStringExtra("renderData");
                LogUtils.debug(TAG, "onStartCommand: " + renderData);
                AudioBean currentItem = JSON.parseObject(renderData, AudioBean.class);
                AudioPlayer.getInstance().setCurrentAudio(currentItem);

                // Opening the player page is gated by the global config flag.
                if (ConfigValues.enabled) {
                    Navigator.openPageByClass(this, AudioFragment.class, null);
                    LogUtils.debug(TAG, "open AudioFragment");
                }
            }
        }

        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, Bundle rootHints) {
        LogUtils.debug(TAG, "onGetRoot clientPackageName:" + clientPackageName + ", clientUid:" + clientUid);
        return new MediaBrowserServiceCompat.BrowserRoot("genie_wear", null);
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {
        LogUtils.debug(TAG, "onLoadChildren parentId:" + parentId);
        result.detach();
    }

    @Override
    public void onEvent(int event, Bundle bundle) {
        LogUtils.debug(TAG, "onEvent: " + event);
        // Raw event codes are passed through unchanged as play status.
        AudioPlayer.getInstance().notifyPlayStatus(event);
    }

    @Override
    public void onException(AgmcMediaItem agmcMediaItem, Bundle bundle) {
    }

    @Override
    public void onReboot(AgmcMediaItem agmcMediaItem, Bundle bundle) {
    }

    @Override
    public void onForeground() {
        LogUtils.debug(TAG, "onTaskSwitchToForeground");
        // Audio the user paused stays paused. Only playback that onBackground paused is resumed,
        // and the flag is then cleared.
        if (pausedByBackground && player != null) {
            player.agmcResume();
            pausedByBackground = false;
        }
    }

    @Override
    public void onBackground() {
        LogUtils.debug(TAG, "onTaskSwitchToBackground");
        // Pauses only when something is actually playing, so the flag is never set for audio that
        // was already paused.
        if (player != null && player.agmcIsPlaying()) {
            player.agmcPause();
            pausedByBackground = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The stopped status is reported even when no player was ever created. When a player
        // exists, the shared AudioPlayer is released, stopped and reset in that order, and the
        // field is cleared.
        AudioPlayer.getInstance().notifyPlayStatus(IPlayStatus.STATUS_ON_STOPPED);
        if (player != null) {
            AudioPlayer.getInstance().release();
            AudioPlayer.getInstance().stop();
            AudioPlayer.getInstance().reset();
            player = null;
        }
        TaskSwitchMonitor.getInstance().removeListener(this);
    }
}
