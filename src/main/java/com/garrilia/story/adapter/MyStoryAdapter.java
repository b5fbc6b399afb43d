/*
 * Lists a user's stories as rounded thumbnails with a name, an optional duration and a "more"
 * button. Whenever new data arrives, updateData compares it against the current list through
 * MyStoryDiffCallback. Every paired item is reported as changed, and its payload then decides the
 * rebind. Items whose time and absolute path did not change only get their click listeners rebound
 * with the new position, while all other items are bound again in full. Row clicks go through
 * dispatchItemClick and dispatchMoreClick, which look the item up again by position before calling
 * the Kotlin function listeners.
 */
package com.garrilia.story.adapter;

import android.content.Context;
import android.graphics.Outline;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import cn.prime.story.android.R;

import com.bumptech.glide.Glide;
import com.garrilia.story.bean.MyStoryData;
import com.garrilia.story.vieka.util.StoryUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import story.presenter.BuildConfig;
import story.presenter.ClickGuard;
import story.presenter.DensityUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
public final class MyStoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final ArrayList<MyStoryData> dataList;
    /**
     * Kept as a field and reused on each update; it holds its own copies of the old and new lists.
     */
    private final MyStoryAdapter.MyStoryDiffCallback diffCallback;
    private Function2<? super Integer, ? super MyStoryData, Unit> itemClickListener;
    private Function2<? super Integer, ? super MyStoryData, Unit> moreClickListener;
    /**
     * 5 dp converted to pixels once for this context, then read by the shared outline provider.
     */
    private final float cornerRadius;
    /**
     * One provider shared by all rows; it rounds the view's current bounds, so it follows any size
     * change at draw time.
     */
    private final ViewOutlineProvider outlineProvider;
    private boolean showMore;
    private int itemCount;

    public MyStoryAdapter(Context context) {
        this.context = context;
        this.dataList = new ArrayList<>();
        this.diffCallback = new MyStoryAdapter.MyStoryDiffCallback();
        this.showMore = true;
        this.cornerRadius = DensityUtils.dpToPx(5.0F, this.context);
        this.outlineProvider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), MyStoryAdapter.cornerRadiusOf(MyStoryAdapter.this));
            }
        };
    }

    public final Context getContext() {
        return this.context;
    }

    public final Function2<Integer, MyStoryData, Unit> getItemClickListener() {
        return (Function2<Integer, MyStoryData, Unit>) this.itemClickListener;
    }

    public final void setItemClickListener(Function2<? super Integer, ? super MyStoryData, Unit> listener) {
        this.itemClickListener = listener;
    }

    public final Function2<Integer, MyStoryData, Unit> getMoreClickListener() {
        return (Function2<Integer, MyStoryData, Unit>) this.moreClickListener;
    }

    public final void setMoreClickListener(Function2<? super Integer, ? super MyStoryData, Unit> listener) {
        this.moreClickListener = listener;
    }

    public final void updateData(List<MyStoryData> list) {
        // The old snapshot has to be taken from dataList here, before dataList is cleared below.
        this.diffCallback.setData(list, (List) this.dataList);
        DiffUtil.DiffResult result = DiffUtil.calculateDiff((DiffUtil.Callback) this.diffCallback);
        // Notifications are dispatched before dataList is replaced, but rebinding happens later
        // during layout, so the binds read the new contents.
        result.dispatchUpdatesTo((RecyclerView.Adapter) this);
        this.dataList.clear();
        this.dataList.addAll((Collection) list);
        this.itemCount = this.dataList.size();
    }

    public final ArrayList<MyStoryData> getDataList() {
        return this.dataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.gq, parent, false);
        MyStoryAdapter.MyStoryHolder holder = new MyStoryAdapter.MyStoryHolder(this, view);
        // The outline only clips because clipToOutline is enabled on the same view.
        holder.itemView.setOutlineProvider(this.outlineProvider);
        holder.itemView.setClipToOutline(true);
        return (RecyclerView.ViewHolder) holder;
    }

    @Override
    public int getItemCount() {
        return this.dataList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyStoryData data = this.dataList.get(position);
        ((MyStoryAdapter.MyStoryHolder) holder).bind(data);
        ((MyStoryAdapter.MyStoryHolder) holder).bindClicks(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // With no payload, or a payload other than the two markers from getChangePayload, the view
        // falls back to the ordinary handling below.
        if (((Collection) payloads).isEmpty()) {
            this.onBindViewHolder(holder, position);
        } else {
            Object payload = payloads.get(0);
            if (payload instanceof Integer && !Intrinsics.areEqual(payload, Integer.valueOf(MyStoryAdapterConstKt.getVIEW_TYPE_ITEM()))) {
                if (Intrinsics.areEqual(payload, Integer.valueOf(MyStoryAdapterConstKt.getVIEW_TYPE_HEADER()))) {
                    this.onBindViewHolder(holder, position);
                } else if (Intrinsics.areEqual(payload, Integer.valueOf(MyStoryAdapterConstKt.getVIEW_TYPE_FOOTER()))) {
                    MyStoryData data = this.dataList.get(position);
                    ((MyStoryAdapter.MyStoryHolder) holder).bindClicks(position);
                }
            }
        }

    }

    public static final boolean showMoreOf(MyStoryAdapter adapter) {
        return adapter.showMore;
    }

    public static final float cornerRadiusOf(MyStoryAdapter adapter) {
        return adapter.cornerRadius;
    }

    /**
     * Returns null for a position outside the list, so a click captured before the list shrank is
     * dropped instead of throwing.
     */
    public final MyStoryData getItem(int position) {
        if (position >= 0 && position < this.dataList.size()) {
            return this.dataList.get(position);
        }
        return null;
    }

    public final void dispatchItemClick(int position) {
        MyStoryData data = this.getItem(position);
        if (data != null) {
            Function2<Integer, MyStoryData, Unit> listener = this.getItemClickListener();
            if (listener != null) {
                listener.invoke(position, data);
            }
        }
    }

    public final void dispatchMoreClick(int position) {
        MyStoryData data = this.getItem(position);
        if (data != null) {
            Function2<Integer, MyStoryData, Unit> listener = this.getMoreClickListener();
            if (listener != null) {
                listener.invoke(position, data);
            }
        }
    }

    public final void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    /**
     * With areItemsTheSame always true and areContentsTheSame always false, DiffUtil pairs the old
     * and new items and asks getChangePayload for every pair.
     */
    public static final class MyStoryDiffCallback extends DiffUtil.Callback {
        private final ArrayList<MyStoryData> newData = new ArrayList<>();
        private final ArrayList<MyStoryData> oldData = new ArrayList<>();

        /**
         * Copies both lists so later edits to the adapter's dataList do not change what the diff
         * compares.
         */
        public final void setData(List<MyStoryData> newDataList, List<MyStoryData> oldDataList) {
            this.newData.clear();
            this.newData.addAll((Collection) newDataList);
            this.oldData.clear();
            this.oldData.addAll((Collection) oldDataList);
        }

        @Override
        public int getOldListSize() {
            return this.oldData.size();
        }

        @Override
        public int getNewListSize() {
            return this.newData.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return true;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return false;
        }

        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            MyStoryData oldItem = this.oldData.get(oldItemPosition);
            MyStoryData newItem = this.newData.get(newItemPosition);
            boolean isContentSame;
            if (oldItem.getTime() == newItem.getTime() && Intrinsics.areEqual((Object) oldItem.getAbsolutePath(), (Object) newItem.getAbsolutePath())) {
                isContentSame = true;
            } else {
                isContentSame = false;
            }

            // Debug builds log both hash codes, both positions and the comparison result for each
            // paired item.
            if (BuildConfig.DEBUG) {
                Log.d(MyStoryAdapterConstKt.getTag(), "getChangePayload oldData.hashCode:" + oldItem.hashCode() + ",newData.hashCode:" + newItem.hashCode());
                Log.d(MyStoryAdapterConstKt.getTag(), "getChangePayload oldItemPosition:" + oldItemPosition);
                Log.d(MyStoryAdapterConstKt.getTag(), "getChangePayload newItemPosition:" + newItemPosition);
                Log.d(MyStoryAdapterConstKt.getTag(), "getChangePayload isContentSame:" + isContentSame);
            }

            // Same content only needs the click listeners rebound, otherwise the item is bound again
            return isContentSame ? MyStoryAdapterConstKt.getVIEW_TYPE_FOOTER() : MyStoryAdapterConstKt.getVIEW_TYPE_HEADER();
        }
    }

    public final class MyStoryHolder extends RecyclerView.ViewHolder {
        private final MyStoryAdapter owner;
        private ImageView ivThumb;
        private ImageView ivMore;
        private TextView tvStoryName;
        private TextView tvStoryDuration;

        public MyStoryHolder(MyStoryAdapter adapter, View itemView) {
            super(itemView);
            this.owner = adapter;
            this.ivThumb = (ImageView) itemView.findViewById(R.id.tk);
            this.ivMore = (ImageView) itemView.findViewById(R.id.sk);
            this.tvStoryName = (TextView) itemView.findViewById(R.id.agb);
            this.tvStoryDuration = (TextView) itemView.findViewById(R.id.ag_);
        }

        public final MyStoryAdapter getAdapter() {
            return this.owner;
        }

        /**
         * Only the item click checks ClickGuard.isClickAllowed before dispatching.
         */
        private static final void onItemClicked(MyStoryAdapter.MyStoryHolder holder, int position, View view) {
            if (!ClickGuard.isClickAllowed()) {
                return;
            }
            holder.getAdapter().dispatchItemClick(position);
        }

        private static final void onMoreClicked(MyStoryAdapter.MyStoryHolder holder, int position, View view) {
            holder.getAdapter().dispatchMoreClick(position);
        }

        public final void bind(MyStoryData data) {
            this.tvStoryName.setText(data.getName());
            this.ivMore.setVisibility(MyStoryAdapter.showMoreOf(MyStoryAdapter.this) ? View.VISIBLE : View.GONE);
            int visibility;
            // A duration of zero or less hides the duration text, though it is still set below.
            if (data.getDuration() > 0) {
                visibility = View.VISIBLE;
            } else {
                visibility = View.GONE;
            }

            this.tvStoryDuration.setVisibility(visibility);
            this.tvStoryDuration.setText(StoryUtil.INSTANCE.formatDuration((long) (data.getDuration() * 1000)));
            ViewGroup.LayoutParams layoutParams = this.ivThumb.getLayoutParams();
            ConstraintLayout.LayoutParams params;
            if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                params = (ConstraintLayout.LayoutParams) layoutParams;
            } else {
                params = null;
            }

            if (params != null) {
                // Sets the thumbnail shape from the ratio, e.g. a ratio of 1.5 gives "1.5:1", so
                // the view is one and a half times as wide as it is tall.
                params.dimensionRatio = data.getRatio() + ":1";
                this.ivThumb.requestLayout();
            }

            // Clears the recycled image first so the previous story's thumbnail is not shown while
            // Glide loads the new one.
            this.ivThumb.setImageDrawable(null);
            Glide.with(MyStoryAdapter.this.getContext()).load(data.getThumb()).placeholder(R.drawable.m9)
                    .error(R.drawable.m9).into(this.ivThumb);
        }

        public final void bindClicks(int position) {
            MyStoryAdapter.MyStoryHolder holder = this;
            // Both lambdas capture the position given at this call, which is why they are rebound
            // whenever a payload reports a move.
            this.itemView.setOnClickListener(view -> onItemClicked(holder, position, view));
            this.ivMore.setOnClickListener(view -> onMoreClicked(holder, position, view));
        }

    }
}
