package com.alibaba.aligenie.wear.assistant.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.aligenie.wear.assistant.util.DimenUtils;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;

import java.lang.ref.WeakReference;

public class HighlightTextView extends TextView {

    private final static String TAG = HighlightTextView.class.getSimpleName();

    private OnHighlightLineChangedListener listener;

    /**
     * The single queued step, which is unposted and replaced on every highlightLineDelayed() call.
     */
    private HighlightRunnable pendingRunnable;

    /**
     * 读每个单词的估时
     * 影响行间的高亮时长
     */
    private long singleWordTimeConsuming;

    public HighlightTextView(@NonNull Context context) {
        this(context, null);
    }

    public HighlightTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HighlightTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Default pace is 195 ms per character, so a 20-character line stays highlighted for 3.9
        // s.
        singleWordTimeConsuming=195L;

        init();
    }

    private void init() {

    }

    public void startHighlight(){
        highlightLineDelayed(0,0L);
        setKeepScreenOn(true);
    }

    public void stopHighlight(){
        // Removing the queued step first keeps it from highlighting again after the stop, and
        // listeners receive cancel=true.
        removeCallbacks(pendingRunnable);
        onFinished(true);
    }

    public void highlightLineDelayed(int index, long delayMs) {
        removeCallbacks(pendingRunnable);
        pendingRunnable = new HighlightRunnable(this, index);
        postDelayed(pendingRunnable, delayMs);
    }

    private void onFinished(boolean cancel) {
        // Setting the plain string drops the spans, which clears the highlight.
        setText(getText().toString());
        if (listener != null) {
            listener.onHighlightFinished(cancel);
        }

        setKeepScreenOn(false);
    }

    public void highlightLine(int index) {
        // getLayout() is null before layout, so this call is valid only after the view has been
        // laid out; HighlightRunnable checks for that first.
        int lineCount = getLayout().getLineCount();
        if (index >= lineCount) {
            LogUtils.debug(TAG, "index out of range!");
            return;
        }

        // The text is re-wrapped here. Every newline is removed first, including the ones this
        // method inserted on an earlier call, so each pass starts again from the flat text.
        String rawText = getText().toString().replace("\n", "");
        Paint paint = getPaint();
        int pos1 = 0, pos2 = 0;
        int measuredWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        StringBuilder builder = new StringBuilder();
        // A segment ends at the first position where its measured width reaches the content width
        // minus 20dp, so a segment can run slightly past that limit. Whatever is left after the
        // loop becomes the last segment.
        while (pos2 <= rawText.length()) {
            if (paint.measureText(rawText, pos1, pos2) >= measuredWidth - DimenUtils.dpToPx(20.0F)) {
                builder.append(rawText.subSequence(pos1, pos2));
                builder.append("\n");
                pos1 = pos2;
            }
            pos2++;
        }
        builder.append(rawText.substring(pos1));
        rawText = builder.toString();

        SpannableStringBuilder ssb = new SpannableStringBuilder(rawText);

        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        HighlightColorSpan highlightColorSpan = new HighlightColorSpan(Color.parseColor("#7AA2A0FF"));
        // The offsets come from the rewrapped text, so they match the segments set below.
        int start = 0;
        // Skips index newlines to find where segment index begins, and that segment ends at the
        // next newline or at the end of the text.
        for (int i = 0; i < index; i++) {
            int next = rawText.indexOf('\n', start);
            start = next < 0 ? rawText.length() : next + 1;
        }
        int end = rawText.indexOf('\n', start);
        if (end < 0) {
            end = rawText.length();
        }

        ssb.setSpan(boldSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ssb.setSpan(highlightColorSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        setText(ssb);

        if (listener != null) {
            listener.onHighlightLineChanged(index);
        }
    }

    public long getSingleWordTimeConsuming() {
        return singleWordTimeConsuming;
    }

    public void setSingleWordTimeConsuming(long singleWordTimeConsuming) {
        this.singleWordTimeConsuming = singleWordTimeConsuming;
    }

    public OnHighlightLineChangedListener getOnHighlightLineChangedListener() {
        return listener;
    }

    public void setOnHighlightLineChangedListener(OnHighlightLineChangedListener onHighlightLineChangedListener) {
        this.listener = onHighlightLineChangedListener;
    }

    private static class HighlightRunnable implements Runnable{
        /**
         * A weak reference keeps a queued step from holding a discarded view in memory.
         */
        private WeakReference<HighlightTextView> viewRef;

        private int line;

        public HighlightRunnable(HighlightTextView view, int line) {
            this.viewRef = new WeakReference<>(view);
            this.line=line;
        }

        @Override
        public void run() {
            HighlightTextView textView=viewRef.get();

            if (textView==null) {
                LogUtils.debug(TAG, "TextView has been recycled.");
                return;
            }

            if (textView.getLayout() == null) {
                LogUtils.debug(TAG, "layout not prepared.");
                return;
            }

            // Passing the last line is the normal finish, and listeners receive cancel=false.
            if (line >= textView.getLayout().getLineCount()) {
                LogUtils.debug(TAG, "last line reached, break.");
                textView.onFinished(false);
                return;
            }

            textView.highlightLine(line);

            // 计算下一行延时
            long delay = (textView.getLayout().getLineEnd(line) -
                    textView.getLayout().getLineStart(line)) * textView.getSingleWordTimeConsuming();

            // For example, a line spanning 12 characters at 195 ms each waits 2340 ms before
            // line+1 is highlighted.
            textView.highlightLineDelayed(line+1, delay);
        }
    }

    /**
     * 外部回调
     */
    public interface OnHighlightLineChangedListener{
        void onHighlightLineChanged(int index);
        /**
         * cancel is true when stopHighlight() ended the run and false when the last line was
         * passed.
         */
        void onHighlightFinished(boolean cancel);
    }
}
