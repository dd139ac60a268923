/*
 * Shown while the device is offline, this page watches three streams from NoNetworkViewModel:
 * connectivity, a restored event, and AGUI init completion. The restored event opens Use4GFragment
 * and passes on the same "from" value. When the page was opened from the welcome flow it stays
 * until init completes and then starts HomeActivity; from anywhere else it closes as soon as the
 * connection returns. Detaching while still offline kills the app.
 */
package com.alibaba.aligenie.wear.assistant.biz.remind;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.aligenie.wear.assistant.R;
import com.alibaba.aligenie.wear.assistant.base.BaseFragment;
import com.alibaba.aligenie.wear.assistant.biz.home.HomeActivity;
import com.alibaba.aligenie.wear.assistant.biz.remind.viewmodel.NoNetworkViewModel;
import com.alibaba.aligenie.wear.assistant.biz.welcome.WelcomeActivity;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;
import com.alibaba.aligenie.wear.assistant.util.Navigator;

public class NoNetworkFragment extends BaseFragment<NoNetworkViewModel> {

    private static final String logTag = NoNetworkFragment.class.getSimpleName();
    /**
     * Starts as true, so detaching before any connectivity value arrives also kills the app.
     */
    private boolean noNetwork = true;
    private String fromPage;

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public String getSpm() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_no_network;
    }

    @Override
    public void initView(View root) {

    }

    @Override
    public void initData() {
        if(viewModel == null) {
            LogUtils.logError(logTag, "viewModel is null");
            activity.finish();
            return;
        }
        Bundle args = getArguments();
        if(args != null) {
            fromPage = args.getString("from");
        }
        viewModel.parseArguments(args);
        viewModel.getConnectionLiveData().observe(this, (it)->{
            noNetwork = !it;
            if(it && !WelcomeActivity.SOURCE.equalsIgnoreCase(fromPage)) {
                // Reconnecting closes this page unless it was opened from welcome; that case waits
                // for AGUI init to complete.
                closePage();
            }
        });
        // Any emitted value opens Use4GFragment; the value itself is not read.
        viewModel.getRestoredLiveData().observe(this, (it)->{
            Bundle bundle = new Bundle();
            bundle.putString("from", fromPage);
            Navigator.openPageByClass(activity, Use4GFragment.class, bundle);
        });
        viewModel.getAguiInitLiveData().observe(this, (it)->{
            LogUtils.debug(logTag, "GotoMainActivity");
            if(it && WelcomeActivity.SOURCE.equalsIgnoreCase(fromPage)) {
                startActivity(new Intent(activity, HomeActivity.class));
                activity.finish();
            }
        });
    }


    @Override
    public void initListener() {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Reads the last connectivity value observed in initData.
        if(noNetwork) {
            Navigator.killApp();
        }
    }
}
