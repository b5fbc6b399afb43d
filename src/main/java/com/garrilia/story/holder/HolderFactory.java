/*
 * Inflates the row layouts for the two subscription lists and wraps each in its holder, handing
 * the adapter along so the holder can read the selected index and report clicks back.
 */
package com.garrilia.story.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.prime.story.android.R;

import com.garrilia.story.adapter.PopSubsAdapter;
import com.garrilia.story.adapter.SubsAdapter;

public final class HolderFactory {


    public static final SubHolder createSubHolder(SubsAdapter subsAdapter, ViewGroup parent) {
        // The parent is passed so the layout's params resolve against it, while attachToRoot false
        // leaves attaching the row to RecyclerView.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub, parent, false);
        return new SubHolder(subsAdapter, inflate);
    }


    public static final PopSubHolder createPopSubHolder(PopSubsAdapter subsAdapter, ViewGroup parent) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pop_sub, parent, false);
        return new PopSubHolder(subsAdapter, inflate);
    }
}
