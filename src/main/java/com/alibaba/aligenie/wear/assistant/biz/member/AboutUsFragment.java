/*
 * Builds the about page. It reads the signed-in user's uuid from AccountManager, asks a QrModel to
 * render that uuid into a QR image file, and fills the version, producer and service text views.
 * The QR result arrives later through AboutUsQrCallback, which reads qrImageView directly, so
 * initView must have run before initData starts the generation.
 */
package com.alibaba.aligenie.wear.assistant.biz.member;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.aligenie.wear.assistant.R;
import com.alibaba.aligenie.wear.assistant.base.BaseFragment;
import com.alibaba.aligenie.wear.assistant.biz.member.data.UserInfoData;
import com.alibaba.aligenie.wear.assistant.biz.member.model.QrModel;
import com.alibaba.aligenie.wear.assistant.biz.member.viewmodel.AccoutViewModel;
import com.alibaba.aligenie.wear.assistant.manager.AccountManager;
import com.alibaba.aligenie.wear.assistant.util.AppUtils;

public class AboutUsFragment extends BaseFragment<AccoutViewModel> {
    private static final String TAG = AboutUsFragment.class.getSimpleName();
    private TextView versionText;
    private TextView producerText;
    private TextView serviceText;
    /**
     * Package-private rather than private because AboutUsQrCallback loads the generated QR file
     * into this view from outside the class.
     */
    ImageView qrImageView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_about_us;
    }

    @Override
    public void initView(View rootView) {
        qrImageView = rootView.findViewById(R.id.about_us_qr_code);
        versionText = rootView.findViewById(R.id.tv_version);
        producerText = rootView.findViewById(R.id.tv_producer);
        serviceText = rootView.findViewById(R.id.tv_service);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        UserInfoData userInfo = AccountManager.getInstance().getUserInfo();
        // Falls back to an empty string when the account manager holds no user info, so a QR code
        // is still requested, with an empty value.
        String uuid = "";
        if (userInfo != null) {
            uuid = userInfo.getUuid();
        }
        QrModel qrModel = new QrModel(activity.getApplication());
        // The result comes back through the callback. It posts the image load to qrImageView on
        // success and shows a toast on error, so the text setup below does not wait for it.
        qrModel.generateQrCodeFile("uuid", uuid, new AboutUsQrCallback(this));
        String version = AppUtils.getVersionName();
        // The version name from AppUtils is substituted into the label's single %s slot.
        versionText.setText(String.format("软件版本：%s", version));
        producerText.setText("出品方：示例科技");
        serviceText.setText("会员客服：4000000000");
    }

    @Override
    public String getPageName() {
        return "Page_about_us_tg";
    }

    @Override
    public String getSpm() {
        return "a2i28.b34021055";
    }
}
