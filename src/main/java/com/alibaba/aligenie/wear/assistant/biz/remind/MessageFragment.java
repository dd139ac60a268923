/*
 * Shows the text passed under the "message" argument as an overlay. The page dismisses itself one
 * second after its view is set up, or as soon as the view is tapped. Both routes go through
 * navigateBack, which does nothing once the activity is finishing.
 */
package com.alibaba.aligenie.wear.assistant.biz.remind;

import android.view.View;
import android.widget.TextView;

import com.alibaba.aligenie.wear.assistant.R;
import com.alibaba.aligenie.wear.assistant.base.BaseFragment;
import com.alibaba.aligenie.wear.assistant.biz.remind.viewmodel.MessageViewModel;
import com.alibaba.aligenie.wear.assistant.fragmentstack.RootActivity;

public class MessageFragment extends BaseFragment<MessageViewModel> {

    private static final String logTag = MessageFragment.class.getSimpleName();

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
        return R.layout.fragment_message;
    }

    @Override
    public void initView(View root) {
        // The delay is in milliseconds, so the page closes after one second unless a tap closes it
        // first.
        handler.postDelayed(this::navigateBack, 1000);
        root.setOnClickListener((v)->navigateBack());
    }

    @Override
    public void initData() {
        // Without arguments or a view, the text view keeps whatever the layout gives it.
        if(getArguments() == null || getView() == null) {
            return;
        }
        TextView textView = getView().findViewById(R.id.message_content);
        textView.setText(getArguments().getString("message"));
    }

    @Override
    public void initListener() {

    }

    @Override
    public boolean isOverlay() {
        return true;
    }

    private void navigateBack() {
        if(activity.isFinishing()) {
            return;
        }
        // Inside RootActivity the page closes itself; otherwise it pops the back stack only when
        // the fragment is added.
        if(activity instanceof RootActivity) {
            closePage();
        }
        else if(isAdded()) {
            getParentFragmentManager().popBackStack();
        }
    }
}
