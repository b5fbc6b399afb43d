/*
 * Serves the given list's fragments as pager pages by position, and the page count follows the
 * list's size. The list is held as passed, so changes made to it later show in the pager.
 */
package com.veltatix.base.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a pager made of given fragments.
 */
public class CommonFragmentAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public CommonFragmentAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        // Only the visible page's fragment is resumed; the other pages stay at most started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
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
