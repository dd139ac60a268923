/*
 * Runs the audio flow end to end against ShadowAiLabsCore. Before each test it signs in, enables
 * ConfigValues and starts AudioService playing a rendered story; after each test the service is
 * destroyed. The tests open the page the app started and press its buttons, queuing the cloud's
 * answer before each button sends its event. They read back the sent payloads through
 * AudioRun.sent. Wait.until covers every step that completes asynchronously between the engine,
 * the player and the view models.
 */
package com.alibaba.aligenie.wear.assistant.biz.audio;

import static com.alibaba.aligenie.wear.assistant.Pages.top;
import static com.alibaba.aligenie.wear.assistant.biz.audio.AudioRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.ailabs.geniesdk.ShadowAiLabsCore;
import com.alibaba.ailabs.geniesdk.status.ShadowNativeStatusMgr;
import com.alibaba.ailabs.geniesdk.status.StatusManager;
import com.alibaba.ailabs.geniesdk.status.StatusModel;
import com.alibaba.aligenie.wear.assistant.R;
import com.alibaba.aligenie.wear.assistant.Wait;
import com.alibaba.aligenie.wear.assistant.biz.home.SubActivity;
import com.alibaba.aligenie.wear.assistant.config.ConfigValues;
import com.alibaba.aligenie.wear.assistant.manager.AudioPlayer;
import com.alibaba.aligenie.wear.assistant.manager.TaskSwitchMonitor;
import com.alibaba.aligenie.wear.assistant.util.AppUtils;
import com.alibaba.aligenie.wear.assistant.view.VolumeSeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * The audio jobs from their start: the engine renders audio, AudioService plays it, and the audio
 * page and its play list follow the player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w240dp-h240dp")
public class AudioJobsTest {
    /**
     * Render data for the first item: pos 1 is the row the play list later marks as playing,
     * audioId a1 is sent in the list request, and the cover URL is read back from the view model.
     */
    private static final String STORY = "{\"audioName\":\"Story\",\"audioId\":\"a1\",\"pos\":1,\"itemType\":\"story\","
            + "\"audioImageUrl\":\"https://img.example/story.png\",\"collect\":false,\"playMode\":\"Normal\"}";
    private ServiceController<AudioService> service;

    @Before
    public void bringUp() {
        signIn();
        // A static flag shared with later tests, so stopService sets it back to false.
        ConfigValues.enabled = true;
        service = play(STORY);
    }

    @After
    public void stopService() {
        service.destroy();
        ConfigValues.enabled = false;
    }

    @Test
    public void renderedAudioPlaysInTheForegroundOpensThePageAndPausesInTheBackground() {
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        assertEquals("Story", AudioPlayer.getInstance().getCurrentAudio().getAudioName());
        SubActivity page = openStartedPage().get();
        assertTrue(page.stackManager.getTopFragment() instanceof AudioFragment);

        // the page is the app's only started activity; it stops as the app goes to the background
        TaskSwitchMonitor.getInstance().startCount = 1;
        TaskSwitchMonitor.getInstance().onActivityStopped(page);
        Wait.until(() -> !AudioPlayer.getInstance().isPlaying());
    }

