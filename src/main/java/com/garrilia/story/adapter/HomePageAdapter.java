/*
 * Pages through home tabs, each wrapping a fragment, for a ViewPager. getItem serves the pager.
 * getFragment lets callers look up a tab's fragment without risking an out-of-range exception.
 * saveState returns null, so no page state is written.
 */
package com.garrilia.story.adapter;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
public final class HomePageAdapter extends FragmentStatePagerAdapter {
    private List<HomeTabData> pages;

    public HomePageAdapter(List<HomeTabData> pageList, FragmentManager fm, int behavior) {
        super(fm, behavior);
        Intrinsics.checkNotNullParameter(pageList, "pageList");
        Intrinsics.checkNotNullParameter(fm, "fm");
        this.pages = pageList;
    }

    @Override
    public Fragment getItem(int position) {
        return this.pages.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return this.pages.size();
    }

    public final Fragment getFragment(int position) {
        // Out-of-range positions return null instead of throwing: with three tabs, position 3 or
        // -1 gives null.
        if (position >= 0 && position <= this.pages.size() - 1) {
            return this.pages.get(position).getFragment();
        }
        return null;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
