package com.alibaba.aligenie.wear.assistant.fragmentstack;

import androidx.fragment.app.Fragment;

/**
 * A page of the fragment stack. Pages are created by class name, so each needs a public no-arg
 * constructor.
 */
public class RootFragment extends Fragment {

    /**
     * Android re-creates fragments by class name on restore, which needs this public empty
     * constructor.
     */
    public RootFragment() {
    }

    /**
     * Called when StackManager shows this instance again for a new navigation instead of a new
     * one; the new arguments are already set.
     */
    public void onNewIntent() {
    }
}
