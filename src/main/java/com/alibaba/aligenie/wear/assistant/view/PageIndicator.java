/*
 * Shows a centred horizontal row of page icons, with the current one fully opaque and the rest at
 * 40% alpha. The current position survives a change of icons, so the two setters may be called in
 * either order.
 */
package com.alibaba.aligenie.wear.assistant.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.alibaba.aligenie.wear.assistant.util.DimenUtils;

/**
 * A row of page icons, one per page; the current page's icon is opaque and the others are dimmed.
 */
public class PageIndicator extends LinearLayout {
    /**
     * Kept so that setIndicatorDrawables can apply the highlight again after rebuilding the
     * children.
     */
    private int currentItem;

    public PageIndicator(Context context) {
        this(context, null);
    }

    public PageIndicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * Replaces the icons; the current position is kept.
     */
    public void setIndicatorDrawables(Drawable[] drawables) {
        removeAllViews();
        int margin = (int) DimenUtils.dpToPx(2.0F);
        for (Drawable drawable : drawables) {
            ImageView icon = new ImageView(getContext());
            icon.setImageDrawable(drawable);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // 2dp on each side puts 4dp between neighbouring icons.
            lp.setMargins(margin, 0, margin, 0);
            addView(icon, lp);
        }
        setCurrentItem(currentItem);
    }

    public void setCurrentItem(int position) {
        currentItem = position;
        for (int idx = 0; idx < getChildCount(); ++idx) {
            // A position outside 0 to childCount - 1 leaves every icon dimmed, and it is still
            // stored as given.
            getChildAt(idx).setAlpha(idx == position ? 1.0F : 0.4F);
        }
    }
}
