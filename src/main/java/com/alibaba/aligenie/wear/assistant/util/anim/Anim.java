/*
 * Collects view animations from one or more AnimationBuilders into a single AnimatorSet that plays
 * them all together, and links Anim objects into a chain. animate() adds a builder, and start()
 * calls createAnimatorSet() to gather every builder's animators and apply this Anim's duration,
 * delay, interpolator and repeat settings. Anims linked through parentAnim and nextAnim are
 * started from the head, and AnimListener starts the next one when a set ends.
 */
package com.alibaba.aligenie.wear.assistant.util.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class Anim {
    @Retention(RetentionPolicy.SOURCE)
    public @interface RepeatMode {
    }

    /**
     * Holds one builder per animate() call, and all of their animators play together.
     */
    List<AnimationBuilder> animationBuilders = new ArrayList<AnimationBuilder>();

    AnimatorSet animatorSet;

    /**
     * Set on the whole AnimatorSet, which applies it to every child animator.
     */
    private long duration = 300;
    private long startDelay = 0;
    private Interpolator interpolator = new AccelerateDecelerateInterpolator();

    private int repeatCount = 0;
    private int repeatMode = ValueAnimator.RESTART;

    OnAnimStartListener startListener;
    OnAnimStopListener stopListener;

    /**
     * When non-null, start() waits for this view's next pre-draw pass before running the set.
     */
    View preDrawView = null;
    /**
     * parentAnim points back toward the head of a chain, and nextAnim is the Anim started when
     * this one ends.
     */
    Anim parentAnim = null;
    Anim nextAnim = null;

    public static AnimationBuilder play(View... views) {
        Anim anim = new Anim();
        return anim.animate(views);
    }

    public AnimationBuilder animate(View... views) {
        AnimationBuilder animationBuilder = new AnimationBuilder(this, views);
        this.animationBuilders.add(animationBuilder);
        return animationBuilder;
    }

    protected AnimatorSet createAnimatorSet() {
        List<Animator> animators
                = new ArrayList<Animator>();
        for (AnimationBuilder builder : animationBuilders) {
            List<Animator> currentAnimators = builder.getAnimators();
            if (builder.getInterpolator() != null) {
                for(Animator animator:currentAnimators){
                    animator.setInterpolator(builder.getInterpolator());
                }
            }
            animators.addAll(currentAnimators);
        }
        // Repeat settings are applied only to ValueAnimator instances.
        for (Animator animator : animators) {
            if (animator instanceof ValueAnimator) {
                ((ValueAnimator) animator).setRepeatCount(repeatCount);
                ((ValueAnimator) animator).setRepeatMode(repeatMode);
            }
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.setDuration(duration);
        animatorSet.setStartDelay(startDelay);

        if (interpolator != null) {
            animatorSet.setInterpolator(interpolator);
        }

        animatorSet.addListener(new AnimListener(this));
        return animatorSet;
    }

    public Anim start() {
        // A chained Anim defers to its parent so the chain starts from its head, and the set is
        // rebuilt on each start.
        if (parentAnim != null) {
            parentAnim.start();
        } else {
            animatorSet = createAnimatorSet();
            if (preDrawView != null) {
                preDrawView.getViewTreeObserver().addOnPreDrawListener(new PreDrawStarter(this));
            } else {
                animatorSet.start();
            }
        }

        return this;
    }

    public void cancel() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }

        // Unlinking nextAnim keeps a later end of this set from starting it again.
        if (nextAnim != null) {
            nextAnim.cancel();
            nextAnim = null;
        }
    }

    public Anim setDuration(long duration) {
        this.duration = duration;
        return this;
    }

}
