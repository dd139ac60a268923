package com.alibaba.aligenie.wear.assistant.view;

import android.text.style.BackgroundColorSpan;

/**
 * Background colour behind the highlighted line of HighlightTextView.
 */
public class HighlightColorSpan extends BackgroundColorSpan {

    /**
     * Being its own type, these spans can be picked out with getSpans(…, HighlightColorSpan.class)
     * apart from other background spans.
     */
    public HighlightColorSpan(int color) {
        super(color);
    }
}
