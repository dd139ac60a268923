/*
 * Shows the protocol agreement screen: a summary text with two tappable ranges, each of which
 * opens one protocol's full text in a scrollable panel, plus close and agree buttons. Tapping
 * agree only calls the view model. Observers of its enter-home, protocol and 4G states then open
 * the home activity, the no-network page or the 4G page, and finish the hosting activity. initView
 * looks up every view that observeData, setListeners and showMessage use, so it has to run before
 * them.
 */
package com.alibaba.aligenie.wear.assistant.biz.welcome;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aligenie.wear.assistant.R;
import com.alibaba.aligenie.wear.assistant.base.BaseFragment;
import com.alibaba.aligenie.wear.assistant.biz.home.HomeActivity;
import com.alibaba.aligenie.wear.assistant.biz.remind.NoNetworkFragment;
import com.alibaba.aligenie.wear.assistant.biz.remind.Use4GFragment;
import com.alibaba.aligenie.wear.assistant.biz.welcome.viewmodel.ProtocolViewModel;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;
import com.alibaba.aligenie.wear.assistant.util.Navigator;

public class ProtocolFragment extends BaseFragment<ProtocolViewModel> implements View.OnClickListener {

  private TextView agreementText;
  private TextView contentText;
  private Button closeButton;
  private Button agreeButton;
  /**
   * Made visible by showMessage and hidden again when the close image is tapped.
   */
  private View errorPanel;
  private ImageView closeImage;

  @Override
  public int getLayoutId() {
    return R.layout.fragment_protocol;
  }

  @Override
  public void initView(View rootView) {
    closeButton = rootView.findViewById(R.id.close_button);
    agreeButton = rootView.findViewById(R.id.agree_button);
    agreementText = rootView.findViewById(R.id.agreement_text);
    closeImage = rootView.findViewById(R.id.image_close);
    errorPanel = rootView.findViewById(R.id.error_panel);
    contentText = rootView.findViewById(R.id.content_text);
    // Lets long protocol text scroll inside the text view itself; showMessage resets the scroll
    // position on each new text.
    contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
  }

  @Override
  public void observeData() {
    // Highlight the two protocol links in the summary and make them clickable
    SpannableStringBuilder span = new SpannableStringBuilder(getString(R.string.protocol_summary));
    // Offsets are character indices into the summary string with an exclusive end, so 22..32
    // colors the ten characters at positions 22 to 31. They must match the string resource and the
    // clickable ranges below.
    span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.color_0884FB)), 22, 32,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.color_0884FB)), 35, 44,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    ClickableSpan span1 = new ProtocolLinkSpanFirst(this);
    ClickableSpan span2 = new ProtocolLinkSpanSecond(this);
    span.setSpan(span1, 22, 32, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    span.setSpan(span2, 35, 44, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    agreementText.setText(span);
    // Without LinkMovementMethod the clickable spans would still draw but would never receive
    // taps.
    agreementText.setMovementMethod(LinkMovementMethod.getInstance());
    // With no view model no state can be observed and agree could not be handled, so the activity
    // is finished and no observers are registered.
    if (viewModel == null) {
      LogUtils.debug("ProtocolFragment", "viewModel is null");
      activity.finish();
      return;
    }
    viewModel.getEnterHomeState().observe(this, aBoolean -> {
      // Only true navigates; false leaves the user on the protocol page.
      if (aBoolean) {
        startActivity(new Intent(activity, HomeActivity.class));
        activity.finish();
      }
    });
    // Any emitted value, true or false, opens the no-network page and closes the welcome activity.
    viewModel.getProtocolState().observe(this, aBoolean -> {
      Bundle bundle = new Bundle();
      // Tags the opened page's arguments with the welcome source under the key "from".
      bundle.putString("from", WelcomeActivity.SOURCE);
      Navigator.openPageWithArgs(getContext(), NoNetworkFragment.class.getName(),  bundle);
      activity.finish();
    });
    viewModel.getUse4GState().observe(this, aBoolean -> {
      Bundle bundle = new Bundle();
      bundle.putString("from", WelcomeActivity.SOURCE);
      Navigator.openPageWithArgs(getContext(), Use4GFragment.class.getName(),  bundle);
      activity.finish();
    });
  }

  @Override
  public void setListeners() {
    closeButton.setOnClickListener(this);
    agreeButton.setOnClickListener(this);
    closeImage.setOnClickListener(this);
  }

  /**
   * Called by the two link spans with the tapped protocol's full text. Scrolling to 0,0 makes each
   * text start at the top, even if the previous one was left scrolled.
   */
  void showMessage(String message) {
    errorPanel.setVisibility(View.VISIBLE);
    contentText.setText(message);
    contentText.scrollTo(0, 0);
  }

  @Override
  protected void dimBackground() {
    super.dimBackground();
    // The colour is ARGB: half-transparent black laid over the page while it is dimmed.
    rootLayout.setBackgroundColor(Color.parseColor("#80000000"));
  }

  @Override
  protected void restoreBackground() {
    super.restoreBackground();
    // Zero is fully transparent, which removes the dim colour.
    rootLayout.setBackgroundColor(0);
  }

  @Override
  public void onClick(View view) {
    // The close button leaves the flow, and the close image only hides the protocol panel. Agree
    // hands off to the view model, whose state observers do the navigation.
    switch (view.getId()) {
      case R.id.close_button:
        activity.finish();
        break;
      case R.id.image_close:
        errorPanel.setVisibility(View.GONE);
        break;
      case R.id.agree_button:
        viewModel.agreeProtocol();
        break;
    }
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
