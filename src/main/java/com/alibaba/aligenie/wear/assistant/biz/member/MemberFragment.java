/*
 * Shows the member menu list built by MemberViewModel, using the shared list layout with its title
 * and close icon hidden. fetchData asks the view model to initialise items, and the list is filled
 * only through the recommend-list observer. Each time the page becomes visible it reports page
 * tracking. A tap opens a detail page chosen by row position alone.
 */
package com.alibaba.aligenie.wear.assistant.biz.member;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.SessionReporter;

import com.alibaba.aligenie.wear.assistant.R;
import com.alibaba.aligenie.wear.assistant.base.LazyLoadFragment;
import com.alibaba.aligenie.wear.assistant.biz.member.viewmodel.MemberViewModel;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;
import com.alibaba.aligenie.wear.assistant.util.Navigator;
import com.alibaba.aligenie.wear.assistant.recycler.ItemClickListener;
import com.alibaba.aligenie.wear.assistant.recycler.ListItem;

public class MemberFragment extends LazyLoadFragment<MemberViewModel> implements ItemClickListener<ListItem> {
    private static final String TAG = MemberFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private MemberAdapter memberAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_member_item_list;
    }

    @Override
    public void initView(View rootView) {
        View title = rootView.findViewById(R.id.ll_title);
        title.setVisibility(View.GONE);
        rootView.findViewById(R.id.iv_close).setVisibility(View.GONE);
        recyclerView = rootView.findViewById(R.id.rv);
        // Uses getContext() for the layout manager, where MemberBenefitListFragment passes the
        // activity.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        memberAdapter = new MemberAdapter();
        recyclerView.setAdapter(memberAdapter);
    }

    @Override
    public void initListener() {
        memberAdapter.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        viewModel.getRecommendList().observe(this, memberItems -> {
            // A null or empty list is ignored, leaving the previous rows and hasContent as they
            // were.
            if (memberItems == null || memberItems.size() == 0) {
                return;
            }
            memberAdapter.setItems(memberItems);
            // hasContent becomes true on the first non-empty list and is not reset here.
            hasContent = true;
        });
    }

    @Override
    public void onPageVisible() {
        super.onPageVisible();
        LogUtils.debug(TAG, "onVisible");
        // Tracking calls are wrapped so that an exception from the reporter is only printed.
        try {
            SessionReporter.getInstance().getTracker().pageAppear(activity);
            reportPageView();
            SessionReporter.getInstance().getTracker().updatePageName(activity, getPageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void fetchData() {
        LogUtils.debug(TAG, "fetchData...");
        // The view model is asked to initialise items here; the rows themselves still arrive
        // through the recommend-list observer.
        viewModel.initItems();
    }

    @Override
    public void onItemClick(ListItem data, int position) {
        Bundle bundle = new Bundle();
        // The row position alone picks the page, and the tapped item is not read. For example,
        // tapping the third row (position 2) opens ServiceProtocolFragment and reports
        // "click_service_protocol". Position 0 and any position above 3 do nothing.
        switch (position) {
            case 1:
                Navigator.openPageByClass(activity, MemberInfoFragment.class, null);
                trackClick("click_member_item", null, null);
                break;
            case 2:
                Navigator.openPageByClass(activity, ServiceProtocolFragment.class, null);
                trackClick("click_service_protocol", null, null);
                break;
            case 3:
                Navigator.openPageByClass(activity, AboutUsFragment.class, null);
                trackClick("click_about_us", null, null);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean shouldUseLazyLoad() {
        // Lazy loading is off, as in the benefit list.
        return false;
    }

    @Override
    public String getPageName() {
        return "Page_member_bought";
    }

    @Override
    public String getSpm() {
        return "a2i28.b30302340";
    }
}
