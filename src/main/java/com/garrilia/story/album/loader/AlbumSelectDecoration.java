/*
 * Adds a left inset, taken from a dimension resource, to the item at adapter position 0 only;
 * every other item gets no offset.
 */
package com.garrilia.story.album.loader;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.prime.story.android.R;

public class AlbumSelectDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int pos = parent.getChildAdapterPosition(view);
        if (pos == 0) {
            outRect.left = view.getContext().getResources().getDimensionPixelSize(R.dimen.m);
        }

    }


}
