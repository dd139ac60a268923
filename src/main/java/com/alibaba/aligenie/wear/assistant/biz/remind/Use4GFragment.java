/*
 * Asks whether to continue over mobile data. Start saves a yes choice and, when the page was
 * opened from the welcome flow, asks the view model to retry so that the AGUI init observer can
 * open HomeActivity; from anywhere else it just closes the page. Exit saves a no choice and kills
 * the app. A checkbox decides whether the choice is remembered, and its state is passed as the
 * second argument of saveUse4GChoice.
 */
package com.alibaba.aligenie.wear.assistant.biz.remind;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.alibaba.aligenie.wear.assistant.R;
import com.alibaba.aligenie.wear.assistant.base.BaseFragment;
import com.alibaba.aligenie.wear.assistant.biz.home.HomeActivity;
import com.alibaba.aligenie.wear.assistant.biz.remind.viewmodel.Use4GViewModel;
import com.alibaba.aligenie.wear.assistant.biz.welcome.WelcomeActivity;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;
import com.alibaba.aligenie.wear.assistant.util.Navigator;

public class Use4GFragment extends BaseFragment<Use4GViewModel> implements View.OnClickListener {

    private static final String logTag = Use4GFragment.class.getSimpleName();

    /**
     * Mirrors the checkbox; it stays false until the box is checked and is read only when a button
     * is clicked.
     */
    private boolean rememberChoice = false;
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
        return R.layout.fragment_use_4g;
    }

    @Override
    public void initView(View root) {
        root.findViewById(R.id.start).setOnClickListener(this);
        root.findViewById(R.id.exit).setOnClickListener(this);
    }

    @Override
    public void initData() {
        Bundle args = getArguments();
        if(args != null) {
            fromPage = args.getString("from");
        }
        // getView is called here, so initData relies on the view already having been created.
        CheckBox checkBox = getView().findViewById(R.id.check_box);
        checkBox.setOnCheckedChangeListener((buttonView, isChecked)-> rememberChoice = isChecked);

        if(viewModel == null) {
            LogUtils.debug(logTag, "viewModel is null");
            activity.finish();
            return;
        }
        viewModel.getAguiInitLiveData().observe(this, (it)->{
            // Unlike the observer in NoNetworkFragment, this one opens HomeActivity whatever
            // fromPage holds.
            if(it) {
                startActivity(new Intent(activity, HomeActivity.class));
                activity.finish();
            }
        });
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.start) {
            viewModel.saveUse4GChoice(true, rememberChoice);
            if(WelcomeActivity.SOURCE.equalsIgnoreCase(fromPage)) {
                // Only the welcome flow navigates to home, through the AGUI init observer set up in
                // initData.
                viewModel.retryAfterNetwork();
            }
            else {
                closePage();
            }
        }
        else if(v.getId() == R.id.exit) {
            // The choice is saved before the app is killed.
            viewModel.saveUse4GChoice(false, rememberChoice);
            Navigator.killApp();
        }
    }

}
