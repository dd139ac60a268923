/*
 * Tells a two-column grid how wide each row is. It reads the item type from the shared list by
 * position, so image items sit two to a row and every other item fills the full width.
 */
package com.alibaba.aligenie.wear.assistant.biz.multiapp;

import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.aligenie.wear.assistant.recycler.ListItem;

import java.util.List;

class MultiAppSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    final MultiAppFragment fragment;
    final List items;

    MultiAppSpanSizeLookup(MultiAppFragment fragment, List items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public int getSpanSize(int position) {
        ListItem listItem = (ListItem) items.get(position);
        // image items take one column, everything else spans the whole row
        return listItem.getItemType() == 8 ? 1 : 2;
    }
}
