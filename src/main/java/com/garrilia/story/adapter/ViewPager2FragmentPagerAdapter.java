/*
 * Feeds a ViewPager2 from a list of pairs, each holding a key of type T and its fragment. The page
 * count is the size of the list, and each page shows the fragment stored in its pair.
 */
package com.garrilia.story.adapter;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.Pair;
public final class ViewPager2FragmentPagerAdapter<T> extends FragmentStateAdapter {
    private final List<Pair<T, Fragment>> items;

    public ViewPager2FragmentPagerAdapter(List<? extends Pair<? extends T, ? extends Fragment>> list, Fragment fragment) {
        super(fragment);
        // The caller's list is kept by reference, not copied. The unchecked cast only changes its
        // generic type, so later changes to that list change the pages.
        this.items = (List<Pair<T, Fragment>>) (List) list;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public Fragment createFragment(int position) {
        // Returns the stored fragment instance itself. A position outside the list throws, as
        // List.get does.
        return (Fragment) this.items.get(position).getSecond();
    }

    public final Fragment getFragment(int position) {
        // Unlike createFragment, a position outside the list returns null here instead of
        // throwing.
        Pair pair = (Pair) CollectionsKt.getOrNull(this.items, position);
        if (pair == null) {
            return null;
        }
        return (Fragment) pair.getSecond();
    }
}
