/*
 * Caches the cover image, title, description and new badge of a memory card, so MemoryAdapter can
 * fill them on each bind without searching the view tree again. The constructor throws through its
 * null checks if the inflated layout lacks any of these views.
 */
package com.garrilia.story.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.prime.story.android.R;

import kotlin.jvm.internal.Intrinsics;
public final class MemoryHolder extends RecyclerView.ViewHolder {
    /**
     * Kept for the view lookups after the first one, which all search from this root.
     */
    private final View rootView;
    private ImageView coverImage;
    private TextView titleView;
    private TextView descView;
    /**
     * Held as a plain View because the adapter only toggles its visibility.
     */
    private View newBadge;

    public MemoryHolder(View view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "view");
        this.rootView = view;
        // Each lookup is null-checked at once, so a layout that lacks a view fails here rather
        // than on a later bind.
        View findViewById = view.findViewById(R.id.q0);
        Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.img_memory_cover)");
        this.coverImage = (ImageView) findViewById;
        View findViewById2 = this.rootView.findViewById(R.id.ady);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "view.findViewById(R.id.tv_memory_title)");
        this.titleView = (TextView) findViewById2;
        View findViewById3 = this.rootView.findViewById(R.id.adx);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "view.findViewById(R.id.tv_memory_desc)");
        this.descView = (TextView) findViewById3;
        View findViewById4 = this.rootView.findViewById(R.id.aj5);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "view.findViewById(R.id.view_new)");
        this.newBadge = findViewById4;
    }

    public final ImageView getCoverImage() {
        return this.coverImage;
    }

    public final TextView getTitleView() {
        return this.titleView;
    }

    public final TextView getDescView() {
        return this.descView;
    }

    public final View getNewBadge() {
        return this.newBadge;
    }
}
