/*
 * Hosts the home pager: a ViewPager2 whose pages come from HomeViewModel's fragment list, with a
 * PageIndicator that shows one drawable per page. onCreate reads the swipe-to-dismiss setting and
 * the screen width, builds the views, then subscribes to three LiveData streams. The fragment list
 * refills the adapter and the indicator. The no-network signal opens NoNetworkFragment when
 * NetworkManager reports no connection. The QR signal shows a recharge dialog.
 * HomePageChangeCallback writes pageIndex back into this activity, and finish only proceeds while
 * pageIndex is 0, so the activity closes only from the first page.
 */
package com.alibaba.aligenie.wear.assistant.biz.home;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import app.SessionReporter;

import com.alibaba.aligenie.wear.assistant.R;
import com.alibaba.aligenie.wear.assistant.base.BaseFragmentActivity;
import com.alibaba.aligenie.wear.assistant.biz.home.viewmodel.HomeViewModel;
import com.alibaba.aligenie.wear.assistant.biz.remind.NoNetworkFragment;
import com.alibaba.aligenie.wear.assistant.config.device.ProdConfigLoader;
import com.alibaba.aligenie.wear.assistant.manager.NetworkManager;
import com.alibaba.aligenie.wear.assistant.util.DimenUtils;
import com.alibaba.aligenie.wear.assistant.util.DisplayUtils;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;
import com.alibaba.aligenie.wear.assistant.util.Navigator;
import com.alibaba.aligenie.wear.assistant.util.anim.Anim;
import com.alibaba.aligenie.wear.assistant.util.anim.AnimationBuilder;
import com.alibaba.aligenie.wear.assistant.view.PageIndicator;

public class HomeActivity extends BaseFragmentActivity implements IndicatorVisibilityListener{
    static final String TAG = HomeActivity.class.getSimpleName();
    public static String sourceTag = "home";

    /**
     * Package-private, like pageIndicator and pageIndex, because HomePageChangeCallback reads and
     * writes them directly.
     */
    ViewPager2 viewPager;
    PageIndicator pageIndicator;
    private HomePagerAdapter pagerAdapter;
    private HomeViewModel viewModel;
    private Anim anim;
    /**
     * Top margin returned by DisplayUtils.applyNotchMargin; when the indicator is shown it slides
     * back to this value plus 6dp.
     */
    private int indicatorTopOffset;
    private int screenWidth;
    private float startX;
    private float startY;
    /**
     * Index of the selected page, set by HomePageChangeCallback 150 ms after selection; finish
     * checks it.
     */
    int pageIndex;
    private boolean swipeToDismiss;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        swipeToDismiss = ProdConfigLoader.getConfig().isSwipeToDismiss();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        SessionReporter.getInstance().getTracker().skipPage(this);

