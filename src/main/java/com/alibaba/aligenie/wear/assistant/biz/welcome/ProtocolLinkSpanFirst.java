/*
 * A tappable range in the protocol summary that shows the first protocol's full text in the
 * fragment's panel.
 */
package com.alibaba.aligenie.wear.assistant.biz.welcome;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.aligenie.wear.assistant.R;

class ProtocolLinkSpanFirst extends ClickableSpan {

  final ProtocolFragment fragment;

  ProtocolLinkSpanFirst(ProtocolFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(@NonNull View widget) {
    fragment.showMessage(fragment.getString(R.string.protocol_content_first));
  }

  @Override
  public void updateDrawState(TextPaint ds) {
    // The super call is skipped, so no link colour or underline is applied; the colour comes from
    // the separate ForegroundColorSpan.
    ds.setUnderlineText(false);
  }

}
