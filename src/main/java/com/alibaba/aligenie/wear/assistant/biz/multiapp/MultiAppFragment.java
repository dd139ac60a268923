/*
 * Shows the app list as a two-column grid of items and loads it lazily. fetchData asks the view
 * model to load items. The observer on getItems installs a span-size lookup and the adapter data
 * together once a non-empty list arrives. A click passes the item's name to the view model and
 * sends a tracking event, chosen by matching that name against localized string resources.
 * onVisible reports the page appearance and the page name to SessionReporter's tracker.
 */
package com.alibaba.aligenie.wear.assistant.biz.multiapp;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.SessionReporter;

import com.alibaba.aligenie.wear.assistant.R;
import com.alibaba.aligenie.wear.assistant.base.LazyLoadFragment;
import com.alibaba.aligenie.wear.assistant.biz.multiapp.data.MultiAppItem;
import com.alibaba.aligenie.wear.assistant.biz.multiapp.viewmodel.MultiAppViewModel;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;
import com.alibaba.aligenie.wear.assistant.recycler.ItemClickListener;
import com.alibaba.aligenie.wear.assistant.recycler.ListItem;

public class MultiAppFragment extends LazyLoadFragment<MultiAppViewModel> implements ItemClickListener<ListItem> {

    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private MultiAppAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_multiapp;
    }

    @Override
    public void initViews(View contentView) {
        contentView.findViewById(R.id.title).setVisibility(View.GONE);
        contentView.findViewById(R.id.back).setVisibility(View.GONE);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        // Two spans per row; MultiAppSpanSizeLookup, built from the same item list, decides how
        // many spans each position takes.
        gridLayoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new MultiAppAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void observeViewModel() {
        viewModel.getItems().observe(this, applicationItems -> {
            // Null or empty lists are ignored, which leaves the previous grid in place and
            // dataLoaded unset.
            if (applicationItems != null && applicationItems.size() != 0) {
                // The lookup is replaced together with the adapter data, so span sizes are looked
                // up in the same list that is displayed.
                gridLayoutManager.setSpanSizeLookup(new MultiAppSpanSizeLookup(this, applicationItems));
                adapter.setItems(applicationItems);
                dataLoaded = true;
            }
        });
    }

    @Override
    public void bindListeners() {
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onVisible() {
        super.onVisible();
        LogUtils.debug("MultiAppFragment", "onVisible");
        // Tracking failures are caught and only printed, so they cannot break the page becoming
        // visible.
        try {
            SessionReporter.getInstance().getTracker().pageAppear(activity);
            updatePageProperties();
            SessionReporter.getInstance().getTracker().updatePageName(activity, getPageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void fetchData() {
        LogUtils.debug("MultiAppFragment", "fetchData...");
        viewModel.loadItems(activity);
    }

    @Override
    public void onItemClick(ListItem item, int position) {
        if (item instanceof MultiAppItem) {
            MultiAppItem applicationItem = (MultiAppItem) item;
            String appName = applicationItem.getItemName();
            viewModel.onItemClick(appName);
            // Stays null for any name that matches none of the resources below, and that null is
            // still passed to trackMoreControlClick.
            String event = null;
            // Matching compares the item name with localized string resources, so it only works if
            // item names come from those same resources.
            if (activity.getString(R.string.item_name_speech_translation).equals(appName)) {
                event = "click_yuyinfanyi";
            } else if (activity.getString(R.string.item_name_error_question).equals(appName)) {
                event = "click_xuesuanshu";
            } else if (activity.getString(R.string.item_name_take_food_photo).equals(appName)) {
                event = "click_paizhaoshiwu";
            } else if (activity.getString(R.string.item_name_english_word).equals(appName)) {
                event = "click_paizhaochaci";
            } else if (activity.getString(R.string.item_name_what_to_eat).equals(appName)) {
                event = "click_nixiangwocai";
            } else if (activity.getString(R.string.item_name_wedaxiaoboshi).equals(appName)) {
                event = "click_wedaxiaoboshi";
            } else if (activity.getString(R.string.item_name_ciyujielong).equals(appName)) {
                event = "click_ciyujielong";
            } else if (activity.getString(R.string.item_name_chinese_history_story).equals(appName)) {
                event = "click_chinese_history_story";
            } else if (activity.getString(R.string.item_name_andersen_fairy_tales).equals(appName)) {
                event = "click_andersen_fairy_tales";
            }
            trackMoreControlClick(event, null, null);
        }
    }

    @Override
    public boolean isPreloadable() {
        // Returns false to opt out of LazyLoadFragment's preloading for this page.
        return false;
    }

    @Override
    public String getPageName() {
        return "page_applist";
    }

    @Override
    public String getPageSpm() {
        return "a2i28.page_applist";
    }
}
