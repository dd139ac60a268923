package com.alibaba.aligenie.wear.assistant;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.alibaba.aligenie.wear.assistant.biz.home.SubActivity;
import com.alibaba.aligenie.wear.assistant.fragmentstack.RootFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Opening the app's pages as a watch's launcher does, and seeing the one in front. */
public final class Pages {
    private Pages() {
    }

    /** SubActivity with the fragment's class as path, and the page's arguments (or none). */
    public static ActivityController<SubActivity> open(Class<?> page, Bundle args) {
        // SubActivity is given the fragment to show as a class name in the "path" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubActivity.class)
                .putExtra("path", page.getName());
        // The arguments are merged in after "path", so an argument keyed "path" would replace it.
        if (args != null) {
            intent.putExtras(args);
        }
        return Robolectric.buildActivity(SubActivity.class, intent).setup();
    }

    /**
     * Unchecked: if T does not match the top fragment's class, the cast fails where the caller
     * assigns the result.
     */
    @SuppressWarnings("unchecked")
    public static <T extends RootFragment> T top(ActivityController<SubActivity> page) {
        return (T) page.get().stackManager.getTopFragment();
    }

    /**
     * Lets this test's view models get this test's application: AndroidX keeps the first
     * application it is given in a static factory (a process has only one).
     */
    public static void freshViewModels() {
        // Call this before the test makes its first view model.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
    }
}
