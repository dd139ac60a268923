/*
 * Requests the next content page when the user scrolls down to the end of ContentListFragment's
 * grid.
 */
package com.alibaba.aligenie.wear.assistant.biz.content;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class ContentScrollListener extends RecyclerView.OnScrollListener {

    final ContentListFragment fragment;

    ContentScrollListener(ContentListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy > 0) {
            int visibleItemCount = fragment.layoutManager.getChildCount();
            int totalItemCount = fragment.layoutManager.getItemCount();
            int firstVisibleItemPosition = fragment.layoutManager.findFirstVisibleItemPosition();
            // With 10 items, 4 attached views and the first visible at 6, 6 + 4 = 10 reaches the
            // end and loads. The >= 0 check skips the -1 returned when nothing is visible.
            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                    && firstVisibleItemPosition >= 0) {
                fragment.viewModel.loadMoreContent();
            }
        }
    }
}
