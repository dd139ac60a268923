/*
 * Base activity that hosts the whole fragment stack in one full-screen FrameLayout and hands
 * navigation to a StackManager. onCreate builds the container, creates the StackManager and pushes
 * the subclass's root fragment with the launch extras. onNewIntent routes a new root through
 * single-task navigation.
 */
package com.alibaba.aligenie.wear.assistant.fragmentstack;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.aligenie.wear.assistant.R;

public abstract class RootActivity extends FragmentActivity {
    protected FrameLayout container;
    public StackManager stackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化工作
        onPreInit(savedInstanceState);
        // 初始化 rootView
        container = new FrameLayout(this);
        container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // StackManager adds, replaces and removes fragments in the view with this id, so the
        // container must carry it before any transaction runs.
        container.setId(R.id.fragment_stack_activity_rootView);
        container.setBackgroundResource(R.drawable.bg_fragment_stack);
        setContentView(container);
        // 初始化导航
        stackManager = new StackManager(this);
        // 初始化 RootFragment
        Intent intent = getIntent();
        final RootFragment rootFragment = createRootFragment(intent);
        if (rootFragment == null) {
            throw new RuntimeException("RootFragment is null");
        }
        rootFragment.setArguments(intent.getExtras());
        stackManager.pushRootFragment(rootFragment);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        final RootFragment rootFragment = createRootFragment(intent);
        if (rootFragment == null) {
            throw new RuntimeException("RootFragment is null");
        }
        RootFragment topFragment = stackManager.getTopFragment();
        if (topFragment != null) {
            // Single-task mode reuses a fragment of the same class already in the top group and
            // drops the fragments above it. That mode also stays in force for later default
            // navigations. Nothing happens when the stack is empty.
            stackManager.navigate(topFragment, rootFragment, intent.getExtras(), StackManager.STACK_MODE_SINGLE_TASK);
        }
    }

    public void onPreInit(Bundle savedInstanceState) {
        // 子类根据业务情况可扩展
    }

    /**
     * 创建 RootFragment
     */
    abstract protected RootFragment createRootFragment(Intent intent);
}