    @Test
    public void audioPageShowsTheItemAndItsButtonsDriveThePlayer() {
        ActivityController<SubActivity> page = openStartedPage();
        AudioFragment audio = top(page);
        TextView title = page.get().findViewById(R.id.tvTitle);
        View play = page.get().findViewById(R.id.ivPlay);
        // The title and the play button update asynchronously; the layout checks below run only
        // once both show the playing story.
        Wait.until(() -> "Story".equals(title.getText().toString()) && play.isSelected());
        // on the watch's screen: previous and next inside it, the title above the ring
        int[] previous = new int[2], next = new int[2], titleAt = new int[2], ring = new int[2];
        page.get().findViewById(R.id.ivPrevious).getLocationOnScreen(previous);
        page.get().findViewById(R.id.ivNext).getLocationOnScreen(next);
        title.getLocationOnScreen(titleAt);
        page.get().findViewById(R.id.progressBar).getLocationOnScreen(ring);
        // Under the 240dp qualifier, previous must start at or right of the left edge and next
        // must end at or left of the root view's right edge.
        assertTrue(previous[0] >= 0 && next[0] + page.get().findViewById(R.id.ivNext).getWidth() <= title.getRootView().getWidth());
        assertTrue(titleAt[1] + title.getHeight() <= ring[1]);
        assertEquals("https://img.example/story.png", audio.viewModel.getCoverUrlLiveData().getValue());
        // STORY's playMode is Normal, yet the first CommandIssued payload must carry
        // sys.cycle_mode.
        assertTrue(sent("CommandIssued").get(0).contains("\"playMode\":\"sys.cycle_mode\""));

        // next: the cloud answers the button with the next item, which the engine plays
        ShadowAiLabsCore.answerEvent("AliGenie.Button", "CommandIssued",
                audioRender("{\"audioName\":\"Chapter 2\",\"collect\":true}"));
        // The answer is already queued when the click sends its event; the engine then starts
        // AudioService with a new ACTION_VIEW intent, which nextRender picks up and startCommand
        // delivers with start id 2.
        page.get().findViewById(R.id.ivNext).performClick();
        service.withIntent(nextRender()).startCommand(0, 2);
        assertTrue(sent("CommandIssued").toString().contains("ContentNext"));
        // Chapter 2 arrives with collect true, so the favourite value turning true shows the new
        // item reached the view model.
        Wait.until(() -> Boolean.TRUE.equals(audio.viewModel.getFavoriteLiveData().getValue()));

        play.performClick();
        // Pausing clears the play button's selection; by now the title also shows Chapter 2.
        Wait.until(() -> !play.isSelected() && "Chapter 2".equals(title.getText().toString()));
        assertFalse(AudioPlayer.getInstance().isPlaying());
        play.performClick();
        Wait.until(() -> play.isSelected() && AudioPlayer.getInstance().isPlaying());

        // favourite: the heart follows the cloud's answer to the button
        ShadowAiLabsCore.answerEvent("AliGenie.Button", "CommandIssued",
                "{\"commands\":[{\"payload\":{\"data\":{\"collect\":false}}}]}");
        page.get().findViewById(R.id.iv_collect).performClick();
        Wait.until(() -> Boolean.FALSE.equals(audio.viewModel.getFavoriteLiveData().getValue()));
        assertTrue(sent("CommandIssued").toString().contains("CancelFavorite"));

        // volume: a touch low on the bar sets the lowest volume above mute
        VolumeSeekBar bar = page.get().findViewById(R.id.sbVolume);
        page.get().findViewById(R.id.ivVolume).performClick();
        Wait.until(() -> bar.getHeight() > 0);
        long now = SystemClock.uptimeMillis();
        // DOWN then UP at x 5 and at 90% of the bar's height, in the bar's own coordinates.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 0.9f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, bar.getHeight() * 0.9f, 0));
        AudioManager audioManager = (AudioManager) AppUtils.getApplication().getSystemService(Context.AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The expected level is 27 percent of the stream's maximum, rounded; with a maximum of 15
        // that is Math.round(4.05) = 4. The status reported to the engine must hold volume 10.
        assertEquals(Math.round(27 * max / 100f), audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(10, ((StatusModel.SpeakerStatusData) ShadowNativeStatusMgr.reported(StatusManager.NOTIFY_SPEAKER_STATUS)).volume);

        page.get().findViewById(R.id.ivPrevious).performClick();
        // No answer is queued for previous, so only the sent ContentPrevious event is awaited.
        Wait.until(() -> sent("CommandIssued").toString().contains("ContentPrevious"));
    }

    @Test
    public void playListComesAPageAtATimeMarksThePlayingItemAndPlaysATappedOne() {
        String api = "mtop.alibaba.aicloud.t.music.playlist.getPlayinglist";
        // First page: eight episodes, pos 0 to 7, with totalCount 10, queued before the list page
        // opens and asks for it.
        ShadowAiLabsCore.answerEvent("AliGenie.API", api, reply("{\"totalCount\":10,\"result\":" + episodes(0, 8) + "}"));
        ActivityController<SubActivity> page = openStartedPage();
        page.get().findViewById(R.id.ivPlaylist).performClick();
        Wait.until(() -> top(page) instanceof AudioListFragment);
        RecyclerView list = page.get().findViewById(R.id.recycler_view);
        // Eight episodes show as ten adapter rows, so the adapter adds two rows of its own; the
        // next two episodes later bring the count to 12.
        Wait.until(() -> list.getAdapter().getItemCount() == 10);
        // The list request names the playing item by STORY's audioId a1.
        assertTrue(sent(api).get(0).contains("\"itemId\":\"a1\""));
        // the playing item (pos 1) follows the list's head row
        Wait.until(() -> list.findViewHolderForAdapterPosition(2) != null
                && list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.audio_title).isSelected());

        ShadowAiLabsCore.answerEvent("AliGenie.API", api, reply("{\"totalCount\":10,\"result\":" + episodes(8, 2) + "}"));
        // Scrolling far past the end makes the list ask for the next page, whose queued answer
        // holds episodes 8 and 9.
        list.scrollBy(0, 10000);
        Wait.until(() -> list.getAdapter().getItemCount() == 12);
        assertTrue(sent(api).get(1).contains("\"pageNum\":2"));

        list.scrollToPosition(4);
        Wait.until(() -> list.findViewHolderForAdapterPosition(4) != null);
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        Wait.until(() -> !sent("mtop.alibaba.aicloud.t.music.playlist.playWithListPosition").isEmpty());
        assertTrue(sent("mtop.alibaba.aicloud.t.music.playlist.playWithListPosition").get(0).contains("\"pos\":4"));
    }

    /**
     * Builds a JSON array of count episodes starting at from, each titled "Episode i" with pos i,
     * with commas only before items after the first; episodes(8, 2) gives [{"title":"Episode
     * 8","pos":8},{"title":"Episode 9","pos":9}].
     */
    public static String episodes(int from, int count) {
        StringBuilder json = new StringBuilder("[");
        for (int i = from; i < from + count; i++) {
            json.append(i > from ? "," : "").append("{\"title\":\"Episode ").append(i).append("\",\"pos\":").append(i).append('}');
        }
        return json.append(']').toString();
    }
}
