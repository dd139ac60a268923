/*
 * Shows a purchase confirmation page with a close icon and a confirm button. Both buttons close
 * the page and report the same click event, and no data is loaded. QrCodeFragment opens this page
 * in its own place once the member type changes.
 */
package com.alibaba.aligenie.wear.assistant.biz.member;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.alibaba.aligenie.wear.assistant.R;
import com.alibaba.aligenie.wear.assistant.base.BaseFragment;
import com.alibaba.aligenie.wear.assistant.biz.member.viewmodel.MemberViewModel;

public class BuyConfirmFragment extends BaseFragment<MemberViewModel> {
    private static final String TAG = BuyConfirmFragment.class.getSimpleName();

    private ImageView closeIcon;
    private Button confirmButton;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_buy_confirm;
    }

    @Override
    public void initView(View rootView) {
        closeIcon = rootView.findViewById(R.id.iv_buy_confirm_close);
        confirmButton = rootView.findViewById(R.id.btn_confirm);
    }

    @Override
    public void initListener() {
        closeIcon.setOnClickListener(v -> {
            finishPage();
            // Both controls report "click_bought_confirm", so the two taps are counted as one
            // event. The event is sent after finishPage has been called.
            trackClick("click_bought_confirm", null, null);
        });
        confirmButton.setOnClickListener(v -> {
            finishPage();
            trackClick("click_bought_confirm", null, null);
        });
    }

    /**
     * Nothing to load: the page content comes only from its layout.
     */
    @Override
    public void initData() {

    }

    @Override
    public String getPageName() {
        return "Page_bought_confirm";
    }

    @Override
    public String getSpm() {
        return "a2i28.b33100593";
    }
}
