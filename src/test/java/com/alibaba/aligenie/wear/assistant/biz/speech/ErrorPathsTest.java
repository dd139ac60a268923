/*
 * Runs the home screen's error paths: the network dropping, refused storage and recording
 * permissions, a missing account, and a disc tap that the cloud never answers. Setup is borrowed
 * from SpeechPageTest through a plain instance of it: openHome opens the home screen there, then
 * its home activity and speech fragment are copied into this test's fields. Network loss is faked
 * with WelcomeFlowTest.setNetwork and announced by calling NetworkManager's handler by reflection.
 */
package com.alibaba.aligenie.wear.assistant.biz.speech;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import com.alibaba.ailabs.geniesdk.ShadowAiLabsCore;
import com.alibaba.aligenie.wear.assistant.R;
import com.alibaba.aligenie.wear.assistant.Wait;
import com.alibaba.aligenie.wear.assistant.biz.home.HomeActivity;
import com.alibaba.aligenie.wear.assistant.biz.remind.NoNetworkFragment;
import com.alibaba.aligenie.wear.assistant.biz.welcome.WelcomeFlowTest;
import com.alibaba.aligenie.wear.assistant.manager.NetworkManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home jobs' error paths: no network, refused permissions, a cloud that doesn't answer. */
@RunWith(RobolectricTestRunner.class)
public class ErrorPathsTest {
    /**
     * An instance of another test class used as a fixture; its fields are only valid after
     * openHome has run.
     */
    private final SpeechPageTest page = new SpeechPageTest();
    private HomeActivity home;
    private SpeechFragment speech;

    @Before
    public void openHome() {
        page.openHome();
        home = page.home;
        speech = page.speech;
    }

    @Test
    public void losingTheNetworkAtHomeOpensTheNoNetworkPage() {
        WelcomeFlowTest.setNetwork(-1, null);
        // The handler is called directly in place of the system broadcast, so the manager reads
        // the faked network state at once.
        ReflectionHelpers.callInstanceMethod(NetworkManager.getInstance(), "onConnectivityChanged");

        // The intent is only peeked while waiting, so the assertion below can still take it with
        // getNextStartedActivity.
        Wait.until(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(NoNetworkFragment.class.getName(), shadowOf(home).getNextStartedActivity().getStringExtra("path"));
    }

    @Test
    public void refusedStorageShowsThePermissionFailMessage() {
        page.talk();

        speech.requireView().findViewById(R.id.speech_save_btn).performClick();
        // The denial is delivered straight to the fragment with request code 2000 for the storage
        // permission.
        speech.onRequestPermissionsResult(2000, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        Wait.until(() -> page.message() != null);

        assertEquals(home.getString(R.string.page_speech_ai_interaction_save_note_apply_permission_fail), page.message());
        // No insert reached the content resolver, so nothing was saved after the denial.
        assertTrue(shadowOf(home.getContentResolver()).getInsertStatements().isEmpty());
    }

    @Test
    public void refusedRecordingStartsNoTalk() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        // A talk reply is queued, so if a talk did start its heard text would appear on the page;
        // the check below expects it not to.
        ShadowAiLabsCore.answerTalk(SpeechPageTest.HEARD, SpeechPageTest.ANSWER);
        speech.micImage.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertFalse(SpeechPageTest.HEARD.equals(page.text(R.id.speech_content_text)));
    }

    @Test
    public void withoutAnAccountTheVoiceDeniedTextShows() {
        ShadowAiLabsCore.setMember(false, false);
        // The fake's flags are changed after home has opened, so the looper is idled to let the
        // page see the change before the tap.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        speech.micImage.performClick();

        Wait.until(() -> home.getString(R.string.text_voice_denied).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theDiscWithACloudThatDoesNotAnswerAsksOnceAndStaysOnHome() {
        speech.requireView().findViewById(R.id.speech_disc_image).performClick();
        // Ten seconds pass with no reply to the disc request.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        // createLists counts requests: exactly one means no retry was sent, and home stays open.
        assertEquals(1, SpeechPageTest.createLists());
        assertFalse(home.isFinishing());
    }
}
