/*
 * Gives content cards (view type 3) one of the two grid columns so that two sit side by side;
 * every other row, such as a header, spans both.
 */
package com.alibaba.aligenie.wear.assistant.biz.content;

import androidx.recyclerview.widget.GridLayoutManager;

class ContentSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    final ContentListFragment fragment;

    ContentSpanSizeLookup(ContentListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getSpanSize(int position) {
        int viewType = fragment.contentAdapter.getItemViewType(position);
        if (viewType == 3) {
            return 1;
        } else {
            return 2;
        }
    }
}