        // initViews must run first: the observers registered next use pagerAdapter and
        // pageIndicator, and observeViewModel assigns viewModel, which onResume needs.
        initViews();
        observeViewModel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks the view model to check AGUI initialisation again on every resume; a successful
        // result reaches HomeViewModel.onInitComplete, which binds a guest account.
        viewModel.checkAguiInit();
    }

    private void initViews() {
        pageIndicator = findViewById(R.id.page_indicator);
        viewPager = findViewById(R.id.view_pager);

        pagerAdapter = new HomePagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.registerOnPageChangeCallback(new HomePageChangeCallback(this));
        indicatorTopOffset = DisplayUtils.applyNotchMargin(pageIndicator, viewPager);
    }

    private void observeViewModel() {
        viewModel = new ViewModelProvider(this).get(HomeViewModel.class);
        viewModel.getFragmentListLiveData().observe(this, fragmentClasses -> {
            pagerAdapter.setFragments(fragmentClasses);
            // Builds one indicator drawable per fragment class, so the indicator and the pager
            // show the same number of pages.
            Drawable[] drawables = createIndicatorDrawables(fragmentClasses.size());
            pageIndicator.setIndicatorDrawables(drawables);
        });

        viewModel.getNoNetworkLiveData().observe(this, aBoolean -> {
            LogUtils.debug(TAG, "NoNetwork----------------");
            // The posted Boolean is ignored and the live connection state is read again, so
            // nothing opens if the connection is back by the time the value is delivered.
            if (!NetworkManager.getInstance().isConnected()) {
                Bundle bundle = new Bundle();
                bundle.putString("from", sourceTag);
                Navigator.openPageByClass(this, NoNetworkFragment.class, bundle);
            }
        });

        showQrObserver = showQr -> {
            if (showQr) {
                Navigator.showRechargeDialog(this,
                        getString(R.string.qr_toast_load_failed),
                        getString(R.string.page_title_qr_program),
                        getString(R.string.alert_enter));
            }
        };
        // observeForever is not bound to this activity's lifecycle, so the observer stays active
        // while paused and must be removed in onDestroy.
        viewModel.getShowQrLiveData().observeForever(showQrObserver);
    }

    private void stopAnim() {
        if (anim != null) {
            anim.cancel();
        }
    }

    /**
     * Drawables are picked by position from res, in the order QR, ali, dialog, hot words, so count
     * is expected to be at most four; a two-page list uses the first two.
     */
    private Drawable[] createIndicatorDrawables(int count) {
        int[] res = new int[]{R.drawable.ic_page_indicator_qr, R.drawable.ic_page_indicator_ali,
                R.drawable.ic_page_indicator_dialog, R.drawable.ic_page_indicator_hot_words};
        Drawable[] drawables = new Drawable[count];
        for (int idx = 0; idx < count; ++idx) {
            drawables[idx] = ContextCompat.getDrawable(this, res[idx]);
        }
        return drawables;
    }

    private Observer<Boolean> showQrObserver;



    @Override
    public void setPageIndicatorVisible(boolean visible) {
        // Cancels any running slide, so the new animation starts from the current margin instead
        // of competing with the old one.
        stopAnim();
        if (visible) {
            // Showing the indicator turns paging back on; hiding it locks the pager on the current
            // page.
            viewPager.setUserInputEnabled(true);
            AnimationBuilder builder = Anim.play(pageIndicator);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) pageIndicator.getLayoutParams();
            // Animates topMargin from its current value to indicatorTopOffset plus 6dp over 500
            // ms.
            builder.setTopMargin(new float[]{lp.topMargin, indicatorTopOffset + DimenUtils.dpToPx(6.0F)});
            builder.setDuration(500L);
            anim = builder.start();
        } else {
            viewPager.setUserInputEnabled(false);
            AnimationBuilder builder = Anim.play(pageIndicator);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) pageIndicator.getLayoutParams();
            // Slides the indicator to a -24dp top margin, which moves it up above its resting
            // position.
            builder.setTopMargin(new float[]{lp.topMargin, DimenUtils.dpToPx(-24.0F)});
            builder.setDuration(500L);
            anim = builder.start();
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With swipe-to-dismiss off, touches pass straight through.
        if(!swipeToDismiss) {
            return super.dispatchTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                break;

            case MotionEvent.ACTION_UP:
                //手指抬起时的x坐标大于按下时的x坐标即为从左往右滑动,横向距离超过屏幕宽度三分之一时关闭
                final float endX = ev.getX();
                final float endY = ev.getY();
                float wDiff = endX - startX;
                float hDiff = Math.abs(endY - startY);
                // Example: a screenWidth of 360 gives a 120 px threshold. A touch down at (20,100)
                // and up at (160,130) gives wDiff 140 and hDiff 30, so finish runs. The event is
                // still dispatched afterwards, so the pager sees it too.
                if ((endX - startX) > 0 && hDiff < wDiff && (wDiff > screenWidth / 3f)) {
                    this.finish();
                }
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public String getPageId() {
        return "";
    }

    @Override
    public void finish() {
        LogUtils.debug(TAG, "pageIndex: " + pageIndex);
        // Ignored unless the first page is selected, so a swipe or any other finish call on a
        // later page does not close the activity.
        if (pageIndex != 0) {
            return;
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Navigator.scheduleExit();
        // Removes the forever observer added in observeViewModel; viewModel is set here because
        // onCreate assigned it.
        viewModel.getShowQrLiveData().removeObserver(showQrObserver);
    }
}
