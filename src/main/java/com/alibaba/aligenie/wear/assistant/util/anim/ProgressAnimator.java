/*
 * Moves a float from startValue to endValue, or back, on Choreographer frame callbacks. Each
 * frame's value goes to the OnProgressUpdateListeners, and start, repeat, cancel and end are
 * reported to the Animator listeners. start() stamps a time window and posts the first callback,
 * and each doFrame() then reposts itself with a new value, opens the next pass through
 * postNextFrame(), or stops. cancel() and end() only change state that the next doFrame() reads,
 * so they take effect one frame later.
 */
package com.alibaba.aligenie.wear.assistant.util.anim;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.os.SystemClock;
import android.view.Choreographer;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;

/**
 * A Choreographer-driven animator that moves a float between two values and reports it to
 * OnProgressUpdateListeners. It is not a ValueAnimator.
 */
public class ProgressAnimator extends Animator implements Choreographer.FrameCallback {

    private static final TimeInterpolator DEFAULT_INTERPOLATOR
            = new AccelerateDecelerateInterpolator();

    /**
     * Becomes true only once a frame has produced a value, not when start() is called.
     */
    private boolean running = false;

    private boolean cancelled = false;

    private long startDelay = 0;
    private long endTime = 0;
    private long startTime = 0;

    /**
     * 循环次数，-1表示无限循环
     */
    private int repeatCount = 0;
    /**
     * Counts finished passes, and the animation ends once this exceeds repeatCount; for example, a
     * repeatCount of 2 gives three passes.
     */
    private int iteration = 0;

    // true表示递增
    private boolean reverse = false;

    /**
     * Defines what this animation should do when it reaches the end:
     * {@link ValueAnimator#RESTART} or {@link ValueAnimator#REVERSE}.
     * Only applied while repeating.
     */
    private int repeatMode = ValueAnimator.RESTART;

    private float startValue;
    private float endValue;
    private long duration;
    private TimeInterpolator interpolator = DEFAULT_INTERPOLATOR;

    ArrayList<OnProgressUpdateListener> updateListeners = null;
    /**
     * Choreographer.getInstance() needs a looper on the calling thread, so the animator must be
     * created on a looper thread, normally the UI thread.
     */
    private Choreographer choreographer = Choreographer.getInstance();

    @Override
    public Animator setDuration(long value) {
        // Goes through setProgressDuration(), so negative values throw here too.
        setProgressDuration(value);
        return this;
    }

    private ProgressAnimator() {
    }

    public static ProgressAnimator ofFloat(float startValue, float endValue) {
        ProgressAnimator animator = new ProgressAnimator();
        animator.startValue = startValue;
        animator.endValue = endValue;
        return animator;
    }

    public ProgressAnimator setProgressDuration(long value) {
        if (value < 0) {
            throw new IllegalArgumentException("Animators cannot have negative duration: " +
                    value);
        }
        duration = value;
        return this;
    }

    public void start() {
        reverse = true;
        cancelled = false;
        iteration = 0;
        // The window is stamped now, before the start delay, so the delay counts toward the first
        // pass's elapsed time.
        startTime = SystemClock.uptimeMillis();
        endTime = startTime + duration;
        choreographer.postFrameCallbackDelayed(this, startDelay);
        // Listeners are told about the start at once, even while the start delay is still pending.
        notifyStart();
    }

    private void postNextFrame() {
        // Each repeat opens a new window of length duration, measured from the current time.
        startTime = SystemClock.uptimeMillis();
        endTime = startTime + duration;
        choreographer.postFrameCallback(this);
    }

    @Override
    public void cancel() {
        // Only sets a flag; the next doFrame() reports the cancel and stops rescheduling.
        cancelled = true;
    }

    @Override
    public void end() {
        // Setting repeatCount to 0 and closing the window makes the next frame finish and report
        // end instead of repeating.
        repeatCount = 0;
        endTime = SystemClock.uptimeMillis();
    }

    @Override
    public long getStartDelay() {
        return startDelay;
    }

    @Override
    public void setStartDelay(long startDelay) {
        this.startDelay = startDelay < 0 ? 0 : startDelay;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public void setInterpolator(TimeInterpolator value) {
        if (value != null) {
            interpolator = value;
        } else {
            // A null interpolator gives linear progress rather than keeping the previous
            // interpolator.
            interpolator = new LinearInterpolator();
        }
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    public void setRepeatCount(int value) {
        repeatCount = value;
    }

    public void setRepeatMode(int value) {
        repeatMode = value;
    }


    public void doFrame(long frameTimeNanos) {
        if (cancelled) {
            running = false;
            notifyCancel();
            return;
        }

        // The check is strictly past the window, so a frame landing exactly on endTime still
        // produces a value.
        if (SystemClock.uptimeMillis() > endTime) {
            iteration++;
            // INFINITE never reaches the end, and with REVERSE the direction flips on every
            // repeat.
            if (repeatCount != ValueAnimator.INFINITE && iteration > repeatCount) {
                running = false;
                notifyEnd();
            } else {
                if (repeatMode == ValueAnimator.REVERSE) {
                    reverse = !reverse;
                }
                notifyRepeat();
                postNextFrame();
            }
            return;
        }

        // Computes the fraction of the window that has elapsed and then shapes it with the
        // interpolator. For example, going from 0 to 100 over 1000 ms, 250 ms gives 0.25, and the
        // default accelerate-decelerate curve maps that to about 0.146, so the value is 14.6 on
        // the way up or 85.4 on the way back.
        float interpolate = ((float) (SystemClock.uptimeMillis() - startTime)) * 1f / duration;
        interpolate = interpolator.getInterpolation(interpolate);
        float valueResult;

        if (reverse) {
            valueResult = (endValue - startValue) * interpolate + startValue;
        } else {
            valueResult = endValue - (endValue - startValue) * interpolate;
        }

        running = true;
        // The next frame is posted before listeners are notified, so a cancel issued from a
        // listener is picked up on the next frame.
        choreographer.postFrameCallback(this);
        if (updateListeners != null) {
            final int numListeners = updateListeners.size();
            for (int i = 0; i < numListeners; ++i) {
                updateListeners.get(i).onProgressUpdate(valueResult);
            }
        }
    }

    private void notifyEnd() {
        // getListeners() returns null until an AnimatorListener has been added.
        if (getListeners() == null) {
            return;
        }

        for (AnimatorListener listener : getListeners()) {
            listener.onAnimationEnd(this);
        }
    }

    private void notifyCancel() {
        if (getListeners() == null) {
            return;
        }

        for (AnimatorListener listener : getListeners()) {
            listener.onAnimationCancel(this);
        }
    }

    private void notifyStart() {
        if (getListeners() == null) {
            return;
        }

        for (AnimatorListener listener : getListeners()) {
            listener.onAnimationStart(this);
        }
    }

    private void notifyRepeat() {
        if (getListeners() == null) {
            return;
        }

        for (AnimatorListener listener : getListeners()) {
            listener.onAnimationRepeat(this);
        }
    }

    public void addProgressListener(OnProgressUpdateListener listener) {
        if (updateListeners == null) {
            updateListeners = new ArrayList<>();
        }
        updateListeners.add(listener);
    }

    public void removeAllProgressListeners(){
        if(updateListeners==null) {
            return;
        }
        updateListeners.clear();
        // Setting the list to null lets doFrame() skip the listener loop until a listener is added
        // again.
        updateListeners=null;
    }

    public interface OnProgressUpdateListener {
        void onProgressUpdate(float currentValue);
    }

}
