/*
 * Keeps SpeechFragment's scroll position and reset timer in step with the line-by-line highlight,
 * writing the fragment's package-private fields directly. While lines change, any pending reset is
 * dropped. When highlighting finishes, a reset is queued for 3 seconds later, the default mic icon
 * returns if the activity is still running, and a finish that was not cancelled scrolls to the
 * end.
 */
package com.alibaba.aligenie.wear.assistant.biz.speech;

import android.graphics.Paint;

import com.alibaba.aligenie.wear.assistant.R;
import com.alibaba.aligenie.wear.assistant.view.HighlightTextView;
import com.bumptech.glide.Glide;

class SpeechHighlightListener implements HighlightTextView.OnHighlightLineChangedListener {

    final SpeechFragment fragment;

    SpeechHighlightListener(SpeechFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onHighlightLineChanged(int column) {
        fragment.handler.removeMessages(0);
        fragment.isHighlighting = true;
        if (column > 2) {
            if (!fragment.isUserTouching) {
                Paint p = fragment.highlightText.getPaint();
                Paint.FontMetrics fm = p.getFontMetrics();
                // Line height = descent - ascent plus the view's extra line spacing.
                int height = (int) (fm.descent - fm.ascent + fragment.highlightText.getLineSpacingExtra());
                fragment.scrollView.smoothScrollTo(0, (column - 2) * height);
            }
        }
    }

    @Override
    public void onHighlightFinished(boolean canceled) {
        fragment.isHighlighting = false;
        fragment.handler.sendEmptyMessageDelayed(0, 3000);
        // Loading into the mic view is skipped once the activity is gone or finishing.
        if(fragment.activity != null && !fragment.activity.isFinishing()) {
            //高亮结束，恢复默认的麦克风图标
            Glide.with(fragment)
                    .load(R.mipmap.ic_mic_default)
                    .into(fragment.micImage);
        }
        if (!canceled) {
            fragment.scrollView.smoothScrollTo(0, fragment.scrollView.getHeight());
        }
    }
}
