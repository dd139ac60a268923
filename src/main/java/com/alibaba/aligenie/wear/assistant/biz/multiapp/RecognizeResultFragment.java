/*
 * Displays a RecognizeResult passed in the fragment arguments under the key "result". The source
 * text and translation go into two text views, and the translation also goes into a
 * HighlightTextView. The play button makes the view model speak the translation and starts the
 * highlight at the same moment; both highlight callbacks are registered but left empty.
 */
package com.alibaba.aligenie.wear.assistant.biz.multiapp;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.aligenie.wear.assistant.R;
import com.alibaba.aligenie.wear.assistant.base.BaseFragment;
import com.alibaba.aligenie.wear.assistant.biz.multiapp.data.RecognizeResult;
import com.alibaba.aligenie.wear.assistant.biz.multiapp.viewmodel.RecognizeResultViewModel;
import com.alibaba.aligenie.wear.assistant.view.HighlightTextView;

public class RecognizeResultFragment extends BaseFragment<RecognizeResultViewModel>
        implements View.OnClickListener, HighlightTextView.OnHighlightLineChangedListener {

    private TextView sourceText;
    private TextView translationText;
    private ImageView playButton;
    private HighlightTextView highlightTextView;

    /**
     * Set once from the arguments in observeViewModel and read again by the play-button handler.
     */
    private RecognizeResult recognizeResult;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recognize_result;
    }

    @Override
    public void initViews(View contentView) {
        sourceText = (TextView) contentView.findViewById(R.id.sourceText);
        translationText = (TextView) contentView.findViewById(R.id.translationText);
        playButton = (ImageView) contentView.findViewById(R.id.playButton);
        highlightTextView = (HighlightTextView) contentView.findViewById(R.id.text_highlight);
    }

    @Override
    public void observeViewModel() {
        Bundle arguments = getArguments();
        // Without arguments the views stay empty.
        if (arguments == null) {
            return;
        }
        recognizeResult = (RecognizeResult) arguments.getSerializable("result");
        if (recognizeResult != null) {
            sourceText.setText(recognizeResult.getContext().getText());
            translationText.setText(recognizeResult.getContext().getTranslation());
            // The translation is shown twice: as plain text and in the highlight view that runs
            // during playback.
            highlightTextView.setText(recognizeResult.getContext().getTranslation());
        }
    }

    @Override
    public void bindListeners() {
        playButton.setOnClickListener(this);
        highlightTextView.setOnHighlightLineChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.playButton:
                // Speech and highlight start together; nothing here keeps them in step afterwards.
                viewModel.speak(recognizeResult.getContext().getTranslation());
                highlightTextView.startHighlight();
                trackMoreControlClick("click_play_result", null, null);
                break;
        }
    }

    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public String getPageSpm() {
        return "";
    }

    @Override
    public void onHighlightLineChanged(int column) {

    }


    @Override
    public void onHighlightFinished(boolean canceled) {

    }
}
