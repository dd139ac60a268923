/*
 * Treats the end of an animation on the image recognition page as a timeout. It notifies the
 * fragment's view model and records a timeout control event under the fragment's page name and
 * spm.
 */
package com.alibaba.aligenie.wear.assistant.biz.multiapp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.alibaba.aligenie.wear.assistant.tracking.TrackingHelper;

class RecognizeImageTimeoutListener extends AnimatorListenerAdapter {

    final RecognizeImageFragment fragment;

    RecognizeImageTimeoutListener(RecognizeImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fragment.viewModel.onTimeout();
        TrackingHelper.trackControlClick(fragment.getPageName(), "recognize_image_timeout", null, fragment.getPageSpm());
    }
}
