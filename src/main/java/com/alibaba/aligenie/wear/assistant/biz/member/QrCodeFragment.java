/*
 * Shows a QR code image from QrViewModel, with a close button that starts out invisible. A null QR
 * file closes the page, while a file is drawn with rounded corners. Any member-type update
 * replaces this page with BuyConfirmFragment. On destroy, the page asks the view model to check
 * membership.
 */
package com.alibaba.aligenie.wear.assistant.biz.member;

import android.view.View;
import android.widget.ImageView;

import com.alibaba.aligenie.wear.assistant.R;
import com.alibaba.aligenie.wear.assistant.base.BaseFragment;
import com.alibaba.aligenie.wear.assistant.biz.member.viewmodel.QrViewModel;
import com.alibaba.aligenie.wear.assistant.util.DimenUtils;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class QrCodeFragment extends BaseFragment<QrViewModel> {
    private static final String TAG = QrCodeFragment.class.getSimpleName();

    private ImageView qrImage;
    private ImageView closeButton;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_bind_qr_code;
    }

    @Override
    public void initView(View rootView) {
        qrImage = rootView.findViewById(R.id.iv_qr_code);
        closeButton = rootView.findViewById(R.id.iv_close);
        // INVISIBLE keeps the close button's space in the layout while hiding it.
        closeButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initListener() {
        closeButton.setOnClickListener(v -> finishPage());
    }

    @Override
    public void initData() {
        // Without a view model, the hosting activity is finished and nothing is observed or
        // fetched.
        if (viewModel == null) {
            LogUtils.debug(TAG, "viewModel is null");
            activity.finish();
            return;
        }
        viewModel.getQrFile().observe(this, file -> {
            // Unlike the other pages, a null QR file here is treated as a failure and closes the
            // page.
            if (file == null) {
                finishPage();
                return;
            }
            // Rounded corners of 10 dp converted to pixels, with caches skipped so the file is
            // decoded fresh.
            RoundedCorners transformation = new RoundedCorners((int) DimenUtils.dpToPx(10.0F));
            RequestOptions options = RequestOptions.bitmapTransform(transformation);
            Glide.with(activity).load(file).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).apply(options).into(qrImage);
        });
        // A purchase seen by the polling opens the confirmation in place of this page.
        viewModel.getMemberType().observe(this, vip -> {
            // The observed value is not read, so even a false member type starts the confirmation
            // page.
            startFragment(new BuyConfirmFragment(), null);
            // Removal runs after the confirmation page has been started, so the confirmation takes
            // this page's place.
            removeSelf();
        });
        // Fetching starts only after both observers are registered.
        viewModel.fetchQrCode();
    }

    @Override
    public String getPageName() {
        return "Page_bind_qr";
    }

    @Override
    public String getSpm() {
        return "a2i28.b33029786";
    }

    @Override
    public void onDestroy() {
        // The membership check runs after the base onDestroy() logic, every time it is called.
        super.onDestroy();
        viewModel.checkMember();
    }
}
