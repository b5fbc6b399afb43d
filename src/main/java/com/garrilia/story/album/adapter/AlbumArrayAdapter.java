/*
 * Binds Album objects to list rows and reuses each row through a holder stored in the view's tag.
 * The constructor reads the layout direction and a placeholder drawable, and setStyle reads them
 * again. getView uses the direction only when it inflates a new row, and uses the placeholder when
 * it loads the cover of a non-special album through GlideImageLoader. Special albums show a fixed
 * drawable and hide a zero count. Other albums always show their count and a loaded cover.
 */
package com.garrilia.story.album.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.prime.story.android.R;

import com.garrilia.story.album.loader.Album;

import story.presenter.GlideImageLoader;

public class AlbumArrayAdapter extends ArrayAdapter<Album> {
    /**
     * This is applied only when a row is first inflated, so a recycled row keeps the mirroring it
     * received at inflation.
     */
    private boolean isRtl = false;
    private Drawable placeholder;
    private int style = 1;

    public AlbumArrayAdapter(Context context, int i) {
        super(context, i);
        this.isRtl = context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        this.placeholder = context.getDrawable(R.drawable.jv);
    }

    public void setStyle(int style) {
        this.style = style;
        // The direction and placeholder are re-read from the current context, so they follow the
        // configuration at the time of the call.
        this.isRtl = getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        this.placeholder = getContext().getDrawable(R.drawable.jv);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ItemViewHolder itemViewHolder;
        // A new row is inflated only when there is nothing to recycle. Storing the holder in the
        // tag lets later calls skip the findViewById lookups.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.aw, viewGroup, false);
            View findViewById = view.findViewById(R.id.sk);
            if (this.isRtl) {
                // A scaleX of -1 mirrors this child horizontally for right-to-left layouts. It is
                // needed only here because recycled rows already carry it.
                findViewById.setScaleX(-1.0f);
            }
            itemViewHolder = new ItemViewHolder(view);
            view.setTag(itemViewHolder);
        } else {
            itemViewHolder = (ItemViewHolder) view.getTag();
        }
        itemViewHolder.title.setText(getItem(i).getDisplayName(getContext()));
        // For a special album (type 3) the count appears only when it is positive: a count of 5
        // shows "5" and a count of 0 shows empty text. No image is loaded.
        if (getItem(i).isSpecial()) {
            if (getItem(i).getCount() > 0) {
                itemViewHolder.count.setText(String.valueOf(getItem(i).getCount()));
            } else {
                itemViewHolder.count.setText("");
            }
            itemViewHolder.thumbnail.setImageResource(R.drawable.wb);
        } else {
            // A non-special album shows its count even when it is 0. Its cover is loaded from
            // getUri at the dimension's pixel size, with the placeholder shown meanwhile.
            itemViewHolder.count.setText(String.valueOf(getItem(i).getCount()));
            new GlideImageLoader().loadImage(getContext(), getContext().getResources().getDimensionPixelSize(R.dimen.a7y), this.placeholder, itemViewHolder.thumbnail, getItem(i).getUri());
        }
        return view;
    }

    /**
     * Extends RecyclerView.ViewHolder only to hold the three views. ArrayAdapter reaches it
     * through the row's tag.
     */
    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView count;
        private TextView title;
        private ImageView thumbnail;

        ItemViewHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.bk);
            this.count = (TextView) view.findViewById(R.id.bj);
            this.thumbnail = (ImageView) view.findViewById(R.id.bh);
        }
    }
}
