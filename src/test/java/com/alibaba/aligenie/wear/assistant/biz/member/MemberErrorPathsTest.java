/*
 * Covers the member jobs' error paths and branches with MemberJobsTest's helpers and reply shapes,
 * so pages opened here join its static started list and are closed by its closePages after each
 * test. Each test starts with AGUI initialised afresh and bind status cleared. It then queues only
 * the replies its case needs, turns membership on through ShadowAiLabsCore, and checks toasts, the
 * QR view model, sent requests and started activities.
 */
package com.alibaba.aligenie.wear.assistant.biz.member;

import static com.alibaba.aligenie.wear.assistant.biz.member.MemberJobsTest.USER;
import static com.alibaba.aligenie.wear.assistant.biz.member.MemberJobsTest.open;
import static com.alibaba.aligenie.wear.assistant.biz.member.MemberJobsTest.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.ailabs.geniesdk.ShadowAiLabsCore;
import com.alibaba.aligenie.wear.assistant.R;
import com.alibaba.aligenie.wear.assistant.Wait;
import com.alibaba.aligenie.wear.assistant.agui.AguiInitializer;
import com.alibaba.aligenie.wear.assistant.biz.home.SubActivity;
import com.alibaba.aligenie.wear.assistant.manager.AccountManager;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The error paths and branches the member jobs rest on: no user info yet, a cloud that does not
 * answer, a blocked QR code, a VIP, and a member who pays nothing while the QR page polls.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemberErrorPathsTest {

    @Before
    public void bringUp() {
        // Clears the singleton's initialised flag first so init() runs again for this test.
        AguiInitializer.getInstance().setInit(false);
        AguiInitializer.getInstance().init();
        // Resets the account's bind status so no state from an earlier test carries over.
        AccountManager.getInstance().notifyBindStatus(false, false);
    }

    @After
    public void closePages() {
        // A throwaway instance is enough because the list it closes is static.
        new MemberJobsTest().closePages();
    }

    @Test
    public void memberInfoWithoutUserInfoSaysSoAndShowsNoName() {
        // Membership is on but no UserInfo reply is queued, so the page has no user info.
        ShadowAiLabsCore.setMember(true, false);

        SubActivity page = open(MemberInfoFragment.class);
        // showedToast looks through every toast shown, not only the latest.
        Wait.until(() -> ShadowToast.showedToast("出错了，请稍后再试"));

        assertEquals("", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
        // Each sent entry holds the event name at index 1; without user info the page sends no
        // QueryUserInfo request.
        assertFalse(ShadowAiLabsCore.sent().stream().anyMatch(e -> "QueryUserInfo".equals(e[1])));
    }

    @Test
    public void memberLinkTheCloudDoesNotAnswerEndsInAToast() {
        ShadowAiLabsCore.setMember(true, false);

        SubActivity page = open(QrCodeFragment.class);
        Wait.until(() -> ShadowToast.showedToast("获取绑定二维码失败"));

        // No MemberLink reply is queued, so the QR file stays null.
        assertNull(((QrCodeFragment) page.stackManager.getTopFragment()).viewModel.getQrFile().getValue());
    }

    @Test
    public void blockedQrSaysExpiredAndClosesThePage() {
        ShadowAiLabsCore.answerQr("block");

        SubActivity page = open(QrCodeFragment.class);
        // A blocked code finishes the page rather than leaving it showing.
        Wait.until(page::isFinishing);

        assertTrue(ShadowToast.showedToast("二维码已失效"));
    }

    @Test
    public void memberWhoPaysNothingIsPolledAndTheQrPageStays() {
        ShadowAiLabsCore.answerEvent("AliGenie.Account", "UserInfo", USER);
        ShadowAiLabsCore.answerEvent("AliGenie.Routine", "MemberLink", reply("{\"url\":\"https://m.example/card?x=1\"}"));
        ShadowAiLabsCore.answerEvent("AliGenie.ThirdContent", "QueryUserInfo", reply("{\"nick\":\"Kid\",\"isVip\":false}"));
        ShadowAiLabsCore.setMember(true, false);
        // Waits for user info before opening, so the QR page starts with it.
        Wait.until(() -> AccountManager.getInstance().getUserInfo() != null);

        SubActivity page = open(QrCodeFragment.class);
        QrCodeFragment qr = (QrCodeFragment) page.stackManager.getTopFragment();
        Wait.until(() -> qr.viewModel.getQrFile().getValue() != null);
        // Two further QueryUserInfo requests show the page keeps polling while isVip stays false.
        long before = MemberJobsTest.polls();
        Wait.until(() -> MemberJobsTest.polls() == before + 2);

        // A member who has not paid keeps the QR page and member type.
        assertFalse(page.isFinishing());
        assertTrue(com.alibaba.ailabs.geniesdk.AiLabsCore.getInstance().isMemberType());
    }

    @Test
    public void benefitsLastButtonOpensNoQrPageForAVip() {
        ShadowAiLabsCore.answerEvent("AliGenie.Account", "UserInfo", USER);
        ShadowAiLabsCore.answerEvent("AliGenie.Routine", "LoadBundleData", MemberJobsTest.BANNERS);
        // isVip true is the branch under test, against the non-member case in MemberJobsTest.
        ShadowAiLabsCore.answerEvent("AliGenie.ThirdContent", "QueryUserInfo", reply("{\"nick\":\"Kid\",\"isVip\":true}"));
        ShadowAiLabsCore.setMember(true, false);
        Wait.until(() -> AccountManager.getInstance().getUserInfo() != null);

        SubActivity page = open(MemberBenefitListFragment.class);
        RecyclerView list = page.findViewById(R.id.rv);
        // The two banners in BANNERS make two rows.
        Wait.until(() -> list.getChildCount() == 2);
        long before = MemberJobsTest.polls();
        list.getChildAt(1).findViewById(R.id.button_member_picker_left).performClick();
        // The tap leads to a membership request; the extra second lets any page start that would
        // follow it run.
        Wait.until(() -> MemberJobsTest.polls() > before);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // No activity started: a VIP is not sent to the QR page.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
