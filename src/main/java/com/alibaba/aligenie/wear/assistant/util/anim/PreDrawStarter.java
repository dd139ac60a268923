/*
 * Starts an Anim's prepared set on the view's first pre-draw and then removes itself so it fires
 * only once. Returning false skips drawing that frame.
 */
package com.alibaba.aligenie.wear.assistant.util.anim;

import android.view.ViewTreeObserver;

class PreDrawStarter implements ViewTreeObserver.OnPreDrawListener {
    final Anim anim;

    PreDrawStarter(Anim anim) {
        this.anim = anim;
    }

    @Override
    public boolean onPreDraw() {
        anim.animatorSet.start();
        anim.preDrawView.getViewTreeObserver().removeOnPreDrawListener(this);
        return false;
    }
}
