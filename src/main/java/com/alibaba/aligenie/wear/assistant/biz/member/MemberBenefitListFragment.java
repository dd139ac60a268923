/*
 * Lists membership benefits in the shared member list layout with its header and close icon
 * hidden. It observes three values from MemberViewModel: the content list fills the adapter, the
 * QR-opened flag opens QrCodeFragment, and the member type is passed to the adapter. fetchData
 * asks for content. Each time the page becomes visible it re-checks membership with false and
 * reports page tracking. Tapping any row re-checks with true, whatever the row.
 */
package com.alibaba.aligenie.wear.assistant.biz.member;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.SessionReporter;

import com.alibaba.aligenie.wear.assistant.R;
import com.alibaba.aligenie.wear.assistant.base.LazyLoadFragment;
import com.alibaba.aligenie.wear.assistant.biz.member.viewmodel.MemberViewModel;
import com.alibaba.aligenie.wear.assistant.tracking.TrackingHelper;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;
import com.alibaba.aligenie.wear.assistant.util.Navigator;
import com.alibaba.aligenie.wear.assistant.recycler.ItemClickListener;
import com.alibaba.aligenie.wear.assistant.recycler.ListItem;

public class MemberBenefitListFragment extends LazyLoadFragment<MemberViewModel> implements ItemClickListener<ListItem> {
    private static final String TAG = MemberBenefitListFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private BenefitAdapter benefitAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_member_item_list;
    }

    @Override
    public void initView(View rootView) {
        // The same layout is used by MemberFragment, and both hide its title bar and close icon.
        View title = rootView.findViewById(R.id.ll_title);
        title.setVisibility(View.GONE);
        rootView.findViewById(R.id.iv_close).setVisibility(View.GONE);
        recyclerView = rootView.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        benefitAdapter = new BenefitAdapter();
        recyclerView.setAdapter(benefitAdapter);
    }

    @Override
    public void initListener() {
        benefitAdapter.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        viewModel.getContentList().observe(this, memberBenefitPicItems -> {
            // A null or empty list is ignored, so the rows already shown stay and hasContent keeps
            // its old value.
            if (memberBenefitPicItems == null || memberBenefitPicItems.size() == 0) {
                return;
            }
            benefitAdapter.setItems(memberBenefitPicItems);
            // Unlike MemberFragment, hasContent is copied from the view model rather than set to
            // true once items arrive.
            hasContent = viewModel.isHasContent();
        });
        viewModel.getQrOpened().observe(this, opened -> {
            // Only a true value navigates; false does nothing, and the page is opened by its class
            // name.
            if (opened) {
                Navigator.openPage(activity, QrCodeFragment.class.getName());
            }
        });
        // Each change of member type is handed to the adapter.
        viewModel.getMemberType().observe(this, isVip -> benefitAdapter.setMemberType(isVip));
    }

    @Override
    public void onPageVisible() {
        super.onPageVisible();
        LogUtils.debug(TAG, "onVisible");
        // Passes false, whereas a row tap passes true.
        viewModel.checkMember(false);
        // Tracking errors are caught and printed, so a failure there does not stop the page from
        // becoming visible.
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
        viewModel.loadContent();
    }

    @Override
    public void onItemClick(ListItem data, int position) {
        // The tapped item and its position are ignored; every row triggers the same check and the
        // same "click_bind" exposure event.
        viewModel.checkMember(true);
        TrackingHelper.trackControlExpose(getPageName(), "click_bind", null, getSpm(), null);
    }

    @Override
    public boolean shouldUseLazyLoad() {
        // Returning false turns lazy loading off for this page.
        return false;
    }

    @Override
    public String getPageName() {
        return "Page_member_benefit";
    }

    @Override
    public String getSpm() {
        return "a2i28.b29006213";
    }
}
