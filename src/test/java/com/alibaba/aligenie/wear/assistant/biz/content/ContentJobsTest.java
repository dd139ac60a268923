/*
 * Drives the content list and favourites pages through Pages.open. It queues the cloud's answers
 * on ShadowAiLabsCore before each action and checks both the rows shown and the payloads sent.
 * Each test signs in first. service is set only when a test plays audio, so teardown destroys it
 * only then. ConfigValues.enabled is always reset, because the favourites flow turns it on. The
 * helpers build item and module JSON and fetch rows, scrolling each into view first.
 */
package com.alibaba.aligenie.wear.assistant.biz.content;

import static com.alibaba.aligenie.wear.assistant.Pages.open;
import static com.alibaba.aligenie.wear.assistant.Pages.top;
import static com.alibaba.aligenie.wear.assistant.biz.audio.AudioRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.ailabs.geniesdk.ShadowAiLabsCore;
import com.alibaba.aligenie.wear.assistant.R;
import com.alibaba.aligenie.wear.assistant.Wait;
import com.alibaba.aligenie.wear.assistant.biz.audio.AudioFragment;
import com.alibaba.aligenie.wear.assistant.biz.audio.AudioService;
import com.alibaba.aligenie.wear.assistant.biz.home.SubActivity;
import com.alibaba.aligenie.wear.assistant.config.ConfigValues;
import com.alibaba.aligenie.wear.assistant.manager.AudioPlayer;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * The content tab's lists and the favourites, opened as a watch's launcher opens them, with the
 * cloud's answers given through the engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w240dp-h240dp")
public class ContentJobsTest {
    /**
     * Api name of the request that asks the cloud to play a tapped item or favourite; both tests
     * read its payloads and queue its answer.
     */
    static final String CREATE_LIST = "mtop.alibaba.aicloud.t.music.playlist.createlist";
    private ServiceController<AudioService> service;

