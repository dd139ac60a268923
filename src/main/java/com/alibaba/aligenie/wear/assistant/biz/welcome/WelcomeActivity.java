/*
 * Hosts the welcome flow in a single container. On first creation it adds the splash fragment,
 * which may later add the protocol fragment or leave for another page.
 */
package com.alibaba.aligenie.wear.assistant.biz.welcome;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.aligenie.wear.assistant.R;
import com.alibaba.aligenie.wear.assistant.base.BaseFragmentActivity;
import com.alibaba.aligenie.wear.assistant.util.DisplayUtils;

public class WelcomeActivity extends BaseFragmentActivity {

  private static final String TAG = WelcomeActivity.class.getSimpleName();

  /**
   * Passed under the "from" key by the welcome fragments when they open the no-network or 4G
   * pages.
   */
  public static String SOURCE = "welcome";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_welcome);
    FrameLayout layout = findViewById(R.id.fragment_container);
    DisplayUtils.applyNotchMargin(layout);
    // On recreation the fragment manager restores the fragments already added, so adding a splash
    // again would stack a duplicate.
    if (savedInstanceState != null) {
      return;
    }
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction ft = fragmentManager.beginTransaction();
    SplashFragment splashFragment = new SplashFragment();
    ft.add(R.id.fragment_container, splashFragment);
    ft.commit();
  }

  @Override
  public String getPageCode() {
    return "a2i28.page_welcome";
  }

  @Override
  public String getPageName() {
    return "page_welcome";
  }

}
