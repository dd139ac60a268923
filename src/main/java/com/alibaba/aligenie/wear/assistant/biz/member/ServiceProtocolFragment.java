/*
 * Shows two protocol images stacked top and bottom, loaded from files supplied by
 * ServiceProtocolViewModel. initData builds one set of rounded-corner options, observes the
 * service file for the top view and the privacy file for the bottom view, and then asks the view
 * model to fetch both. A null file leaves its view empty.
 */
package com.alibaba.aligenie.wear.assistant.biz.member;

import android.view.View;
import android.widget.ImageView;

import com.alibaba.aligenie.wear.assistant.R;
import com.alibaba.aligenie.wear.assistant.base.BaseFragment;
import com.alibaba.aligenie.wear.assistant.biz.member.viewmodel.ServiceProtocolViewModel;
import com.alibaba.aligenie.wear.assistant.util.DimenUtils;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class ServiceProtocolFragment extends BaseFragment<ServiceProtocolViewModel> {
    private static final String TAG = ServiceProtocolFragment.class.getSimpleName();
    private ImageView topImage;
    private ImageView bottomImage;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_service_protocol;
    }

    @Override
    public void initView(View rootView) {
        topImage = rootView.findViewById(R.id.iv_top);
        bottomImage = rootView.findViewById(R.id.iv_bottom);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        // Without a view model, the activity is finished before any observer is registered.
        if (viewModel == null) {
            LogUtils.debug(TAG, "viewModel is null");
            activity.finish();
            return;
        }
        // One options object, with a 10 dp corner radius converted to whole pixels, is shared by
        // both image loads below.
        RoundedCorners transformation = new RoundedCorners((int) DimenUtils.dpToPx(10.0F));
        RequestOptions options = RequestOptions.bitmapTransform(transformation);
        viewModel.getServiceFile().observe(this, file -> {
            // A null service file leaves the top image unchanged.
            if (file != null) {
                Glide.with(activity).load(file).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).apply(options).into(topImage);
            }
        });
        viewModel.getPrivacyFile().observe(this, file -> {
            // A null privacy file leaves the bottom image unchanged. Caches are skipped, as for
            // the top image.
            if (file != null) {
                Glide.with(activity).load(file).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).apply(options).into(bottomImage);
            }
        });
        // The fetch runs after both observers are registered.
        viewModel.fetchProtocols();
    }

    @Override
    public String getPageName() {
        return "Page_service_protocol";
    }

    @Override
    public String getSpm() {
        return "a2i28.b33728589";
    }
}