    @Before
    public void bringUp() {
        signIn();
    }

    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
        }
        ConfigValues.enabled = false;
    }

    /**
     * One content item's JSON; vip picks one of two appIds values, and only the first makes the
     * row's vip image visible.
     */
    static String item(String title, String rawId, boolean vip) {
        return "{\"main\":{\"dataItem\":{\"title\":\"" + title + "\",\"rawId\":\"" + rawId + "\",\"source\":\"s1\","
                + "\"bizType\":\"album\",\"appIds\":[\"" + (vip ? "900002" : "1") + "\"]}}}";
    }

    /**
     * Wraps the items in a single module named Songs with originId o1; the more page later asks
     * for that id and shows that name as its title.
     */
    static String content(String... items) {
        return reply("{\"moduleList\":{\"result\":[{\"name\":\"Songs\",\"originId\":\"o1\",\"dataList\":{\"datas\":["
                + String.join(",", items) + "]}}]}}");
    }

    /**
     * Scrolls first because findViewHolderForAdapterPosition returns null for a row that is not
     * laid out.
     */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        Wait.until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String title(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void contentListShowsSectionsOpensMoreAndPlaysItems() {
        // Song A plays with albumId r1 and source s1, matching the item r1 from s1, so tapping
        // that row counts as tapping the playing album.
        service = play("{\"audioName\":\"Song A\",\"audioExt\":\"{\\\"albumId\\\":\\\"r1\\\",\\\"audioSource\\\":\\\"s1\\\"}\"}");
        ShadowAiLabsCore.answerEvent("AliGenie.Routine", "LoadBundleData", content(item("Song A", "r1", true),
                item("Song B", "r2", false), item("Song C", "r3", false), item("Song D", "r4", false),
                item("Song E", "r5", false), item("Song F", "r6", false)));
        ActivityController<SubActivity> page = open(ContentListFragment.class, null);
        RecyclerView list = page.get().findViewById(R.id.recycler_view);
        Wait.until(() -> texts(list).containsAll(Arrays.asList("Songs", "Song A", "Song B")));
        // Adapter position 1 is the Songs section's row, so items start at 2: Song A, which is
        // vip, then Song B at 3.
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.content_vip_image_view).getVisibility());
        assertEquals(View.GONE, row(list, 3).findViewById(R.id.content_vip_image_view).getVisibility());

        // the album playing opens the audio page; another one asks the cloud to play it
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // With earlier starts cleared, the next started activity is the one this click asked for,
        // and its path names AudioFragment.
        row(list, 2).performClick();
        assertEquals(AudioFragment.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("path"));
        // Song B is not playing, so its click sends createlist with itemId r2 instead of opening a
        // page.
        row(list, 3).performClick();
        Wait.until(() -> !sent(CREATE_LIST).isEmpty());
        assertTrue(sent(CREATE_LIST).get(0).contains("\"itemId\":\"r2\""));
        // unanswered, nothing is rendered; the cloud's created list is rendered and played
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
        // With the createlist answer now queued, tapping Song C at position 4 yields a render that
        // the engine passes to AudioService as a new intent, delivered with start id 2.
        ShadowAiLabsCore.answerEvent("AliGenie.API", CREATE_LIST, audioRender("{\"audioName\":\"Song C\"}"));
        row(list, 4).performClick();
        service.withIntent(nextRender()).startCommand(0, 2);
        Wait.until(() -> "Song C".equals(AudioPlayer.getInstance().getCurrentAudio().getAudioName()));
        assertFalse(page.get().isFinishing());

        // scrolling to the end loads the next page
        list.scrollBy(0, 10000);
        // The second LoadBundleData payload asks for pageIndex 2.
        Wait.until(() -> sent("LoadBundleData").size() == 2);
        assertTrue(sent("LoadBundleData").get(1).contains("\"pageIndex\":2"));

        // a section's more button opens its list
        row(list, 1).performClick();
        // The more page is built only after its answer is queued, so its first load finds that
        // answer.
        Intent more = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ContentMoreListFragment.class.getName(), more.getStringExtra("path"));
        ShadowAiLabsCore.answerEvent("AliGenie.Routine", "LoadBundleData", reply("{\"datas\":[" + item("Song G", "r7", false) + "]}"));
        ActivityController<SubActivity> morePage = Robolectric.buildActivity(SubActivity.class, more).setup();
        Wait.until(() -> texts(morePage.get().findViewById(R.id.recycler_view)).contains("Song G"));
        assertEquals("Songs", ((TextView) morePage.get().findViewById(R.id.title_view)).getText().toString());
        // The third LoadBundleData payload asks for the module by its originId o1.
        assertTrue(sent("LoadBundleData").get(2).contains("\"id\":\"o1\""));
    }

    @Test
    public void favouritesPlayFromATappedItemAndReloadAfterAChangeOnTheAudioPage() {
        ShadowAiLabsCore.answerEvent("AliGenie.Music", "FavoriteList",
                reply("[{\"title\":\"Fav 1\",\"rawId\":\"f1\",\"vip\":true},{\"title\":\"Fav 2\",\"rawId\":\"f2\"}]"));
        // The audioType extra is story, and it reaches the createlist payload below.
        ActivityController<SubActivity> page = open(FavoriteListFragment.class, new Intent().putExtra("audioType", "story").getExtras());
        RecyclerView list = page.get().findViewById(R.id.recycler_view);
        // Two favourites show as four adapter rows, with Fav 1 at 1 and Fav 2 at 2; after the
        // removal, one favourite shows as three.
        Wait.until(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("Fav 2", title(list, 2, R.id.favorite_title_view));
        assertEquals("故事收藏", ((TextView) page.get().findViewById(R.id.title_view)).getText().toString());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.favorite_vip_image_view).getVisibility());

        row(list, 2).performClick();
        Wait.until(() -> !sent(CREATE_LIST).isEmpty());
        // Fav 2 is the second favourite, so it is sent as pos 1, together with type playFavorite,
        // audioType story and packageType ALBUM.
        assertTrue(sent(CREATE_LIST).get(0).contains("\"pos\":1,\"type\":\"playFavorite\",\"audioType\":\"story\",\"packageType\":\"ALBUM\""));
        assertTrue(ConfigValues.enabled);

        // the audio page takes Fav 2 out of the favourites; the list shows it on return
        page.pause();
        // The list page is paused while the audio page plays, and its later resume is what reloads
        // the favourites.
        service = play("{\"audioName\":\"Fav 2\",\"collect\":true}");
        ActivityController<SubActivity> audio = openStartedPage();
        AudioFragment audioFragment = top(audio);
        Wait.until(() -> Boolean.TRUE.equals(audioFragment.viewModel.getFavoriteLiveData().getValue()));
        ShadowAiLabsCore.answerEvent("AliGenie.Button", "CommandIssued", "{\"commands\":[{\"payload\":{\"data\":{\"collect\":false}}}]}");
        audio.get().findViewById(R.id.iv_collect).performClick();
        Wait.until(() -> Boolean.FALSE.equals(audioFragment.viewModel.getFavoriteLiveData().getValue()));
        // The reload's answer, holding only Fav 1, is queued before the audio page closes and the
        // list resumes.
        ShadowAiLabsCore.answerEvent("AliGenie.Music", "FavoriteList", reply("[{\"title\":\"Fav 1\",\"rawId\":\"f1\"}]"));
        audio.pause().stop().destroy();
        page.resume();
        Wait.until(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Fav 1", title(list, 1, R.id.favorite_title_view));
        // The second FavoriteList request is a fresh load, not a request for pageNum 2.
        assertFalse(sent("FavoriteList").get(1).contains("\"pageNum\":2"));
    }
}
