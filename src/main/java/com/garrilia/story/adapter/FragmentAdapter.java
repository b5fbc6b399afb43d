/*
 * Pages through a caller-supplied list of fragments, giving the fragment at each index and the
 * list size as the page count. The list is kept by reference. saveState returns null, so this
 * adapter writes no saved page state.
 */
package com.garrilia.story.adapter;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
public final class FragmentAdapter extends FragmentStatePagerAdapter {
    private List<? extends Fragment> pages;

    /**
     * behavior is passed unchanged to FragmentStatePagerAdapter.
     */
    public FragmentAdapter(List<? extends Fragment> pageList, FragmentManager fm, int behavior) {
        super(fm, behavior);
        Intrinsics.checkNotNullParameter(pageList, "pageList");
        Intrinsics.checkNotNullParameter(fm, "fm");
        this.pages = pageList;
    }

    @Override
    public Fragment getItem(int position) {
        return this.pages.get(position);
    }

    @Override
    public int getCount() {
        return this.pages.size();
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
