/*
 * Draws a ring-shaped progress indicator: a full track circle, an arc covering progress/max of it
 * clockwise from 12 o'clock, and an optional thumb drawable centred on the arc's end. Values come
 * from styled attributes at construction and from setters, and each setter invalidates the view so
 * onDraw() runs again.
 */
package com.alibaba.aligenie.wear.assistant.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;

import com.alibaba.aligenie.wear.assistant.R;

public class CircleProgressBar extends View {
    private Paint paint;
    private RectF arcBounds;

    private Drawable thumbDrawable;

    private float progress;
    private float max = 100;
    private float progressWidth=1;

    private int trackColor;
    private int progressColor;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attributes are read by position in the CircleProgressBar styleable. The defaults are max
        // 100, progress 0, a 1px stroke, a gray track and a blue progress arc.
        TypedArray typedArray=context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar,defStyle,0);

        thumbDrawable=typedArray.getDrawable(2);
        max=typedArray.getFloat(0,100);
        progress=typedArray.getFloat(1,0);
        progressWidth=typedArray.getDimension(5,1);
        trackColor=typedArray.getColor(3,Color.GRAY);
        progressColor=typedArray.getColor(4,Color.BLUE);

        // After recycle() the TypedArray must not be read again.
        typedArray.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);

        arcBounds = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int pl = getPaddingLeft();
        int pt = getPaddingTop();
        int pr = getPaddingRight();
        int pb = getPaddingBottom();

        // The stroke width is removed from both sides so that the stroke stays inside the padded
        // area.
        float width = getWidth()-pl-pr-progressWidth*2;
        float height = getHeight()-pt-pb-progressWidth*2;

        // The circle uses the smaller side and is anchored at the top-left. For example, a 200x100
        // view with no padding and a stroke of 4 gives a radius of 46 centred at (50, 50), so the
        // ring sits at the left side of the view.
        float radius = Math.min(width, height) / 2;
        float centerX=pl+radius+progressWidth;
        float centerY=pt+radius+progressWidth;

        arcBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        paint.setStrokeWidth(progressWidth);
        paint.setColor(trackColor);
        // An angle of -90 degrees is 12 o'clock; for example, progress 25 of max 100 sweeps 90
        // degrees and ends at 3 o'clock.
        canvas.drawArc(arcBounds, -90, 360, false, paint);

        paint.setColor(progressColor);
        canvas.drawArc(arcBounds, -90, 360*progress/max, false, paint);

        if(thumbDrawable != null) {
        	// Adding 270 turns the sweep into the angle of the arc's end point, where 0 is 3
        	// o'clock and angles grow clockwise. For example, progress 25 of 100 gives 360
        	// degrees, so the thumb is centred at (centerX + radius, centerY).
        	double radian = Math.toRadians(360*progress/max + 270);
            double sin = Math.sin(radian);
            double cos = Math.cos(radian);
            int thumbWidth = thumbDrawable.getIntrinsicWidth();
            int thumbHeight = thumbDrawable.getIntrinsicHeight();
            thumbDrawable.setBounds((int)(centerX + radius * cos) - thumbWidth/2, (int)(centerY + radius * sin) - thumbHeight/2,
            		(int)(centerX + radius * cos) + thumbWidth/2, (int)(centerY + radius * sin) + thumbHeight/2);
        	thumbDrawable.draw(canvas);
        }
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }
    
    public void setThumbDrawable(Drawable thumbDrawable) {
    	this.thumbDrawable = thumbDrawable;
        invalidate();
    }

    public void setMax(float max) {
        this.max = max;
        invalidate();
    }

    public void setProgressWidth(float progressWidth) {
        this.progressWidth = progressWidth;
        invalidate();
    }

    public void setForegroundColor(@ColorInt int color) {
        this.progressColor=color;
        invalidate();
    }

    /**
     * Overridden to recolour the track rather than set the view's background.
     */
    @Override
    public void setBackgroundColor(@ColorInt int color) {
        this.trackColor=color;
        invalidate();
    }
}
