/*
 * Shows the signed-in member's avatar and name, VIP status and expiry text, a QR card image, and a
 * logout button, all driven by observers on AccoutViewModel. initView hides the status, expiry,
 * card and configure views first. initData registers the four observers and then asks the view
 * model to request login and fetch the QR code. If the member type turns non-VIP, the page closes.
 */
package com.alibaba.aligenie.wear.assistant.biz.member;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.aligenie.wear.assistant.R;
import com.alibaba.aligenie.wear.assistant.base.BaseFragment;
import com.alibaba.aligenie.wear.assistant.biz.member.viewmodel.AccoutViewModel;
import com.alibaba.aligenie.wear.assistant.util.DimenUtils;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class MemberInfoFragment extends BaseFragment<AccoutViewModel> {
    private static final String TAG = MemberInfoFragment.class.getSimpleName();
    private ConstraintLayout rootLayout;
    private ImageView avatar;
    private TextView nameText;
    private TextView vipStatusText;
    private TextView expireText;
    private ImageView cardImage;
    private Button logoutButton;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_member_info;
    }

    @Override
    public void initView(View rootView) {
        rootLayout = rootView.findViewById(R.id.layout_root);
        // Clears the root layout's background.
        rootLayout.setBackground(null);
        avatar = rootView.findViewById(R.id.iv_avatar);
        nameText = rootView.findViewById(R.id.tv_name);
        vipStatusText = rootView.findViewById(R.id.tv_status);
        expireText = rootView.findViewById(R.id.tv_expire);
        cardImage = rootView.findViewById(R.id.iv_vip_card);
        logoutButton = rootView.findViewById(R.id.btn_logout);
        // Status, expiry, card image and the VIP configure entry all start hidden.
        vipStatusText.setVisibility(View.GONE);
        expireText.setVisibility(View.GONE);
        cardImage.setVisibility(View.GONE);
        rootView.findViewById(R.id.tv_vip_configure).setVisibility(View.GONE);
    }

    @Override
    public void initListener() {
        logoutButton.setOnClickListener(v -> {
            // Logout is requested before the click is tracked. The page itself closes only through
            // the member-type observer below.
            viewModel.logout();
            trackClick("click_logout", null, null);
        });
    }

    @Override
    public void initData() {
        // Without a view model nothing could be observed, so the whole activity is finished and no
        // observers are registered.
        if (viewModel == null) {
            LogUtils.debug(TAG, "viewModel is null");
            activity.finish();
            return;
        }
        viewModel.getMemberCard().observe(this, memberCard -> {
            // A null card is skipped, so the avatar and name keep their previous values.
            if (null == memberCard) {
                return;
            }
            // The placeholder URL is used while the avatar is loading; the circle crop is applied
            // to the image.
            Glide.with(activity).load(memberCard.getAvatarUrl())
                    .error("https://cdn.example/default-avatar.png")
                    .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(avatar);
            // The name is set directly from the card's display name.
            nameText.setText(memberCard.getDisplayName());
        });
        viewModel.getMemberInfo().observe(this, info -> {
            // Null info is skipped.
            if (null == info) {
                return;
            }
            // For a non-VIP member, the status and expiry texts are left as they were.
            if (info.isVip()) {
                vipStatusText.setText("会员状态：有效中");
                // The expiry string is placed as given by the info object, in the label's single
                // %s slot.
                expireText.setText(String.format("到期时间：%s", info.getStrVipExpire()));
            }
        });
        viewModel.getQrFile().observe(this, file -> {
            // A null file is ignored. The image uses a 10 dp corner radius, and both caches are
            // skipped so the file is decoded fresh each time.
            if (file != null) {
                RoundedCorners transformation = new RoundedCorners((int) DimenUtils.dpToPx(10.0F));
                RequestOptions options = RequestOptions.bitmapTransform(transformation);
                Glide.with(activity).load(file).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).apply(options).into(cardImage);
            }
        });
        viewModel.getMemberType().observe(this, isVip -> {
            // Any false member type closes this page; a true value does nothing.
            if (!isVip) {
                finishPage();
            }
        });
        // The observers above are registered before these two requests are made.
        viewModel.requestLogin();
        viewModel.fetchQrCode();
    }

    @Override
    public String getPageName() {
        return "Page_member_info";
    }

    @Override
    public String getSpm() {
        return "a2i28.b33158657";
    }
}
