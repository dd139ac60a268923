/*
 * Passes a set's start and end on to the owning Anim's listeners. When the set ends, it also
 * resets the views' layer types and starts the chained nextAnim.
 */
package com.alibaba.aligenie.wear.assistant.util.anim;

import android.animation.Animator;

class AnimListener implements Animator.AnimatorListener {
    final Anim anim;

    AnimListener(Anim anim) {
        this.anim = anim;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        if (anim.startListener != null) {
            anim.startListener.onStart();
        }
    }

    @Override
    public void onAnimationEnd(Animator arg0) {
        if (anim.stopListener != null) {
            anim.stopListener.onStop();
        }

        for (int i = 0; i < anim.animationBuilders.size(); i++)
            anim.animationBuilders.get(i).resetLayerType();

        if (anim.nextAnim != null) {
            // Clearing parentAnim first keeps nextAnim.start() from going back to this finished
            // head and restarting it.
            anim.nextAnim.parentAnim = null;
            anim.nextAnim.start();
        }
    }

    @Override
    public void onAnimationCancel(Animator arg0) {
    }

    @Override
    public void onAnimationRepeat(Animator arg0) {
    }
}
