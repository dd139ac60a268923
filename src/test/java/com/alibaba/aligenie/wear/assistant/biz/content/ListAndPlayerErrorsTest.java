/*
 * Drives the content list, favourites list, play list and player page on a 240dp square screen,
 * queuing cloud replies in ShadowAiLabsCore and checking the views, toasts and requests that
 * follow. In three tests a page opens before any reply for its request is queued and the failure
 * toast shows. Only then is a reply queued and the offered view tapped, so the tap is what sends
 * the second request. Tests that play audio keep the AudioService controller in a field so the
 * After hook can destroy it, and that hook also turns ConfigValues.enabled back off.
 */
package com.alibaba.aligenie.wear.assistant.biz.content;

import static com.alibaba.aligenie.wear.assistant.Pages.open;
import static com.alibaba.aligenie.wear.assistant.Pages.top;
import static com.alibaba.aligenie.wear.assistant.biz.audio.AudioRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.ailabs.geniesdk.ShadowAiLabsCore;
import com.alibaba.aligenie.wear.assistant.R;
import com.alibaba.aligenie.wear.assistant.Wait;
import com.alibaba.aligenie.wear.assistant.biz.audio.AudioService;
import com.alibaba.aligenie.wear.assistant.biz.home.SubActivity;
import com.alibaba.aligenie.wear.assistant.config.ConfigValues;
import com.alibaba.aligenie.wear.assistant.manager.AudioPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * What the list and player jobs do when a load fails or comes back empty, at the end of a list and
 * when the player stops.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w240dp-h240dp")
public class ListAndPlayerErrorsTest {
    /**
     * Gateway API name of play-list requests; tests queue replies and count sent requests under
     * it.
     */
    private static final String PLAY_LIST = "mtop.alibaba.aicloud.t.music.playlist.getPlayinglist";
    private ServiceController<AudioService> service;

    @Before
    public void bringUp() {
        signIn();
    }

    @After
    public void stopService() {
        // JUnit makes a fresh instance for each test, so this is null unless the test called
        // play().
        if (service != null) {
            service.destroy();
        }
        // A static flag outlives the test instance; resetting it keeps one test's setting from
        // reaching the next.
        ConfigValues.enabled = false;
    }

    @Test
    public void failedThenEmptyContentLoadShowsTheEmptyViewAndATapAsksForTheFirstPageAgain() {
        ActivityController<SubActivity> page = open(ContentListFragment.class, null);
        View empty = page.get().findViewById(R.id.empty_view);
        Wait.until(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("获取音频列表失败，\n请稍后再试", ShadowToast.getTextOfLatestToast());

        // An empty module result makes the retry succeed with nothing to show, so the empty view
        // must stay up.
        ShadowAiLabsCore.answerEvent("AliGenie.Routine", "LoadBundleData", reply("{\"moduleList\":{\"result\":[]}}"));
        empty.performClick();
        // Two sent requests mean the tap caused exactly one more after the failed first load.
        Wait.until(() -> sent("LoadBundleData").size() == 2 && empty.getVisibility() == View.VISIBLE);
        // Entry 1 is the retry; pageIndex 1 shows it asks for the first page again, not the next
        // one.
        assertTrue(sent("LoadBundleData").get(1).contains("\"moduleQuery\":{\"pageIndex\":1"));
    }

    @Test
    public void failedFavouritesLoadOffersLoadingAgainFromTheFirstPage() {
        ActivityController<SubActivity> page = open(FavoriteListFragment.class, new Intent().putExtra("audioType", "children_song").getExtras());
        // The refresh layout is the view offered for loading again after the failure.
        View loadMore = page.get().findViewById(R.id.refresh_layout);
        Wait.until(() -> loadMore.getVisibility() == View.VISIBLE);
        assertEquals("获取收藏列表失败，\n请稍后再试", ShadowToast.getTextOfLatestToast());

        ShadowAiLabsCore.answerEvent("AliGenie.Music", "FavoriteList", reply("[{\"title\":\"Fav 1\"}]"));
        loadMore.performClick();
        RecyclerView list = page.get().findViewById(R.id.recycler_view);
        // One favourite gives three adapter items, so the adapter counts two rows besides the
        // data; the load-again view hides once data has arrived.
        Wait.until(() -> list.getAdapter().getItemCount() == 3 && loadMore.getVisibility() == View.GONE);
        assertTrue(sent("FavoriteList").get(1).contains("\"pageNum\":1"));
    }

    @Test
    public void failedPlayListLoadsAgainOnTapAndAsksNoMoreAtItsEnd() {
        ConfigValues.enabled = true;
        service = play("{\"audioName\":\"Story\",\"audioId\":\"a1\"}");
        ActivityController<SubActivity> page = openStartedPage();
        // The play-list button puts AudioListFragment over the player page.
        page.get().findViewById(R.id.ivPlaylist).performClick();
        Wait.until(() -> top(page) instanceof com.alibaba.aligenie.wear.assistant.biz.audio.AudioListFragment);
        View loadMore = page.get().findViewById(R.id.refresh_layout);
        Wait.until(() -> loadMore.getVisibility() == View.VISIBLE);

        // totalCount 8 with eight episodes means this one page holds the whole list.
        ShadowAiLabsCore.answerEvent("AliGenie.API", PLAY_LIST,
                reply("{\"totalCount\":8,\"result\":" + com.alibaba.aligenie.wear.assistant.biz.audio.AudioJobsTest.episodes(0, 8) + "}"));
        loadMore.performClick();
        RecyclerView list = page.get().findViewById(R.id.recycler_view);
        // Eight episodes plus the same two extra rows seen in the favourites list.
        Wait.until(() -> list.getAdapter().getItemCount() == 10);
        // Scrolling far past the end reaches the bottom, where a list with more to fetch would ask
        // for it.
        list.scrollBy(0, 10000);
        Wait.until(() -> !list.canScrollVertically(1));
        // Only the failed first load and the tap's retry; reaching the end added no third request.
        assertEquals(2, sent(PLAY_LIST).size());
    }

    /** A play-list reply lacking data toasts the failure and offers loading again. */
    @Test
    public void playListReplyWithoutDataToastsAndOffersLoadingAgain() {
        ConfigValues.enabled = true;
        service = play("{\"audioName\":\"Story\",\"audioId\":\"a1\"}");
        // Unlike reply(), this payload has no data key, which is the case under test.
        ShadowAiLabsCore.answerEvent("AliGenie.API", PLAY_LIST, "{\"commands\":[{\"payload\":{}}]}");
        ActivityController<SubActivity> page = openStartedPage();
        page.get().findViewById(R.id.ivPlaylist).performClick();
        Wait.until(() -> top(page) instanceof com.alibaba.aligenie.wear.assistant.biz.audio.AudioListFragment);
        View loadMore = page.get().findViewById(R.id.refresh_layout);
        Wait.until(() -> loadMore.getVisibility() == View.VISIBLE);
        assertEquals("获取播放列表失败，\n请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playerThatStopsShowsStoppedAndPlaysAgainOnTap() {
        ConfigValues.enabled = true;
        service = play("{\"audioName\":\"Story\"}");
        ActivityController<SubActivity> page = openStartedPage();
        View play = page.get().findViewById(R.id.ivPlay);
        Wait.until(play::isSelected);

        // Ends the track in the engine so the player sees playback finish.
        ShadowAiLabsCore.finishPlaying();
        Wait.until(() -> !play.isSelected());
        play.performClick();
        // Both the button and the AudioPlayer singleton must report playing again.
        Wait.until(() -> play.isSelected() && AudioPlayer.getInstance().isPlaying());
    }
}
