/*
 * Runs the multi-app menu and each tool through its working path, and provides the static helpers
 * that MultiAppErrorPathsTest also uses: addCameras, labels, text, openCamera and startEngine.
 * Menu rows are built through the list's adapter, so rows that are off screen count as well.
 * Camera pages need camera infos in ShadowCamera, the CAMERA grant, and a surface handed to their
 * TextureView by hand. Cloud replies are queued in ShadowAiLabsCore before a page opens, and the
 * tests poll its sent and spoken lists with Wait.until, since that work does not finish on the
 * main thread.
 */
package com.alibaba.aligenie.wear.assistant.biz.multiapp;

import static com.alibaba.aligenie.wear.assistant.Pages.freshViewModels;
import static com.alibaba.aligenie.wear.assistant.Pages.open;
import static com.alibaba.aligenie.wear.assistant.Pages.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aligenie.wear.assistant.R;
import com.alibaba.ailabs.geniesdk.ShadowAiLabsCore;
import com.alibaba.fastjson.JSON;
import com.alibaba.aligenie.wear.assistant.Wait;
import com.alibaba.aligenie.wear.assistant.agui.AguiInitializer;
import com.alibaba.aligenie.wear.assistant.biz.home.SubActivity;
import com.alibaba.aligenie.wear.assistant.biz.multiapp.data.RecognizeResult;
import com.alibaba.aligenie.wear.assistant.util.CameraHelper;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

/** The multi-app tools, each from its start as a watch's launcher opens it. */
@RunWith(RobolectricTestRunner.class)
public class MultiAppToolsTest {
    /**
     * Used to grant permissions, to read started intents and to look up strings.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Registers cameras with ids 0 to count-1, each with facing equal to its id and orientation
     * 90. Ids 0 and 1 therefore match Camera.CameraInfo's back and front facing constants, and a
     * count of 0 registers nothing.
     */
    static void addCameras(int count) {
        for (int i = 0; i < count; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = i;
            info.orientation = 90;
            ShadowCamera.addCameraInfo(i, info);
        }
    }

