/*
 * RecyclerView adapter for a drag-sortable strip of thumbnails loaded from each item's path.
 * Adapter positions map directly to list indices, but position 0 is always drawn as an empty
 * spacer sized by setPlaceholderWidth, so list entry 0 is never shown as an image. Drag moves swap
 * list entries in place. The drag listener receives positions shifted down by one, so for the
 * listener the first thumbnail is index 0.
 */
package com.veltatix.myvideo.view;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.prime.story.android.R;

import com.veltatix.base.utils.ImageLoader;
import com.veltatix.base.view.dragview.CustomItemTouchHandler;
import com.veltatix.engine.view.MultiThumbnailSequenceView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Drag-sortable thumbnail list; position 0 is a blank placeholder whose width is set by
 * {@link #setPlaceholderWidth(int)}.
 */
public class RvItemTouchAdapter extends CustomItemTouchHandler.ItemTouchAdapterImpl {

    private int placeholderWidth = 0;
    private Context context;
    private ArrayList<MultiThumbnailSequenceView.ThumbnailInfo> items = null;
    private final LayoutInflater inflater;
    private OnItemDragListener dragListener;
    private ImageLoader.Options imageOptions;

    public RvItemTouchAdapter(Context context, ArrayList<MultiThumbnailSequenceView.ThumbnailInfo> mImages) {
        this.context = context;
        this.items = mImages;
        this.inflater = LayoutInflater.from(context);
        // Options shared by every load: center crop, a placeholder image, and no animation.
        imageOptions = new ImageLoader.Options().centerCrop().placeholder(R.mipmap.ac).dontAnimate();
    }

    public void setDragListener(OnItemDragListener dragListener) {
        this.dragListener = dragListener;
    }

    /**
     * The list is replaced by reference rather than copied, and every row is rebuilt.
     */
    public void setItems(ArrayList<MultiThumbnailSequenceView.ThumbnailInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }


    public void setPlaceholderWidth(int width) {
        placeholderWidth = width;
        // Only row 0 is refreshed, because it is the only view that depends on this width.
        notifyItemChanged(0);
    }

    @Override
    public int getItemViewType(int position) {
        int type = 1;
        if (position == 0) {
            type = 0;
        }
        return type;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        if (dragListener != null) {
            // The listener gets both positions minus one, so a move from row 2 to row 3 is
            // reported as 1 to 2. The swap itself uses the raw positions on the full list.
            dragListener.onItemDragMoving(fromPosition - 1, toPosition - 1);
        }
        Log.e("DRAG", "onItemMove 1111111111111 " + (fromPosition - 1) + "---- " + (toPosition - 1));
        Collections.swap(items, fromPosition, toPosition);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View placeholder = new View(context);
        if (viewType == 0) {
            // The spacer is sized here and again in onBindViewHolder, so a width changed later
            // still applies when row 0 is rebound.
            placeholder.setLayoutParams(new ViewGroup.LayoutParams(placeholderWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            return new PlaceholderHolder(placeholder);
        }
        if (viewType == 1) {

            return new ImageViewHolder(inflater.inflate(R.layout.f5, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof PlaceholderHolder) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(placeholderWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            holder.itemView.setLayoutParams(layoutParams);
        } else if (holder instanceof ImageViewHolder) {
            // The position indexes the list directly, so list entry 0 only counts toward the item
            // total and is never loaded.
            String url = items.get(position).path;
            ImageLoader.loadUrl(context, url, ((ImageViewHolder) holder).imageView, imageOptions);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class PlaceholderHolder extends RecyclerView.ViewHolder {

        public PlaceholderHolder(View itemView) {
            super(itemView);
        }
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ph);
        }
    }

    public interface OnItemDragListener {
        void onItemDragMoving(int fromPosition, int toPosition);
    }
}
