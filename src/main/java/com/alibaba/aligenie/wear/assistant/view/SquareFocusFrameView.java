/*
 * Draws a white square outline with a 4px stroke, centred in the view and sized to its shorter
 * side. startFocusAnimation scales the whole view to 0.8 over 300 ms and back to 1 over 200 ms.
 * Only after both steps does it call the registered callback.
 */
package com.alibaba.aligenie.wear.assistant.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A square focus frame in the middle of the view; the focus animation shrinks it and springs it
 * back, then tells the callback that focusing has finished.
 */
public class SquareFocusFrameView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnFocusCallback onFocusCallback;

    public SquareFocusFrameView(Context context) {
        this(context, null);
    }

    public SquareFocusFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.WHITE);
    }

    public void setOnFocusCallback(OnFocusCallback onFocusCallback) {
        this.onFocusCallback = onFocusCallback;
    }

    public void startFocusAnimation() {
        // Cancelling first stops a running focus animation; end actions do not run after a cancel,
        // so only the most recently started animation reports that it finished.
        animate().cancel();
        animate().scaleX(0.8f).scaleY(0.8f).setDuration(300).withEndAction(() ->
                animate().scaleX(1f).scaleY(1f).setDuration(200).withEndAction(() -> {
                    if (onFocusCallback != null) {
                        onFocusCallback.onFocusFinished();
                    }
                }));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the path, so taking off half its width keeps it inside the
        // view. Example: a 200x100 view with stroke 4 gives half 48 and a square from (52,2) to
        // (148,98).
        float half = (Math.min(getWidth(), getHeight()) - paint.getStrokeWidth()) / 2;
        canvas.drawRect(getWidth() / 2f - half, getHeight() / 2f - half,
                getWidth() / 2f + half, getHeight() / 2f + half, paint);
    }

    public interface OnFocusCallback {
        void onFocusFinished();
    }
}
