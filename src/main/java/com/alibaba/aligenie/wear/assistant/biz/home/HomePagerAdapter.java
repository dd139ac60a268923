/*
 * Turns HomeViewModel's list of fragment classes into ViewPager2 pages and creates each fragment
 * by reflection. Each page's id comes from its class's hashCode, so when one class replaces
 * another at the same position, the pager treats it as a different item.
 */
package com.alibaba.aligenie.wear.assistant.biz.home;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomePagerAdapter extends FragmentStateAdapter {
    private static final String TAG = HomePagerAdapter.class.getSimpleName();

    private List<Class<? extends Fragment>> fragmentClasses = new ArrayList();
    /**
     * Runs parallel to fragmentClasses: itemIds.get(i) is the id of fragmentClasses.get(i).
     */
    private List<Long> itemIds = new ArrayList<>();

    public HomePagerAdapter(FragmentActivity activity) {
        super(activity);
    }

    public void setFragments(List<Class<? extends Fragment>> fragmentClasses) {
        this.fragmentClasses.clear();
        itemIds.clear();

        this.fragmentClasses.addAll(fragmentClasses);

        for (Class<? extends Fragment> clz : fragmentClasses) {
            itemIds.add((long) clz.hashCode());
        }

        // Refreshes the whole pager; with the ids above, FragmentStateAdapter keeps fragments
        // whose class is still listed and drops the rest.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        Class<? extends Fragment> clz = fragmentClasses.get(position);
        Fragment fragment = null;
        try {
            // Each listed class needs an accessible no-argument constructor.
            fragment = clz.newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
        }
        return fragment;
    }

    @Override
    public int getItemCount() {
        return fragmentClasses.size();
    }

    @Override
    public long getItemId(int position) {
        return itemIds.get(position);
    }

    @Override
    public boolean containsItem(long itemId) {
        return itemIds.contains(itemId);
    }
}
