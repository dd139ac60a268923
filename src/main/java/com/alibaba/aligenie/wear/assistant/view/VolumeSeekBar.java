/*
 * Keeps a float progress clamped to 0..100 and draws it as a pill-shaped track with a white fill
 * rising from the bottom. Every change goes through updateProgress, which clamps, redraws and
 * tells the listener, marking whether the change came from a touch or from setProgress. A touch
 * maps its y inside the padded area to a value, and each drag is wrapped in start and stop
 * tracking calls.
 */
package com.alibaba.aligenie.wear.assistant.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * A vertical volume bar from 0 to 100: a rounded track with a fill rising from the bottom.
 * Dragging on it moves the fill and reports the new value as coming from the user.
 */
public class VolumeSeekBar extends View {
    private static final float MAX = 100;

    private Paint paint;
    /**
     * Reused by onDraw for both the track and the fill, so no rectangle is allocated on each
     * frame.
     */
    private RectF rect;

    private float progress;
    private VolumeChangeListener listener;

    public VolumeSeekBar(Context context) {
        this(context, null);
    }

    public VolumeSeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VolumeSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        rect = new RectF();
    }

    public void setOnSeekBarChangeListener(VolumeChangeListener listener) {
        this.listener = listener;
    }

    public void setProgress(int progress) {
        updateProgress(progress, false);
    }

    public float getProgress() {
        return progress;
    }

    private void updateProgress(float value, boolean fromUser) {
        // Clamping here handles drags past the ends: a y above the top maps to more than 100, and
        // one below the bottom to a negative value.
        progress = Math.max(0, Math.min(MAX, value));
        invalidate();
        if (listener != null) {
            // The listener is called on every update, including setProgress with fromUser false,
            // and even when the value is unchanged.
            listener.onProgressChanged(progress, fromUser);
        }
    }

    /**
     * Maps a touch y to a value: the bottom of the padded area is 0 and its top is 100.
     */
    private float toProgress(float y) {
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (height <= 0) {
            // Before layout, or when the padding fills the view, there is no area to map against,
            // so the current value is kept.
            return progress;
        }
        // Example: height 200 with no padding and a touch at y 50 gives (200 - 50) * 100 / 200 =
        // 75.
        return (getHeight() - getPaddingBottom() - y) * MAX / height;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false while disabled leaves the touch unconsumed, so the rest of that
            // gesture does not come here.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag as a scroll.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch();
                }
                updateProgress(toProgress(event.getY()), true);
                // Returning true on down is what brings the move and up events of the gesture to
                // this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                updateProgress(toProgress(event.getY()), true);
                return true;
            case MotionEvent.ACTION_UP:
            // Lifting the finger does not change the value; the value from the last down or move
            // stays.
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        // Half the width as the corner radius gives the track and fill round ends.
        float radius = (right - left) / 2;

        rect.set(left, top, right, bottom);
        paint.setColor(Color.parseColor("#4DFFFFFF"));
        canvas.drawRoundRect(rect, radius, radius, paint);

        // Example: a padded area 200 tall starting at 0, with progress 25, gives a fill from y 150
        // to 200 with the same rounded corners.
        rect.set(left, bottom - (bottom - top) * progress / MAX, right, bottom);
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    public interface VolumeChangeListener {
        void onProgressChanged(float progress, boolean fromUser);

        void onStartTrackingTouch();

        void onStopTrackingTouch();
    }
}
