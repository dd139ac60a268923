/*
 * A prompt page whose title, content and button text all come from the fragment arguments under
 * the keys "title", "content" and "button". Tapping the button records a click event, opens
 * QrCodeFragment for a result and then removes this page.
 */
package com.alibaba.aligenie.wear.assistant.biz.remind;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.aligenie.wear.assistant.R;
import com.alibaba.aligenie.wear.assistant.base.BaseFragment;
import com.alibaba.aligenie.wear.assistant.biz.member.QrCodeFragment;
import com.alibaba.aligenie.wear.assistant.biz.remind.viewmodel.RechargeVipViewModel;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;

public class RechargeVipFragment extends BaseFragment<RechargeVipViewModel> {

    private static final String logTag = RechargeVipFragment.class.getSimpleName();

    private Button actionButton;
    private TextView titleView;
    private TextView contentView;

    @Override
    public String getPageName() {
        return "page_note_needlogin";
    }

    @Override
    public String getSpm() {
        return "a2i28.page_note_needlogin";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recharge_vip;
    }

    @Override
    public void initView(View root) {
        // initData and initListener use these fields, so they depend on initView having run first.
        actionButton = root.findViewById(R.id.button);
        titleView = root.findViewById(R.id.title);
        contentView = root.findViewById(R.id.content);
    }

    @Override
    public void initData() {
        // Without arguments, the three views keep the text from the layout.
        if(getArguments() == null) {
            LogUtils.debug(logTag, "missing arguments");
            return;
        }
        titleView.setText(getArguments().getString("title"));
        contentView.setText(getArguments().getString("content"));
        actionButton.setText(getArguments().getString("button"));

    }

    @Override
    public void initListener() {
        actionButton.setOnClickListener((v)->{
            trackClick("click_jiesuocishu", null, null);
            // The QR page is requested before removeSelf, so it is opened while this fragment is
            // still in place.
            startFragmentForResult(new QrCodeFragment(), 19);
            removeSelf();
        });
    }
}
