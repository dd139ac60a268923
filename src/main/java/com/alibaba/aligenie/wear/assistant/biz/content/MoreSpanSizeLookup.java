/*
 * Gives content cards (view type 3) in ContentMoreListFragment's grid one of the two columns, so
 * two share a row; every other row spans both.
 */
package com.alibaba.aligenie.wear.assistant.biz.content;

import androidx.recyclerview.widget.GridLayoutManager;

class MoreSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    final ContentMoreListFragment fragment;

    MoreSpanSizeLookup(ContentMoreListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getSpanSize(int position) {
        int viewType = fragment.adapter.getItemViewType(position);
        if (viewType == 3) {
            return 1;
        } else {
            return 2;
        }
    }
}
