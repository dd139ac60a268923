/*
 * Records navigation history as groups of fragments, each group ordered bottom to top. Pushes and
 * lookups use the last group, pushStack opens a new group, and popTop drops a group once it
 * empties, so searches never cross into the groups below. reuseTop and popTo match fragments by
 * class name, and removeFragment matches by identity. popTo tells the listener what it restores
 * and drops so the owner can update the real fragments.
 */
package com.alibaba.aligenie.wear.assistant.fragmentstack;

import java.util.ArrayList;
import java.util.Iterator;

public class FragmentStack {
    private StackListener listener;

    // 每个 stack 分组对应一个独立的 stack
    private ArrayList<RootFragment> currentStack;

    /**
     * The last group is the top one. The constructor seeds a base group so that addToTop has
     * somewhere to append.
     */
    private ArrayList<ArrayList<RootFragment>> stacks;

    public FragmentStack() {
        stacks = new ArrayList<>();
        if (currentStack == null) {
            currentStack = new ArrayList<>();
        }
        stacks.add(currentStack);
    }

    /**
     * No class check is made, and the call throws if there are no groups.
     */
    public void addToTop(RootFragment fragment) {
        stacks.get(stacks.size() - 1).add(fragment);
    }

    /**
     * reuse top fragment
     */
    public RootFragment reuseTop(RootFragment target) {
        // Compares only the top entry, by class name, so another instance of the same class
        // matches. Returns that existing instance and leaves target unused, or returns null after
        // pushing target.
        ArrayList<RootFragment> topStack = stacks.get(stacks.size() - 1);
        if (topStack.isEmpty()) {
            topStack.add(target);
            return null;
        }
        // in target stack, start from the top stack element
        RootFragment topFragment = topStack.get(topStack.size() - 1);
        if (topFragment.getClass().getName().equals(target.getClass().getName())) {
            return topFragment;
        } else {
            topStack.add(target);
            return null;
        }
    }

    /**
     * get top fragment
     */
    public RootFragment getTop() {
        int size = stacks.size();
        if (size > 0) {
            ArrayList<RootFragment> topStack = stacks.get(size - 1);
            if (topStack.size() > 0) {
                return topStack.get(topStack.size() - 1);
            }
        }
        return null;
    }

    /**
     * pop to fragment, if target not found, add target to stack
     */
    public RootFragment popTo(RootFragment target) {
        ArrayList<RootFragment> topStack = stacks.get(stacks.size() - 1);
        if (topStack.isEmpty()) {
            topStack.add(target);
            return null;
        }
        // only pop in current stack
        int tempIndex = 0;
        boolean isClear = false;
        // Scans from the bottom of the top group only, so the lowest fragment of target's class is
        // chosen.
        for (int i = 0; i <= topStack.size() - 1; i++) {
            if (topStack.get(i).getClass().getName()
                .equals(target.getClass().getName())) {
                isClear = true;
                tempIndex = i;
                break;
            }
        }
        if (!isClear) {
            topStack.add(target);
            return null;
        } else {
            // Example: with group [A, B, C] and a target of B's class, B is restored and C is
            // reported removed. The group becomes [A, B] and B is returned.
            RootFragment holder = topStack.get(tempIndex);
            if (null != this.listener) {
                this.listener.onFragmentRestored(topStack.get(tempIndex));
                // resume data to listener
                for (int i = topStack.size() - 1; i > tempIndex; i--) {
                    this.listener.onFragmentRemoved(topStack.get(i));
                }
                // clear data
                for (int i = topStack.size() - 1; i > tempIndex; i--) {
                    topStack.remove(i);
                }
            }
            return holder;
        }
    }

    /**
     * push new stack
     */
    public void pushStack(RootFragment target) {
        // The new group holds only target, so later reuseTop and popTo calls cannot reach
        // fragments beneath it.
        ArrayList<RootFragment> newStack = new ArrayList<>();
        newStack.add(target);
        stacks.add(newStack);
    }

    /**
     * pop top fragment from stack
     */
    public void popTop() {
        // Removing an emptied group lets getTop and getTopPair read the group below. An
        // already-empty top group is removed without popping a fragment.
        int topStackIndex = stacks.size() - 1;
        if (topStackIndex >= 0) {
            ArrayList<RootFragment> topStack = stacks.get(topStackIndex);
            if (topStack == null || topStack.isEmpty()) {
                // if top stack empty, remove it
                stacks.remove(topStack);
            } else {
                // top stack not empty, remove top fragment from it
                topStack.remove(topStack.size() - 1);
                if (topStack.isEmpty()) {
                    // remove empty stack
                    stacks.remove(topStack);
                }
            }
        } else {
            stacks.clear();
        }
    }

    /**
     * remove fragment from stacks
     *
     * @param targetFragment target fragment
     */
    public boolean removeFragment(RootFragment targetFragment) {
        // Matches by reference from the top group down and removes only the first hit. A group
        // emptied this way stays in place.
        for (int i = stacks.size() - 1; i >= 0; i--) {
            ArrayList<RootFragment> stack = stacks.get(i);
            if (stack == null || stack.isEmpty()) {
                continue;
            }
            Iterator<RootFragment> it = stack.iterator();
            while (it.hasNext()) {
                RootFragment next = it.next();
                if (next == targetFragment) {
                    it.remove();
                    return true;
                }
            }
        }
        return false;
    }

    protected void setListener(StackListener listener) {
        this.listener = listener;
    }

    /**
     * find top pair in stacks
     *
     * @return RootFragment[]
     */
    protected RootFragment[] getTopPair() {
        boolean hasFind = false;
        // Slot 0 is the top of the highest non-empty group, and slot 1 stays null when no other
        // fragment is held. Example: groups [[A], [B]] give {B, A}, and a single group [A] gives
        // {A, null}.
        RootFragment[] holder = new RootFragment[2];
        for (int i = stacks.size() - 1; i >= 0; i--) {
            ArrayList<RootFragment> stack = stacks.get(i);
            if (stack == null || stack.isEmpty()) {
                continue;
            }
            // top fragment
            if (hasFind) {
                holder[1] = stack.get(stack.size() - 1);
                break;
            }
            hasFind = true;
            holder[0] = stack.get(stack.size() - 1);
            if (stack.size() > 1) {
                holder[1] = stack.get(stack.size() - 2);
            }
        }
        return holder;
    }
}
