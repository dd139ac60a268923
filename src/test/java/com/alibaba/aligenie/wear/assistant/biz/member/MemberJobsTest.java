/*
 * Runs each member page from where the app starts it, with cloud replies and membership set
 * through ShadowAiLabsCore, and holds the helpers MemberErrorPathsTest shares. reply() wraps a
 * model in the gateway reply shape, and open() has Navigator start a SubActivity for a page class.
 * start() records each ActivityController in the static started list, which closePages walks after
 * each test. QR pages are checked by reading the PNG the app wrote and decoding it with ZXing,
 * which needs native graphics. Tests that need user info queue the UserInfo reply and set
 * membership before opening a page, then wait for AccountManager to hold the info.
 */
package com.alibaba.aligenie.wear.assistant.biz.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.ailabs.geniesdk.ShadowAiLabsCore;
import com.alibaba.aligenie.wear.assistant.R;
import com.alibaba.aligenie.wear.assistant.Wait;
import com.alibaba.aligenie.wear.assistant.agui.AguiInitializer;
import com.alibaba.aligenie.wear.assistant.fragmentstack.RootFragment;
import com.alibaba.aligenie.wear.assistant.biz.home.HomeActivity;
import com.alibaba.aligenie.wear.assistant.biz.home.SubActivity;
import com.alibaba.aligenie.wear.assistant.config.device.ProdConfigLoader;
import com.alibaba.aligenie.wear.assistant.manager.AccountManager;
import com.alibaba.aligenie.wear.assistant.util.AppUtils;
import com.alibaba.aligenie.wear.assistant.util.Navigator;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The member jobs, each from where the app starts it, the cloud's replies and membership given
 * through the engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemberJobsTest {
    /**
     * The UserInfo model shared by both member test classes; its uuid is what the about-us QR code
     * must carry.
     */
    static final String USER = reply("{\"userId\":\"u1\",\"uuid\":\"uuid-1\",\"nickname\":\"Kid\",\"avatar\":\"https://a.example/kid.png\"}");

    @Before
    public void bringUp() {
        // Clears the initialised flag so init() runs again on the singleton for this test.
        AguiInitializer.getInstance().setInit(false);
        AguiInitializer.getInstance().init();
        AccountManager.getInstance().notifyBindStatus(false, false);
    }

    /** Pages close as the system would close them, so their view models stop listening. */
    @After
    public void closePages() {
        // Covers every controller start() recorded, including those from MemberErrorPathsTest.
        for (ActivityController<?> page : started) {
            page.pause().stop().destroy();
        }
        // Emptied so the next test does not close destroyed pages again.
        started.clear();
    }

    /**
     * Static, so a throwaway instance, as in MemberErrorPathsTest, closes pages started anywhere.
     */
    static final List<ActivityController<?>> started = new ArrayList<>();

    static <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible.
        ActivityController<T> page = Robolectric.buildActivity(type, intent).setup();
        started.add(page);
        return page.get();
    }

    @Test
    public void qrPageShowsTheBindCodeToANonMember() {
        ShadowAiLabsCore.answerQr("https://qr.example/bind?c=1");
        FragmentActivity home = start(HomeActivity.class, null);
        ((ViewPager2) home.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        // Waits until switching to the second page has attached a QR fragment.
        Wait.until(() -> home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof QrCodeFragment));
        // page() throws AssertionError when no fragment of the type is attached.
        QrCodeFragment page = page(home, QrCodeFragment.class);
        Wait.until(() -> page.viewModel.getQrFile().getValue() != null);

        String pk = ProdConfigLoader.getConfig().getSystem().getProduct_key();
        assertEquals("https://qr.example/bind?c=1&type=vip&pk=" + pk, code(page.viewModel.getQrFile().getValue()));
    }

    @Test
    public void memberPageShowsTheCardAndItsRowsOpenInfoProtocolAndAboutUs() {
        ShadowAiLabsCore.answerEvent("AliGenie.Account", "UserInfo", USER);
        ShadowAiLabsCore.answerEvent("AliGenie.ThirdContent", "QueryUserInfo", reply("{\"nick\":\"Kiddo\",\"isVip\":true}"));
        ShadowAiLabsCore.setMember(true, false);
        FragmentActivity home = start(HomeActivity.class, null);
        ((ViewPager2) home.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        // Row 1 shows the nick from QueryUserInfo, Kiddo, not the UserInfo nickname Kid, so the
        // wait shows the membership answer reached the card.
        Wait.until(() -> rows(home) != null && rows(home).getChildCount() >= 4
                && "Kiddo".contentEquals(((TextView) rows(home).getChildAt(1).findViewById(R.id.tv_name)).getText()));

        Class<?>[] opened = {MemberInfoFragment.class, ServiceProtocolFragment.class, AboutUsFragment.class};
        // Rows 1 to 3 open the pages in opened, in order.
        for (int row = 1; row <= 3; row++) {
            // Each tap starts an activity; getNextStartedActivity consumes that intent, so the
            // next round sees the next tap's start, and the path extra names the page class.
            rows(home).findViewHolderForAdapterPosition(row).itemView.performClick();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(opened[row - 1].getName(), next.getStringExtra("path"));
        }
    }

    @Test
    public void memberInfoShowsTheUserAndLogoutClosesIt() {
        ShadowAiLabsCore.answerEvent("AliGenie.Account", "UserInfo", USER);
        ShadowAiLabsCore.answerEvent("AliGenie.ThirdContent", "QueryUserInfo",
                reply("{\"nick\":\"Kiddo\",\"isVip\":true,\"strVipExpire\":\"2030-01-01\"}"));
        ShadowAiLabsCore.answerEvent("AliGenie.Routine", "MemberLink", reply("{\"url\":\"https://m.example/card?x=1\"}"));
        ShadowAiLabsCore.setMember(true, false);
        // User info must be in AccountManager before the page opens.
        Wait.until(() -> AccountManager.getInstance().getUserInfo() != null);

        SubActivity info = open(MemberInfoFragment.class);
        TextView name = info.findViewById(R.id.tv_name);
        Wait.until(() -> "Kiddo".contentEquals(name.getText()));
        // Logout finishes the page.
        info.findViewById(R.id.btn_logout).performClick();
        Wait.until(info::isFinishing);

        // Only checks that MemberLink was sent at some point while the page ran.
        assertTrue(ShadowAiLabsCore.sent().stream().anyMatch(e -> "MemberLink".equals(e[1])));
    }

    @Test
    public void serviceProtocolShowsTheTwoProtocolCodes() {
        ShadowAiLabsCore.answerEvent("AliGenie.Routine", "UserProtocol",
                reply("{\"privatePolicyUrl\":\"https://p.example/privacy\",\"serviceProtocolUrl\":\"https://p.example/service\"}"));

        SubActivity activity = open(ServiceProtocolFragment.class);
        ServiceProtocolFragment page = (ServiceProtocolFragment) activity.stackManager.getTopFragment();
        // The two files are written separately, so the wait needs both.
        Wait.until(() -> page.viewModel.getServiceFile().getValue() != null && page.viewModel.getPrivacyFile().getValue() != null);

        assertEquals("https://p.example/service", code(page.viewModel.getServiceFile().getValue()));
        // Each file holds the QR code of its own URL.
        assertEquals("https://p.example/privacy", code(page.viewModel.getPrivacyFile().getValue()));
    }

    @Test
    public void aboutUsShowsTheUuidCodeVersionAndProducer() {
        ShadowAiLabsCore.answerEvent("AliGenie.Account", "UserInfo", USER);
        ShadowAiLabsCore.setMember(false, true);
        Wait.until(() -> AccountManager.getInstance().getUserInfo() != null);

        SubActivity page = open(AboutUsFragment.class);
        // code("uuid") reads uuid.png from the cache and is null until the app has written it, so
        // the wait also covers the write.
        Wait.until(() -> "uuid-1".equals(code("uuid")));

        // The version comes from AppUtils at run time, so the check holds for any build.
        assertEquals("软件版本：" + AppUtils.getVersionName(), ((TextView) page.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("出品方：示例科技", ((TextView) page.findViewById(R.id.tv_producer)).getText().toString());
    }

    @Test
    public void benefitsLastButtonOpensTheQrPageForANonMember() {
        ShadowAiLabsCore.answerEvent("AliGenie.Account", "UserInfo", USER);
        ShadowAiLabsCore.answerEvent("AliGenie.Routine", "LoadBundleData", BANNERS);
        // The non-member case of the same button that MemberErrorPathsTest checks for a VIP.
        ShadowAiLabsCore.setMember(false, true);
        Wait.until(() -> AccountManager.getInstance().getUserInfo() != null);

        SubActivity page = open(MemberBenefitListFragment.class);
        RecyclerView list = page.findViewById(R.id.rv);
        // One row for each of the two pictures in BANNERS.
        Wait.until(() -> list.getChildCount() == 2);
        list.getChildAt(1).findViewById(R.id.button_member_picker_left).performClick();
        // Peeking waits without taking the intent, which the next line consumes.
        Wait.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(QrCodeFragment.class.getName(), next.getStringExtra("path"));
    }

    /**
     * A LoadBundleData model with two banner pictures.
     */
    static final String BANNERS = reply("{\"moduleList\":{\"result\":[{\"picUrl\":\"https://b.example/1.png\"},{\"picUrl\":\"https://b.example/2.png\"}]}}");

    @Test
    public void purchaseQrShowsTheConfirmationOncePaid() {
        ShadowAiLabsCore.answerEvent("AliGenie.Account", "UserInfo", USER);
        ShadowAiLabsCore.answerEvent("AliGenie.Routine", "MemberLink", reply("{\"url\":\"https://m.example/buy?x=1\"}"));
        // QueryUserInfo answers isVip true, so the QR page's poll finds a VIP.
        ShadowAiLabsCore.answerEvent("AliGenie.ThirdContent", "QueryUserInfo", reply("{\"isVip\":true}"));
        ShadowAiLabsCore.setMember(true, false);
        Wait.until(() -> AccountManager.getInstance().getMemberInfo() != null);
        SubActivity page = open(QrCodeFragment.class);
        QrCodeFragment qr = (QrCodeFragment) page.stackManager.getTopFragment();
        Wait.until(() -> qr.viewModel.getQrFile().getValue() != null);
        // The confirmation replaces the QR page, which is no longer added to the activity.
        Wait.until(() -> page.stackManager.getTopFragment() instanceof BuyConfirmFragment && !qr.isAdded());

        assertTrue(page.stackManager.getTopFragment().isVisible());
    }

    /** How many membership requests the app has sent. */
    static long polls() {
        // Each sent entry holds the event name at index 1; counting QueryUserInfo entries counts
        // the polls.
        return ShadowAiLabsCore.sent().stream().filter(e -> "QueryUserInfo".equals(e[1])).count();
    }

    @Test
    public void buyConfirmClosesOnConfirm() {
        SubActivity page = open(BuyConfirmFragment.class);

        page.findViewById(R.id.btn_confirm).performClick();

        // Confirm finishes the activity at once, with no wait needed.
        assertTrue(page.isFinishing());
    }

    /** A gateway reply whose payload's data holds the model given. */
    static String reply(String model) {
        // For example reply("{\"isVip\":true}") gives
        // {"commands":[{"payload":{"data":{"model":{"isVip":true}}}}]}.
        return "{\"commands\":[{\"payload\":{\"data\":{\"model\":" + model + "}}}]}";
    }

    static SubActivity open(Class<? extends RootFragment> type) {
        // Navigator starts the page on the application context; its intent is taken from the
        // application's shadow and built into a tracked SubActivity.
        Navigator.openPageByClass(RuntimeEnvironment.getApplication(), type, null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return start(SubActivity.class, intent);
    }

    static RecyclerView rows(FragmentActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // A MemberFragment without a view yet is skipped; null lets callers keep waiting.
            if (f instanceof MemberFragment && f.getView() != null) {
                return f.getView().findViewById(R.id.rv);
            }
        }
        return null;
    }

    static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The text of the QR code the app wrote to its cache under this prefix, or null while there is none. */
    static String code(String prefix) {
        // For example, prefix "uuid" reads uuid.png in the app's cache directory.
        return code(new File(RuntimeEnvironment.getApplication().getCacheDir(), prefix + ".png"));
    }

    /** The text of the QR code in an image file, or null while there is none. */
    static String code(File file) {
        try {
            // A missing file, an image BitmapFactory cannot read, or a picture with no QR code
            // each throws into the catch below, so callers get null and can keep polling.
            byte[] png = Files.readAllBytes(file.toPath());
            Bitmap image = BitmapFactory.decodeByteArray(png, 0, png.length);
            int[] pixels = new int[image.getWidth() * image.getHeight()];
            image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
            RGBLuminanceSource source = new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels);
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (Exception e) {
            return null;
        }
    }
}
