/*
 * Carries out navigation for one activity: each call updates the FragmentStack, then commits
 * matching FragmentManager transactions on the shared container view. navigate either adds the new
 * fragment and hides the current one, or reuses an instance already in the stack and calls its
 * onNewIntent. onBackPressed removes the top fragment and shows the one beneath it. As the stack's
 * listener, it applies the shows and removals that popTo reports, and one timestamp debounces
 * switches.
 */
package com.alibaba.aligenie.wear.assistant.fragmentstack;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.aligenie.wear.assistant.R;

public class StackManager implements StackListener {
    private final FragmentActivity activity;
    private FragmentStack stack;

    public @interface StackMode {}

    public static final int STACK_MODE_NORMAL = 20;

    public static final int STACK_MODE_SINGLE_TOP = 18;
    public static final int STACK_MODE_SINGLE_TASK = 19;
    public static final int STACK_MODE_DEFAULT = 21;

    // 切换时间间隔
    private long transitionIntervalMs = 500L;

    /**
     * Set only when switchFragment commits. The reuse paths and pushRootFragment leave it
     * unchanged.
     */
    private long lastSwitchTime;
    /**
     * Starts at 0, which matches no mode constant, so navigation takes the default branch until a
     * real mode is passed. A mode passed once stays in force for later calls made with
     * STACK_MODE_DEFAULT.
     */
    private int stackMode;

    public StackManager(FragmentActivity activity) {
        stack = new FragmentStack();
        stack.setListener(this);
        this.activity = activity;
    }

    public void pushRootFragment(RootFragment targetFragment) {
        // 启用过渡动画
        FragmentTransaction transaction = this.activity.getSupportFragmentManager()
            .beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Replace takes out whatever fragment the container holds, and the class name becomes the
        // tag.
        transaction.replace(R.id.fragment_stack_activity_rootView, (Fragment)targetFragment, targetFragment.getClass().getName());
        transaction.commit();
        stack.addToTop(targetFragment);
    }

    public RootFragment getTopFragment() {
        return stack.getTop();
    }

    /**
     * 切换 Fragment
     */
    private void switchFragment(Fragment from, Fragment to) {
        // 添加防抖
        if (System.currentTimeMillis() - lastSwitchTime > transitionIntervalMs) {
            lastSwitchTime = System.currentTimeMillis();
            FragmentTransaction fragmentTxn = activity.getSupportFragmentManager().beginTransaction();
            // Adding instead of replacing keeps from alive and hidden, so back navigation or a
            // restore can show it again with its state.
            fragmentTxn.add(R.id.fragment_stack_activity_rootView, to, to.getClass().getName());
            fragmentTxn.hide(from);
            fragmentTxn.commit();
        }
    }

    /**
     * 跳转
     */
    public void navigate(RootFragment from, RootFragment to, Bundle bundle, @StackMode int mode) {
        // 防抖：间隔内的跳转整体忽略，保持 stack 与 Fragment 一致
        if (System.currentTimeMillis() - lastSwitchTime <= transitionIntervalMs) {
            return;
        }
        // the priority of setting is high, if not set, the priority of stackMode is low.
        if (mode != STACK_MODE_DEFAULT) {
            this.stackMode = mode;
        }
        // 打开新Fragment，传递参数
        if (bundle != null) {
            to.setArguments(bundle);
        }
        // Example: navigate(a, b, null, STACK_MODE_SINGLE_TOP) followed by navigateDefault(b, c,
        // null) still runs the single-top branch for c.
        switch (stackMode) {
            case STACK_MODE_NORMAL:
                // Opens a new group, so later single-top and single-task lookups only see
                // fragments from here up.
                stack.pushStack(to);
                switchFragment(from, to);
                break;
            case STACK_MODE_SINGLE_TOP:
                RootFragment reuseFragment = stack.reuseTop(to);
                if (reuseFragment == null) {
                    switchFragment(from, to);
                } else {
                    // try to reuse existing fragment instance
                    if (bundle != null) {
                        // 复用 Fragment 时需要重新 set arguments 值
                        reuseFragment.setArguments(bundle);
                    }
                    // The reused instance stays in place, to is dropped, and no transaction is
                    // committed.
                    reuseFragment.onNewIntent();
                }
                break;
            case STACK_MODE_SINGLE_TASK:
                // popTo has already shown the found fragment and removed those above it through
                // the listener callbacks.
                RootFragment existFragment = stack.popTo(to);
                if (existFragment == null) {
                    switchFragment(from, to);
                } else {
                    if (bundle != null) {
                        // 复用 Fragment 时需要重新 set arguments 值
                        existFragment.setArguments(bundle);
                    }
                    existFragment.onNewIntent();
                }
                break;
            default: // default mode
                stack.addToTop(to);
                switchFragment(from, to);
                break;
        }
    }

    public void navigateDefault(RootFragment from, RootFragment to, Bundle bundle) {
        navigate(from, to, bundle, STACK_MODE_DEFAULT);
    }

    public void removeFragment(RootFragment targetFragment) {
        // 当 StackManager 调用 stack 中的 popTo 逻辑时会自动回调该方法
        if (this.stack.removeFragment(targetFragment)) {
            FragmentTransaction transaction = this.activity.getSupportFragmentManager().beginTransaction();
            transaction.remove((Fragment)targetFragment);
            transaction.commit();
        }
    }

    public boolean onBackPressed() {
        // Returns true when the top fragment was removed and the one beneath it shown. With one
        // fragment left, the activity finishes and false is returned without popping the stack.
        // With none, false is returned.
        RootFragment[] holder = this.stack.getTopPair();
        RootFragment topFragment = holder[0];
        RootFragment preFragment = holder[1];

        if (topFragment != null) {
            FragmentTransaction transaction = this.activity.getSupportFragmentManager().beginTransaction();
            // remove top fragment
            transaction.remove((Fragment)topFragment);
            if (preFragment != null) {
                // restore pre fragment
                transaction.show((Fragment)preFragment);
                transaction.commit();
                this.stack.popTop();
            } else {
                // close activity
                this.activity.finish();
                return false;
            }
            return true;
        }
        return false;
    }

    /**** StackListener ****/
    @Override
    public void onFragmentRemoved(RootFragment targetFragment) {
        removeFragment(targetFragment);
    }

    @Override
    public void onFragmentRestored(RootFragment targetFragment) {
        FragmentTransaction transaction = this.activity.getSupportFragmentManager().beginTransaction();
        // Fragments left behind by switchFragment are hidden, so restoring one only needs a show.
        transaction.show((Fragment)targetFragment);
        transaction.commit();
    }
}
