/*
 * Runs the multi-app tool pages in Robolectric through their failure cases: one camera or none, a
 * refused permission request, a cloud call that gets no reply, a reply that carries code 401, and
 * a skill that never answers. Before each test the engine is rebuilt through
 * MultiAppToolsTest.startEngine. Each test then sets up the ShadowAiLabsCore fake, the camera
 * infos and the permission shadows before it opens a page, because the page reads them as it
 * starts. Results are read from the top fragment's views, the latest toast, the activity's
 * finishing flag, or the fake's sent and spoken records, with the main looper idled or Wait.until
 * polling between steps.
 */
package com.alibaba.aligenie.wear.assistant.biz.multiapp;

import static com.alibaba.aligenie.wear.assistant.Pages.open;
import static com.alibaba.aligenie.wear.assistant.Pages.top;
import static com.alibaba.aligenie.wear.assistant.biz.multiapp.MultiAppToolsTest.addCameras;
import static com.alibaba.aligenie.wear.assistant.biz.multiapp.MultiAppToolsTest.labels;
import static com.alibaba.aligenie.wear.assistant.biz.multiapp.MultiAppToolsTest.openCamera;
import static com.alibaba.aligenie.wear.assistant.biz.multiapp.MultiAppToolsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.ailabs.geniesdk.ShadowAiLabsCore;
import com.alibaba.aligenie.wear.assistant.R;
import com.alibaba.aligenie.wear.assistant.Wait;
import com.alibaba.aligenie.wear.assistant.biz.home.SubActivity;
import com.alibaba.aligenie.wear.assistant.biz.remind.RechargeVipFragment;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** What the tools do without a camera, without a permission, without the cloud's answer, and on a timeout. */
@RunWith(RobolectricTestRunner.class)
public class MultiAppErrorPathsTest {
    /**
     * The application whose shadow grants and denies permissions, and whose resources give the
     * expected hint and title strings.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test, so view models and the engine left by an earlier test are not reused.
     */
    @Before
    public void bringUp() throws Exception {
        MultiAppToolsTest.startEngine();
    }

    /**
     * Answers the page's most recent permission request as the system would on a full denial, then
     * idles the main looper so any work the denial posts has run before the caller asserts. The
     * page must already have asked for a permission, because the request's fields are read with no
     * check.
     */
    private static void refuse(ActivityController<SubActivity> page) {
        ShadowActivity.PermissionsRequest request = shadowOf(page.get()).getLastRequestedPermission();
        // One result is needed for each requested permission, so a request for two permissions
        // gets two DENIED entries.
        int[] refused = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        page.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, refused);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- no camera ----

