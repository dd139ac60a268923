package com.alibaba.aligenie.wear.assistant.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line TextView whose text scrolls as a marquee while enabled and is cut with an ellipsis
 * otherwise.
 */
public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A marquee only scrolls on a single line.
        setSingleLine(true);
        // A repeat limit of -1 scrolls forever.
        setMarqueeRepeatLimit(-1);
    }

    public void setMarqueeEnable(boolean enable) {
        // Disabling also clears the selection, so the text stops and ends in an ellipsis.
        setEllipsize(enable ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
        // A marquee only runs while the view is selected.
        setSelected(enable);
    }
}
