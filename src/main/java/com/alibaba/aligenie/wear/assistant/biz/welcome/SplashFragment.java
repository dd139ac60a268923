/*
 * Shows the animated splash screen and asks the view model to schedule completion. It then routes
 * by the state the view model reports: to home, to the protocol fragment added on top in the same
 * container, or to the no-network or 4G page. The star drawable is animated, the background GIF is
 * loaded through Glide, and three more images are preloaded into Glide's cache. A null view model
 * finishes the activity before any observer is registered.
 */
package com.alibaba.aligenie.wear.assistant.biz.welcome;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.aligenie.wear.assistant.R;
import com.alibaba.aligenie.wear.assistant.base.BaseFragment;
import com.alibaba.aligenie.wear.assistant.biz.home.HomeActivity;
import com.alibaba.aligenie.wear.assistant.biz.remind.NoNetworkFragment;
import com.alibaba.aligenie.wear.assistant.biz.remind.Use4GFragment;
import com.alibaba.aligenie.wear.assistant.biz.welcome.viewmodel.SplashViewModel;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;
import com.alibaba.aligenie.wear.assistant.util.Navigator;
import com.bumptech.glide.Glide;

public class SplashFragment extends BaseFragment<SplashViewModel> {

  @Override
  public int getLayoutId() {
    return R.layout.fragment_splash;
  }

  @Override
  public void initView(View rootView) {
    ImageView backIv = rootView.findViewById(R.id.image_background);
    ImageView starIv = rootView.findViewById(R.id.image_star);
    ((Animatable) starIv.getDrawable()).start();
    Glide.with(this)
        .load("https://img.cdn.example/imgextra/i2/O1CN013HcgkX1hgeXDVRHvh_!!6000000004307-1-tps-240-240"
            + ".gif")
        .into(backIv);
  }

  @Override
  public void observeData() {
    if (viewModel == null) {
      LogUtils.debug("SplashFragment", "viewModel is null");
      activity.finish();
      return;
    }
    // Scheduling happens before the observers attach. Observers registered with observe receive
    // the latest value when they become active, so a result posted in between still arrives.
    viewModel.scheduleComplete();
    viewModel.getEnterHomeState().observe(this, aBoolean -> {
      // Only true navigates to home.
      if (aBoolean) {
        startActivity(new Intent(activity, HomeActivity.class));
        activity.finish();
      }
    });
    viewModel.getSplashState().observe(this, aBoolean -> {
      // The protocol fragment is added without removing the splash, so it draws above it.
      // commitAllowingStateLoss lets this callback commit even after state has been saved, but
      // then the transaction is not restored after recreation.
      ProtocolFragment protocolFragment = new ProtocolFragment();
      FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
      transaction.add(R.id.fragment_container, protocolFragment);
      transaction.commitAllowingStateLoss();
    });

    // Any emitted value opens the no-network page; the "from" argument marks the welcome source.
    viewModel.getNoNetworkState().observe(this, aBoolean -> {
      Bundle bundle = new Bundle();
      bundle.putString("from", WelcomeActivity.SOURCE);
      Navigator.openPageByClass(activity, NoNetworkFragment.class, bundle);
      activity.finish();
    });
    viewModel.getUse4GState().observe(this, aBoolean -> {
      Bundle bundle = new Bundle();
      bundle.putString("from", WelcomeActivity.SOURCE);
      Navigator.openPageByClass(activity, Use4GFragment.class, bundle);
      activity.finish();
    });
    preloadImages();
  }

  // Warm the image cache at original size for images shown later
  private void preloadImages() {
    LogUtils.debug("SplashFragment", "preloadImage");
    // Glide.with(activity) ties these requests to the activity's lifecycle rather than the
    // fragment's, so they are not cancelled when the splash fragment goes.
    Glide
        .with(activity)
        .load("https://img.cdn.example/imgextra/i1/O1CN01RyRuAR1zI4MZSnTyK_!!6000000006690-1-tps-113-113"
            + ".gif")
        .preload(Integer.MIN_VALUE, Integer.MIN_VALUE);
    Glide.with(activity).load(
        "https://img.cdn.example/imgextra/i3/O1CN01euEshL1SbPlxZOFGO_!!6000000002265-1-tps-113-113"
            + ".gif")
        .preload(Integer.MIN_VALUE, Integer.MIN_VALUE);
    Glide.with(activity).load(
        "https://img.cdn.example/imgextra/i3/O1CN01Gcb8EG1XOCPwBtbRg_!!6000000002913-2-tps-252-252"
            + ".png")
        .preload(Integer.MIN_VALUE, Integer.MIN_VALUE);
  }
  @Override
  public void setListeners() {
  }

  @Override
  protected boolean hasTitleBar() {
    return false;
  }

  @Override
  public String getPageTitle() {
    return "";
  }

  @Override
  public String getPageName() {
    return "";
  }
}