    @Test
    public void oneCameraListsNoCameraToolsAndNoCameraCannotOpen() {
        // With only camera id 0 registered, the menu below must leave out the two camera tools
        // that the two-camera menu in MultiAppToolsTest lists.
        addCameras(1);
        ActivityController<SubActivity> menu = open(MultiAppFragment.class, null);
        shadowOf(Looper.getMainLooper()).idle();
        // This is the eight-label list from the two-camera test without its third and fourth
        // entries, with the order of the rest unchanged.
        assertEquals(List.of("语音翻译", "学算术", "你想我猜", "问答小博士", "安徒生童话", "词语接龙"), labels(menu.get()));

        // Removing every camera info while still granting CAMERA means the later failure comes
        // from opening the camera, not from the permission path.
        org.robolectric.shadows.ShadowCamera.clearCameraInfo();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric gives the TextureView no surface, so the listener is called by hand; that
        // call is what makes the page try to open a camera.
        ActivityController<SubActivity> page = open(RecognizeImageFragment.class, null);
        ((android.view.TextureView) top(page).getView().findViewById(R.id.cameraView)).getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new android.graphics.SurfaceTexture(false), 320, 320);
        // The open failure is reported as a toast, and this expects the newest toast to carry that
        // exact text.
        assertEquals("相机打开失败", ShadowToast.getTextOfLatestToast());
    }

    // ---- a refused permission ----

    @Test
    public void refusedCameraClosesTheCameraPage() {
        // Two cameras are registered, so the page has a camera to open and only the denied
        // permission can stop it.
        addCameras(2);
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        ActivityController<SubActivity> page = open(RecognizeWordFragment.class, null);
        ((android.view.TextureView) top(page).getView().findViewById(R.id.cameraView)).getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new android.graphics.SurfaceTexture(false), 320, 320);

        // Refusing the request that the surface callback caused is enough to make the page finish
        // its activity.
        refuse(page);
        assertTrue(page.get().isFinishing());
    }

    @Test
    public void refusedMicrophoneClosesTheTranslationPage() {
        // The fake's membership flags are set before the page opens because the translation page
        // reads them as it starts.
        ShadowAiLabsCore.setMember(false, true);
        ActivityController<SubActivity> page = open(TranslationFragment.class, null);

        // No surface step is needed here: the translation page asks for its permission on its own
        // once it opens, and RECORD_AUDIO has not been granted.
        refuse(page);
        assertTrue(page.get().isFinishing());
    }

    /** Granting the storage request keeps the translation page and starts listening. */
    @Test
    public void grantedStorageStartsTheTranslation() {
        ShadowAiLabsCore.setMember(false, true);
        // RECORD_AUDIO is granted beforehand, so the single pending request checked below must be
        // for storage only.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // A heard text is queued so the listening that starts after the grant has something to
        // send on.
        ShadowAiLabsCore.answerTalk("hello", null);
        ActivityController<SubActivity> page = open(TranslationFragment.class, null);
        ShadowActivity.PermissionsRequest request = shadowOf(page.get()).getLastRequestedPermission();
        // Comparing as lists checks both the one permission asked for and that no other was asked
        // for.
        assertEquals(List.of(Manifest.permission.WRITE_EXTERNAL_STORAGE), List.of(request.requestedPermissions));

        // The shadow grant is made as well as the GRANTED result, so any later permission check by
        // the page agrees with the result it was handed.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.get().isFinishing());
        // Listening has started once the fake records a call whose first field is "cac".
        Wait.until(() -> ShadowAiLabsCore.sent().stream().anyMatch(sent -> "cac".equals(sent[0])));
    }

    // ---- a cloud that doesn't answer, or answers over the limit ----

    @Test
    public void unansweredImageRecognitionShowsTheFailHint() {
        // No cac answer is queued, so the recognition call that the tap below sends gets no reply.
        ActivityController<SubActivity> page = openCamera(RecognizeImageFragment.class);
        top(page).getView().findViewById(R.id.focusFrameView).performClick();
        Wait.until(() -> app.getString(R.string.hint_recognize_image_fail).equals(text(page, R.id.hint)));
        // Besides the hint, nothing may be spoken on this path.
        assertTrue(ShadowAiLabsCore.spoken().isEmpty());
    }

    @Test
    public void unansweredWordRecognitionShowsTheErrorHint() {
        ActivityController<SubActivity> page = openCamera(RecognizeWordFragment.class);
        // The word page captures through its capture button rather than through the focus frame.
        top(page).getView().findViewById(R.id.capture).performClick();
        Wait.until(() -> app.getString(R.string.hint_recognize_word_error).equals(text(page, R.id.hint)));
    }

    @Test
    public void unansweredTranslationClosesThePage() {
        ShadowAiLabsCore.setMember(false, true);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowAiLabsCore.answerTalk("hello", null);
        ActivityController<SubActivity> page = open(TranslationFragment.class, null);
        // Waiting for the cac call ensures the timeout runs from a request that was actually sent;
        // the page must still be open at that point.
        Wait.until(() -> ShadowAiLabsCore.sent().stream().anyMatch(sent -> "cac".equals(sent[0])));
        assertFalse(page.get().isFinishing());

        // Six seconds of looper time with no answer are enough for the page to close itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(page.get().isFinishing());
    }

    @Test
    public void translationOverTheLimitOpensTheRechargePage() {
        ShadowAiLabsCore.setMember(false, true);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowAiLabsCore.answerTalk("hello", null);
        // A reply with code 401 to the translation capability is what sends the page to the
        // recharge page.
        ShadowAiLabsCore.answerCac("Capability_ocrtranslate", "{\"code\":401}");

        ActivityController<SubActivity> page = open(TranslationFragment.class, null);
        // The recharge page replaces the top fragment, and its title names the tool that hit the
        // limit.
        Wait.until(() -> top(page) instanceof RechargeVipFragment);
        assertEquals(app.getString(R.string.remind_vip_title_translation), text(page, R.id.title));
    }

    @Test
    public void imageRecognitionOverTheLimitOpensTheRechargePage() {
        // The same 401 reply for the photo capability, which must lead to a different recharge
        // title.
        ShadowAiLabsCore.answerCac("Capability_photorecognition", "{\"code\":401}");
        ActivityController<SubActivity> page = openCamera(RecognizeImageFragment.class);
        top(page).getView().findViewById(R.id.focusFrameView).performClick();
        Wait.until(() -> top(page) instanceof RechargeVipFragment);
        assertEquals(app.getString(R.string.rv_img2object_title), text(page, R.id.title));
    }

    // ---- a timeout ----

    @Test
    public void skillWithNoAnswerClosesAfterItsTimeout() {
        // No skill answer is queued, so the page can only close through its timeout.
        ShadowAiLabsCore.setMember(false, true);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Bundle args = new Bundle();
        args.putString("skill_name", "你想我猜");
        ActivityController<SubActivity> page = open(SkillAttemptFragment.class, args);

        // After 99 seconds the page is still open, and after 101 it has closed, so the timeout
        // falls between those two points on the looper clock from opening.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(99));
        assertFalse(page.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(page.get().isFinishing());
    }
}
