/*
 * Dims its whole area with a translucent black layer and, when a hollow view is set, cuts a
 * rounded-corner hole matching that view's bounds. Drawing goes into an offscreen layer, so the
 * CLEAR transfer mode erases only the dim fill and not what lies beneath this view.
 */
package com.alibaba.aligenie.wear.assistant.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class MaskView extends View {
    private Paint paint;
    private Xfermode xfermode;

    private RectF rect;
    private Path path;

    private View hollowView;

    public MaskView(Context context) {
        this(context, null);
    }

    public MaskView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaskView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

        rect = new RectF();
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();
        paint.setColor(Color.parseColor("#B3000000"));
        // saveLayer() gives an offscreen buffer, and pixels cleared inside it stay transparent
        // when the layer is composited back.
        int cnt = canvas.saveLayer(0, 0, width, height, paint, Canvas.ALL_SAVE_FLAG);
        canvas.drawRect(0, 0, width, height, paint);
        if (hollowView != null) {
            paint.setXfermode(xfermode);
            // getLeft() and getTop() are relative to the hollow view's parent, so the hole lines
            // up only when that parent shares this view's coordinate space.
            rect.set(hollowView.getLeft(),
                    hollowView.getTop(),
                    hollowView.getLeft() + hollowView.getWidth(),
                    hollowView.getTop() + hollowView.getHeight());
            canvas.drawRoundRect(rect, 10, 10, paint);
            // Reset so that the next fill is not drawn with CLEAR.
            paint.setXfermode(null);
        }
        canvas.restoreToCount(cnt);
    }

    public void setDisplayHollowGuidView(View v) {
        hollowView = v;
        invalidate();
    }
}
