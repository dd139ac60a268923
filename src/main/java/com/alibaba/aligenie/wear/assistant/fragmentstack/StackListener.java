package com.alibaba.aligenie.wear.assistant.fragmentstack;

/**
 * Implemented by StackManager. FragmentStack calls it only from popTo.
 */
public interface StackListener {
    /**
     * when a fragment removed, need to remove it in fragment management
     */
    void onFragmentRemoved(RootFragment fragment);

    /**
     * when pop fragment, need to restore target fragment
     */
    void onFragmentRestored(RootFragment fragment);
}
