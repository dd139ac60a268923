/*
 * Gathers animators for one group of views on behalf of an Anim, which collects them through
 * getAnimators() when it builds its set. Value updates create one float ValueAnimator per view and
 * pass each frame's value to a ViewValueUpdater. Duration and start go through the owning Anim, so
 * they affect all of its builders.
 */
package com.alibaba.aligenie.wear.assistant.util.anim;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

public class AnimationBuilder {
    private final Anim anim;
    private final List<Animator> animators = new ArrayList<Animator>();
    private final View[] views;
    private Interpolator interpolator = null;

    public AnimationBuilder(Anim anim, View... views) {
        this.anim = anim;
        this.views = views;
    }

    protected AnimationBuilder addAnimator(Animator animator) {
        animators.add(animator);
        return this;
    }

    public void resetLayerType() {
        for (View view : views) {
            view.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }

    public AnimationBuilder addValueUpdate(final ViewValueUpdater update, float... values) {
        for (final View view : views) {
            // Each view gets its own animator over the same values; for example, two views with
            // values 0 and 40 give two animators that each run from 0 to 40.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(values);
            if (update != null) {
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        update.update(view, (Float) animation.getAnimatedValue());
                    }
                });
            }
            addAnimator(valueAnimator);
        }

        return this;
    }

    public AnimationBuilder setTopMargin(float... values) {
        addValueUpdate(new ViewValueUpdater() {
            @Override
            public void update(View view, float value) {
                // The view's layout params must be MarginLayoutParams or this cast throws, and
                // requestLayout() is needed for the new margin to take effect.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                params.topMargin = (int) value;
                view.requestLayout();
            }
        }, values);
        return this;
    }

    public List<Animator> getAnimators() {
        return animators;
    }

    public AnimationBuilder setDuration(long duration) {
        anim.setDuration(duration);
        return this;
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }

    /**
     * Returns the Anim rather than this builder so the caller can cancel it later.
     */
    public Anim start() {
        anim.start();
        return anim;
    }
}
