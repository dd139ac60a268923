/*
 * Checks the home pager and its swipe gesture. For a non-member, home holds two pages, speech then
 * QR, and the page indicator dims the dot of the page not shown. The QR page's PNG decodes with
 * ZXing to the bind link, and turning membership on while home shows replaces the second page with
 * the member page. page() finds the current fragment by the tag FragmentStateAdapter gives it, and
 * swipe() sends a bare down and up pair from near the left edge.
 */
package com.alibaba.aligenie.wear.assistant.biz.home;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;

import com.alibaba.ailabs.geniesdk.ShadowAiLabsCore;
import com.alibaba.aligenie.wear.assistant.Wait;
import com.alibaba.aligenie.wear.assistant.agui.AguiInitializer;
import com.alibaba.aligenie.wear.assistant.biz.member.MemberFragment;
import com.alibaba.aligenie.wear.assistant.biz.member.QrCodeFragment;
import com.alibaba.aligenie.wear.assistant.biz.member.viewmodel.QrViewModel;
import com.alibaba.aligenie.wear.assistant.biz.speech.SpeechFragment;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import androidx.lifecycle.ViewModelProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Native graphics, so the app writes a real QR bitmap that decode() can read back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomePagerTest {

    /** Home is reached after the welcome flow has brought AGUI up. */
    @Before
    public void bringUp() {
        AguiInitializer.getInstance().init();
        com.alibaba.aligenie.wear.assistant.manager.AudioPlayer.getInstance().setPlayer(null);
    }

    /** No audio left loaded: a playing disc spins forever on the next home page. */
    @org.junit.After
    public void unloadAudio() {
        com.alibaba.aligenie.wear.assistant.manager.AudioPlayer.getInstance().setPlayer(null);
    }

    @Test
    public void nonMemberSeesSpeechAndQrThenMemberPageAndTheIndicatorFollows() throws Exception {
        ShadowAiLabsCore.answerQr("https://qr.example/bind?c=1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Wait.until(() -> page(home) instanceof SpeechFragment);
        assertEquals(2, home.viewPager.getAdapter().getItemCount());

        // Without smooth scrolling the page changes at once.
        home.viewPager.setCurrentItem(1, false);
        Wait.until(() -> page(home) instanceof QrCodeFragment);
        // The current dot is fully opaque and the other at 0.4; a delta of 0 demands exact values.
        assertEquals(1f, home.pageIndicator.getChildAt(1).getAlpha(), 0f);
        assertEquals(0.4f, home.pageIndicator.getChildAt(0).getAlpha(), 0f);
        QrViewModel qr = new ViewModelProvider(page(home)).get(QrViewModel.class);
        Wait.until(() -> qr.getQrFile().getValue() != null);
        // A prefix check, because the app appends its own parameters to the link, as
        // MemberJobsTest's exact check shows.
        assertTrue(decode(qr.getQrFile().getValue()).startsWith("https://qr.example/bind?c=1"));

        ShadowAiLabsCore.setMember(true, false);
        Wait.until(() -> page(home) instanceof MemberFragment);
    }

    @Test
    public void aRightSwipeOfMoreThanAThirdOnTheFirstPageClosesHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        int width = home.getResources().getDisplayMetrics().widthPixels;

        // A quarter of the width is under the one-third threshold and must not close home; half is
        // over it and must.
        swipe(home, width / 4f);
        assertFalse(home.isFinishing());
        swipe(home, width / 2f);
        assertTrue(home.isFinishing());
    }

    private static void swipe(HomeActivity home, float distance) {
        long now = SystemClock.uptimeMillis();
        // Down at x 5, near the left edge, and up at 5 plus distance 100 ms later with no move
        // events between, so only the start and end points count.
        home.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 100, 0));
        home.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 5 + distance, 100, 0));
    }

    private static Fragment page(HomeActivity home) {
        // FragmentStateAdapter tags its fragments "f" plus the item id, so the current item's id
        // finds the visible page.
        long id = home.viewPager.getAdapter().getItemId(home.viewPager.getCurrentItem());
        return home.getSupportFragmentManager().findFragmentByTag("f" + id);
    }

    private static String decode(File file) throws Exception {
        byte[] png = java.nio.file.Files.readAllBytes(file.toPath());
        Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Throws when no QR code is found, which fails the test, where MemberJobsTest.code returns
        // null instead.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }
}
