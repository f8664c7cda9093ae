/*
 * Gives the supplied list to FragmentPagerAdapter as its pages: position n is the list's n-th
 * fragment and the count is the list's size, both read from the list at each call rather than from
 * a copy.
 */
package com.company.community.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages over the fragments handed in, in their order.
 */
public class BaseMainAdapter extends FragmentPagerAdapter {
    private final List<? extends Fragment> fragments;

    public BaseMainAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