    /** Each menu row as the app's adapter builds and binds it: its label (or null) and its view. */
    static List<View> rows(SubActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A new holder is created and bound for each position, detached from the list. Every
            // call therefore covers all adapter items, including ones not laid out, and returns
            // new views whose click listeners come from binding.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    /**
     * Labels come back in adapter order. Rows with no image_label view are skipped, so the list
     * can be shorter than the adapter's item count.
     */
    static List<String> labels(SubActivity activity) {
        List<String> labels = new ArrayList<>();
        for (View row : rows(activity)) {
            TextView label = row.findViewById(R.id.image_label);
            if (label != null) {
                labels.add(label.getText().toString());
            }
        }
        return labels;
    }

    /**
     * Clicks the first row whose label matches exactly. A missing tool fails the test with an
     * AssertionError that names it, rather than passing silently.
     */
    private static void click(SubActivity activity, String label) {
        for (View row : rows(activity)) {
            TextView text = row.findViewById(R.id.image_label);
            if (text != null && label.equals(text.getText().toString())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no item " + label);
    }

    @Before
    public void bringUp() throws Exception {
        startEngine();
    }

    /** Brings the engine up, with view models of this test's application. */
    static void startEngine() throws Exception {
        // View models are renewed first, then the initializer's flag is reset before init is
        // called again, so each test starts from a freshly initialised engine.
        freshViewModels();
        AguiInitializer.getInstance().setInit(false);
        AguiInitializer.getInstance().init();
    }

    /**
     * Reads the text of a view in the top fragment. The view must exist and be a TextView, or the
     * cast and the lookup fail.
     */
    static String text(ActivityController<SubActivity> page, int id) {
        return ((TextView) top(page).getView().findViewById(id)).getText().toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void menuListsEachToolOnceAndOpensIt() {
        // Two cameras make both camera tools appear, which gives the full eight-entry menu.
        addCameras(2);
        ActivityController<SubActivity> menu = open(MultiAppFragment.class, null);
        shadowOf(Looper.getMainLooper()).idle();

        // The order is part of the check, not only the set of labels.
        assertEquals(List.of("语音翻译", "学算术", "拍照识物", "拍照查词", "你想我猜", "问答小博士", "安徒生童话", "词语接龙"),
                labels(menu.get()));
        // each tile on screen has room for its whole name
        RecyclerView list = menu.get().findViewById(R.id.recyclerView);
        // Only the children that are laid out on screen are checked. NATIVE graphics mode gives
        // real widths and real text measurement for the comparison.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.image_label);
            if (label != null) {
                // A label passes if its view is at least as wide as its text measured with its own
                // paint.
                assertTrue(label.getText() + " cut", label.getWidth() >= label.getPaint().measureText(label.getText().toString()));
            }
        }

        // Each tile starts a SubActivity whose "path" extra names the fragment class to show;
        // skill tiles also pass the skill's name as "skill_name".
        click(menu.get(), "拍照查词");
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(RecognizeWordFragment.class.getName(), next.getStringExtra("path"));
        click(menu.get(), "问答小博士");
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(SkillAttemptFragment.class.getName(), next.getStringExtra("path"));
        assertEquals("问答小博士", next.getStringExtra("skill_name"));

        // After the activity is recreated the list still holds eight entries, so rebuilding the
        // page does not add the tools a second time.
        menu.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, labels(menu.get()).size());
    }

    @Test
    public void translationSendsTheHeardTextAndPlaysBothTexts() {
        ShadowAiLabsCore.setMember(false, true);
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The heard text and the cac reply are both queued before the page opens, so the whole
        // flow runs from listening through to the result page without further input.
        ShadowAiLabsCore.answerTalk("Good Morning", null);
        ShadowAiLabsCore.answerCac("Capability_ocrtranslate",
                "{\"context\":{\"text\":\"good morning\",\"translation\":\"早上好\"}}");

        ActivityController<SubActivity> page = open(TranslationFragment.class, null);
        Wait.until(() -> top(page) instanceof TranslationPlayFragment);

        // The last recorded call holds the capability name at index 1 and a file path ending in
        // ".png" at index 2.
        String[] cac = ShadowAiLabsCore.sent().get(ShadowAiLabsCore.sent().size() - 1);
        assertEquals("Capability_ocrtranslate", cac[1]);
        assertTrue(cac[2].endsWith(".png"));
        assertEquals("good morning", text(page, R.id.translation_origin_text));
        assertEquals("早上好", text(page, R.id.translation_text));
        top(page).getView().findViewById(R.id.translation_origin_play).performClick();
        top(page).getView().findViewById(R.id.translation_play).performClick();
        // Three utterances are expected: one spoken automatically and one for each of the two
        // taps.
        Wait.until(() -> ShadowAiLabsCore.spoken().size() == 3);
        // the page speaks on a worker thread, so the two taps may be spoken in either order
        assertEquals(List.of("good morning", "早上好", "早上好"),
                ShadowAiLabsCore.spoken().stream().sorted().collect(Collectors.toList()));
    }

    @Test
    public void skillTryShowsTheAnswerAndClosesWhenTheTalkEnds() {
        ShadowAiLabsCore.setMember(false, true);
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        // The skill reply is queued under the skill's name, the same name the page receives in its
        // arguments.
        ShadowAiLabsCore.answerSkill("问答小博士", "{\"writtenText\":\"晴天\"}");
        Bundle args = new Bundle();
        args.putString("skill_name", "问答小博士");

        ActivityController<SubActivity> page = open(SkillAttemptFragment.class, args);
        Wait.until(() -> "晴天".equals(text(page, R.id.translation_result_text)));
        // Two more seconds after the answer shows are enough for the page to close once the talk
        // has ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertTrue(page.get().isFinishing());
    }

    /** Opens a camera page with its permission granted, and gives its preview view a surface. */
    static ActivityController<SubActivity> openCamera(Class<?> page) {
        // Always registers two cameras, so every caller's page can switch between ids 0 and 1. The
        // 320 by 320 surface size is the same for every page.
        addCameras(2);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        ActivityController<SubActivity> controller = open(page, null);
        TextureView preview = top(controller).getView().findViewById(R.id.cameraView);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 320, 320);
        return controller;
    }

    @Test
    public void imageRecognitionShowsAndSpeaksTheFirstTag() {
        // Two tags are returned; only the first one is expected on screen and in speech.
        ShadowAiLabsCore.answerCac("Capability_photorecognition", "{\"result\":[{\"tag\":\"苹果\"},{\"tag\":\"梨\"}]}");
        ActivityController<SubActivity> page = openCamera(RecognizeImageFragment.class);
        // CameraHelper.camera holds the camera that the surface callback opened, and it must
        // already be previewing.
        assertTrue(shadowOf(CameraHelper.camera).isPreviewing());

        // Switching from camera 0 reopens the camera on id 1.
        top(page).getView().findViewById(R.id.switchCamera).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        // Tapping the focus frame takes the picture and sends the photo-recognition call.
        top(page).getView().findViewById(R.id.focusFrameView).performClick();
        Wait.until(() -> ShadowAiLabsCore.spoken().contains("苹果"));

        assertEquals("苹果", text(page, R.id.sourceText));
        assertEquals(View.VISIBLE, top(page).getView().findViewById(R.id.resultPanel).getVisibility());
        assertEquals("Capability_photorecognition", ShadowAiLabsCore.sent().get(ShadowAiLabsCore.sent().size() - 1)[1]);
    }

    /** A photo from an upright camera is recognised too. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageRecognitionWorksWithAnUprightCamera() {
        // A single default CameraInfo is registered at id 0, so facing and orientation keep their
        // zero defaults instead of the 90 that addCameras sets.
        ShadowAiLabsCore.answerCac("Capability_photorecognition", "{\"result\":[{\"tag\":\"苹果\"}]}");
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ActivityController<SubActivity> page = open(RecognizeImageFragment.class, null);
        TextureView preview = top(page).getView().findViewById(R.id.cameraView);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 320, 320);
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        // A real 64 by 48 JPEG is encoded here under NATIVE graphics. Handing it straight to
        // onPictureTaken makes the page decode actual image bytes.
        Bitmap.createBitmap(64, 48, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, photo);

        ((RecognizeImageFragment) top(page)).onPictureTaken(photo.toByteArray(), CameraHelper.camera);
        Wait.until(() -> ShadowAiLabsCore.spoken().contains("苹果"));
        assertEquals("苹果", text(page, R.id.sourceText));
    }

    @Test
    public void wordRecognitionShowsAndPlaysTheTextAndKeepsIt() {
        ShadowAiLabsCore.answerCac("Capability_ocrtranslate",
                "{\"context\":{\"text\":\"apple\",\"translation\":\"苹果\"}}");
        ActivityController<SubActivity> page = openCamera(RecognizeWordFragment.class);

        top(page).getView().findViewById(R.id.capture).performClick();
        Wait.until(() -> ShadowAiLabsCore.spoken().contains("apple"));
        // Eleven further seconds pass, and the texts are checked afterwards, to show that the
        // result stays on the page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));

        assertEquals("apple", text(page, R.id.sourceText));
        assertEquals("苹果", text(page, R.id.translationText));
        assertEquals(View.VISIBLE, top(page).getView().findViewById(R.id.translationText).getVisibility());
        top(page).getView().findViewById(R.id.playButton).performClick();
        // Tapping play adds a second utterance to the one spoken when the result arrived.
        Wait.until(() -> ShadowAiLabsCore.spoken().size() == 2);
        assertEquals("Capability_ocrtranslate", ShadowAiLabsCore.sent().get(ShadowAiLabsCore.sent().size() - 1)[1]);
    }

    @Test
    public void resultPageShowsItsTextsAndPlaysWithTheHighlight() {
        Bundle args = new Bundle();
        // The result is built with fastjson from the same JSON shape as the cloud reply, so this
        // page runs without any cloud call.
        args.putSerializable("result", JSON.parseObject(
                "{\"context\":{\"text\":\"apple\",\"translation\":\"苹果\"}}", RecognizeResult.class));
        ActivityController<SubActivity> page = open(RecognizeResultFragment.class, args);

        assertEquals("apple", text(page, R.id.sourceText));
        assertEquals("苹果", text(page, R.id.translationText));
        top(page).getView().findViewById(R.id.playButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Spanned highlighted = (Spanned) ((TextView) top(page).getView().findViewById(R.id.text_highlight)).getText();
        // Exactly one StyleSpan marks the highlighted text during playback, and only the
        // translation is spoken.
        assertEquals(1, highlighted.getSpans(0, highlighted.length(), StyleSpan.class).length);
        Wait.until(() -> ShadowAiLabsCore.spoken().equals(List.of("苹果")));
    }
}
