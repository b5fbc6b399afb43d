/*
 * Feeds a RecyclerView with filter thumbnails and tracks a single selected row. setFilters
 * replaces the backing list and redraws every row. indexOfName or a tap changes selectedPosition
 * through setSelectedPosition, which rebinds the old and new rows so that each holder's bind reads
 * the shared position and redraws its highlight. Taps pass through ClickGuard, and when they pick
 * a new row they report the Resource and its index to onFilterSelected. Row 0 is drawn with a
 * fixed drawable and padding instead of a preview URL.
 */
package com.garrilia.story.vieka.widget;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.prime.story.android.R;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.garrilia.story.bean.Resource;
import com.garrilia.story.utils.ImageLoader;
import com.garrilia.story.widget.CircleProgressBar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import story.presenter.ClickGuard;
import story.presenter.ScreenUtil;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class StoryEditFilterAdapter extends RecyclerView.Adapter<StoryEditFilterAdapter.StoryEditFilterHolder> {

    /**
     * Receives the chosen Resource and its index. It is only called for a tap on a row other than
     * the current selection.
     */
    private Function2<? super Resource, ? super Integer, Unit> onFilterSelected;

    /**
     * A value of -1 means no row is selected, so bind highlights nothing until indexOfName or a
     * tap sets a position.
     */
    private int selectedPosition = -1;


    /**
     * setFilters copies the caller's items into this list, so later adds or removes on the
     * caller's list do not show up here.
     */
    private final ArrayList<Resource> filters = new ArrayList();

    @Override
    public void onBindViewHolder(StoryEditFilterHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public StoryEditFilterHolder onCreateViewHolder(ViewGroup group, int viewType) {
        return createHolder(group, viewType);
    }

    public final void setOnFilterSelected(Function2<? super Resource, ? super Integer, Unit> onFilterSelected) {
        this.onFilterSelected = onFilterSelected;
    }

    /**
     * Clears before adding, so a second call replaces the list rather than appending to it.
     * selectedPosition is left unchanged, even if it now points at a different filter or past the
     * end.
     */
    public final void setFilters(List<Resource> list) {
        this.filters.clear();
        this.filters.addAll((Collection) list);
        this.notifyDataSetChanged();
    }

    /**
     * Bounds-checked lookup. With 3 filters, indexes 0 to 2 return an item, while -1 or 3 return
     * null instead of throwing.
     */
    public final Resource getFilter(int index) {
        Resource filter;
        if (index >= 0) {
            if (index < this.filters.size()) {
                filter = (Resource) this.filters.get(index);
                return filter;
            }
        }

        filter = null;
        return filter;
    }

    public StoryEditFilterHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fr, parent, false);
        return new StoryEditFilterAdapter.StoryEditFilterHolder(view);
    }

    public void bindHolder(StoryEditFilterHolder holder, int position) {
        // Unlike getFilter, this reads the list directly and relies on RecyclerView passing a
        // position below getItemCount.
        Object item = this.filters.get(position);
        holder.bind((Resource) item, position);
    }

    @Override
    public int getItemCount() {
        return this.filters.size();
    }

    /**
     * Does nothing when ClickGuard.canClick() is false or the row is already selected, so repeated
     * taps on the same filter fire the callback once. The position is stored before the callback
     * runs.
     */
    private final void selectItem(int position) {
        if (ClickGuard.canClick()) {
            if (position != this.selectedPosition) {
                this.setSelectedPosition(position);
                Function2<? super Resource, ? super Integer, Unit> callback = this.onFilterSelected;
                if (callback != null) {
                    Resource item = this.filters.get(position);
                    callback.invoke(item, position);
                }
            }
        }
    }

    /**
     * 选中名称匹配的滤镜，找不到时选中第一个，返回选中的位置
     */
    public final int indexOfName(String name) {
        // Starts at 0 so that when no name matches, row 0 is selected. Example: with names [a, b,
        // c], "c" stops at idx 2, while "z" runs off the end and keeps 0.
        int selected = 0;
        int idx = 0;
        Iterator iterator = this.filters.iterator();

        while (iterator.hasNext()) {
            Object item = iterator.next();
            // idx only turns negative after counting past Integer.MAX_VALUE, and in that case the
            // Kotlin helper throws instead of returning a wrong index.
            if (idx < 0) {
                CollectionsKt.throwIndexOverflow();
            }

            // Intrinsics.areEqual handles null, so a null name matches the first filter whose name
            // is null.
            if (Intrinsics.areEqual((Object) name, (Object) ((Resource) item).getName())) {
                selected = idx;
                break;
            }
            ++idx;
        }

        // Unlike selectItem, this always notifies and never calls onFilterSelected, so restoring a
        // selection by name is not reported as a user choice.
        this.setSelectedPosition(selected);
        return selected;
    }

    /**
     * Notifies both the previous and the new row so both holders rebind: the old row drops its
     * highlight and the new row gains it.
     */
    private final void setSelectedPosition(int position) {
        int last = this.selectedPosition;
        this.selectedPosition = position;
        this.notifyItemChanged(last);
        this.notifyItemChanged(this.selectedPosition);
    }

    /**
     * This is an inner class so bind can read the adapter's selectedPosition and onItemClick can
     * reach selectItem.
     */
    public final class StoryEditFilterHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final ImageView previewView;
        private final FrameLayout selectedFrame;
        private final View defaultIcon;
        private final CircleProgressBar progressBar;
        private final int iconPadding;
        /**
         * Shows the same drawable while the image loads and when the load fails.
         */
        private final RequestOptions requestOptions;
        /**
         * Crops the image to fill the view, then rounds its corners with an 8 dp radius.
         */
        private final MultiTransformation<Bitmap> transformation;

        public StoryEditFilterHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(R.id.acs);
            this.previewView = (ImageView) itemView.findViewById(R.id.rn);
            this.selectedFrame = (FrameLayout) itemView.findViewById(R.id.ms);
            this.defaultIcon = itemView.findViewById(R.id.aj0);
            this.progressBar = (CircleProgressBar) itemView.findViewById(R.id.fp);
            this.iconPadding = ScreenUtil.dpToPx(6.0F);
            BaseRequestOptions options = ((RequestOptions) new RequestOptions().placeholder(R.drawable.jv)).error(R.drawable.jv);
            this.requestOptions = (RequestOptions) options;
            this.transformation = new MultiTransformation((Transformation) (new CenterCrop()), (Transformation) (new RoundedCorners(ScreenUtil.dpToPx(8.0F))));
        }

        public final void bind(Resource filterItem, int position) {
            this.nameView.setText((CharSequence) filterItem.getMinorName());
            TextView name = this.nameView;
            // The name and the frame both take their selected state from the adapter's shared
            // position.
            boolean selected = StoryEditFilterAdapter.this.selectedPosition == position;
            name.setSelected(selected);
            FrameLayout frame = this.selectedFrame;
            selected = StoryEditFilterAdapter.this.selectedPosition == position;
            frame.setSelected(selected);

            // Holders are recycled, so the icon and the padding are reset here before row 0 sets
            // them again. Without the reset, a holder reused from row 0 would keep them.
            this.defaultIcon.setVisibility(View.GONE);

            this.previewView.setPadding(0, 0, 0, 0);

            // 第一项为“无滤镜”，显示默认图标并留出内边距
            if (position == 0) {
                this.defaultIcon.setVisibility(View.VISIBLE);
                ImageView preview = this.previewView;
                int padding = this.iconPadding;
                preview.setPadding(padding, padding, padding, padding);
            }

            // The progress bar and the preview swap visibility. INVISIBLE keeps the preview's
            // layout space while the download runs.
            if (filterItem.isDownloading()) {
                this.progressBar.setVisibility(View.VISIBLE);
                this.previewView.setVisibility(View.INVISIBLE);
            } else {
                this.progressBar.setVisibility(View.INVISIBLE);
                this.previewView.setVisibility(View.VISIBLE);
            }

            // Row 0 loads a bundled drawable id and every other row loads its preview URL. Both
            // are passed as an Object, so one loadImage call covers both cases.
            Object image = position == 0 ? Integer.valueOf(R.drawable.rk) : filterItem.getPreviewUrl();
            ImageLoader.loadImage(image, this.previewView, this.requestOptions, this.transformation, null, 0.0, 48, null);

            // The listener captures the position from this bind, and each rebind installs a new
            // listener with the current position.
            this.itemView.setOnClickListener((view) -> {
                onItemClick(StoryEditFilterAdapter.this, position, view);
            });
        }

        private void onItemClick(StoryEditFilterAdapter adapter, final int position, View it) {
            adapter.selectItem(position);
        }

    }
}
