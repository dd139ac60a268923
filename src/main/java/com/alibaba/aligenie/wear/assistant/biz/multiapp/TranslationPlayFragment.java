/*
 * Shows the original phrase and its translation from the arguments, and speaks the translation as
 * soon as the view model is observed. Two throttled listeners replay either text by reading what
 * the views currently show. They depend on the package-visible originText, translatedText and
 * viewModel fields. The back button finishes the whole host activity.
 */
package com.alibaba.aligenie.wear.assistant.biz.multiapp;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.alibaba.aligenie.wear.assistant.R;
import com.alibaba.aligenie.wear.assistant.base.BaseFragment;
import com.alibaba.aligenie.wear.assistant.biz.multiapp.viewmodel.TranslationPlayViewModel;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;
import com.alibaba.aligenie.wear.assistant.view.MarqueeTextView;

public class TranslationPlayFragment extends BaseFragment<TranslationPlayViewModel> implements View.OnClickListener {
    static final String TAG = TranslationPlayFragment.class.getSimpleName();

    MarqueeTextView originText;
    TextView translatedText;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_translation_play;
    }

    @Override
    public void initViews(View root) {
        originText = root.findViewById(R.id.translation_origin_text);
        translatedText = root.findViewById(R.id.translation_text);
        // The marquee lets a long original text scroll across its view. The translation view
        // instead scrolls by touch through ScrollingMovementMethod.
        originText.setMarqueeEnable(true);
        translatedText.setMovementMethod(new ScrollingMovementMethod());
    }

    @Override
    public void observeViewModel() {
        if (viewModel == null) {
            LogUtils.debug(TAG, "viewModel is null");
            activity.finish();
            return;
        }

        Bundle bundle = getArguments();
        if (bundle == null) {
            LogUtils.debug(TAG, "arguments = null");
            return;
        }
        String text = bundle.getString("text_origin");
        // Only the original text is lowercased, as on the recording page; a missing value is set
        // as null.
        if (text != null) {
            text = text.toLowerCase();
        }
        originText.setText(text);
        String translation = bundle.getString("text_translation");
        translatedText.setText(translation);

        // The translation is spoken right away, even when the argument is missing and the value is
        // null.
        viewModel.speak(translation);
    }

    @Override
    public void setListeners() {
        // Listeners need the inflated view; without it no buttons are wired.
        if (getView() == null) return;

        getView().findViewById(R.id.translation_origin_play).setOnClickListener(new OriginTextPlayListener(this));
        getView().findViewById(R.id.translation_play).setOnClickListener(new TranslationTextPlayListener(this));
        getView().findViewById(R.id.translation_play_back).setOnClickListener(this);
    }

    @Override
    public String getPageName() {
        return "page_speek2text";
    }

    @Override
    public String getPageSpm() {
        return "a2i28.page_speek2text";
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.translation_play_back) {
            // Finishes the host activity instead of popping only this fragment.
            activity.finish();
        }
    }
}
