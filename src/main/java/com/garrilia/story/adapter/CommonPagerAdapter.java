package com.garrilia.story.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
/**
 * Each entry supplies a title through getFirst() and a fragment through getSecond(), so a page's title and
 * fragment always come from the same index.
 */
public final class CommonPagerAdapter extends FragmentStatePagerAdapter {
    private List<Pair<String, Fragment>> pages = new ArrayList<>();

    @Override
    public CharSequence getPageTitle(int position) {
        return this.pages.get(position).getFirst();
    }

    @Override
    public Fragment getItem(int position) {
        return this.pages.get(position).getSecond();
    }

    @Override
    public int getCount() {
        return this.pages.size();
    }

    protected CommonPagerAdapter() {
        super(null);
    }
}
