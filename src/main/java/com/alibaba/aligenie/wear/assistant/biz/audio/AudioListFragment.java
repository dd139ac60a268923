/*
 * Playlist page that passes its arguments to the view model, shows the items the view model
 * publishes and highlights the row at the position it reports. Both pull-to-refresh and the base
 * refresh hook load the next page rather than reloading the list. The view model's can-load-more
 * flag drives the loading state, and taps on audio rows go to the view model.
 */
package com.alibaba.aligenie.wear.assistant.biz.audio;

import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.aligenie.wear.assistant.R;
import com.alibaba.aligenie.wear.assistant.base.BaseRecyclerViewFragment;
import com.alibaba.aligenie.wear.assistant.biz.audio.data.AudioListItem;
import com.alibaba.aligenie.wear.assistant.biz.audio.viewmodel.AudioListViewModel;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;
import com.alibaba.aligenie.wear.assistant.recycler.ItemClickListener;
import com.alibaba.aligenie.wear.assistant.recycler.ListItem;

public class AudioListFragment extends BaseRecyclerViewFragment<AudioListViewModel, AudioAdapter> {

    @NonNull
    @Override
    protected AudioAdapter createAdapter() {
        return new AudioAdapter(activity);
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        titleView.setText(getString(R.string.audio_name));
    }

    @Override
    public void observeViewModel() {
        // Without a view model nothing can be bound, so the activity is closed.
        if (viewModel == null) {
            LogUtils.debug("AudioListFragment", "viewModel is null");
            activity.finish();
            return;
        }
        viewModel.loadArguments(getArguments());
        viewModel.getItemsLiveData().observe(this, audioItems -> adapter.setItems(audioItems));
        viewModel.getCanLoadMoreLiveData().observe(this, this::setLoadingState);
        // The adapter ignores out-of-range positions, so a position published before the items
        // arrive leaves nothing highlighted.
        viewModel.getPositionLiveData().observe(this, position -> adapter.selectItem(position.intValue()));
    }

    @Override
    public void initListeners() {
        super.initListeners();
        setItemClickListener((ItemClickListener) this);
        setRefreshListener(v -> {
            viewModel.loadNextPage();
        });
    }

    @Override
    protected void onRefresh() {
        viewModel.loadNextPage();
    }

    @Override
    public void onItemClick(ListItem item, int position) {
        // A null item, or a row of any other type, is ignored and no event is reported.
        if (item != null && item.getItemType() == AudioListItem.TYPE) {
            viewModel.onItemClick((AudioListItem) item);
            reportEvent("click_item", null, null);
        }
    }

    @NonNull
    @Override
    public String getPageName() {
        return "page_play_list";
    }

    @Override
    public String getPageSpm() {
        return "a2i28.page_play_list";
    }
}
