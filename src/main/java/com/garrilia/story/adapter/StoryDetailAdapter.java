/*
 * Feeds a RecyclerView with stories mixed with ad placeholders. Incoming stories are de-duplicated
 * by id through a shared id set. While ads are enabled, a plain Object placeholder goes in after
 * every run of two to four stories, and the run length is drawn again at random after each ad.
 * Story rows get view type 1 and a StoryVideoCardView holder; every other row gets type 2 and an
 * ad holder. Card callbacks are read at click time, and a weak reference to the attached
 * RecyclerView lets callers look up live holders by layout position.
 */
package com.garrilia.story.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.prime.story.android.R;

import com.garrilia.story.bean.Story;
import com.garrilia.story.billing.bill.SubHelper;
import com.garrilia.story.RemoteSwitch;
import com.garrilia.story.fragment.BaseStoryDetailFragment;
import com.garrilia.story.widget.StoryVideoCardView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import story.presenter.AppContext;
import story.presenter.AppSettings;
import story.presenter.BuildConfig;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.ranges.IntRange;
import kotlin.jvm.internal.Intrinsics;
import kotlin.random.Random;
import kotlin.ranges.RangesKt;
import kotlin.jvm.internal.Ref;
import kotlin.Unit;
public final class StoryDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private BaseStoryDetailFragment fragment;
    /**
     * Mixed list of Story entries and bare Object placeholders that mark ad rows.
     */
    private ArrayList<Object> items;
    /**
     * Ids already placed in items. It spans appends, so a story seen in an earlier page is
     * skipped, and only setStories clears it.
     */
    private final HashSet<Long> seenIds;
    /**
     * Number of stories to place before the next ad; IntRange is inclusive, so the value is 2, 3
     * or 4.
     */
    private int adInterval;
    /**
     * Base of the card head height in onCreateViewHolder, so it must be set before holders are
     * created or heads get only the two gaps.
     */
    private int containerWidth;
    /**
     * Becomes true when the first ad placeholder is added and is never cleared in this class.
     */
    private boolean adInserted;
    /**
     * Set once in the constructor; disableAds can later turn it off, but nothing here turns it
     * back on.
     */
    private boolean adEnabled;
    private int gapMedium;
    private int gapSmall;
    private int gapTiny;
    private Function1<? super Story, Unit> onStoryClick;
    private Function2<? super View, ? super Integer, Unit> onCoverClick;
    private Function2<? super View, ? super Integer, Unit> onCoverLongClick;
    private Function1<? super Story, Unit> onStoryLongClick;
    private WeakReference<RecyclerView> recyclerRef;
    private int gapLarge;

    /**
     * Stories added since the last ad. Neither this counter nor adInterval is reset by setStories,
     * so ad spacing carries across a reload.
     */
    private int storiesSinceAd = 0;

    public StoryDetailAdapter(BaseStoryDetailFragment fragmentHost) {
        this.fragment = fragmentHost;
        this.items = new ArrayList<>();
        this.seenIds = new HashSet<>();

        // 只有在应用设置开启广告、非去广告VIP以及广告开关打开时才启用广告
        adEnabled = AppSettings.INSTANCE.isAdSwitchOn() && !SubHelper.INSTANCE.isRemoveAdVip() && RemoteSwitch.isAdEnabled();
        // 随机化初始广告间隔（2到4个内容之间）
        adInterval = RangesKt.random(new IntRange(2, 4), Random.Default);

        gapLarge = AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.aem);
        gapMedium = AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.ael);
        gapSmall = AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.aej);
        gapTiny = AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.aek);

    }

    public final Function1<Story, Unit> getOnStoryClick() {
        return (Function1<Story, Unit>) this.onStoryClick;
    }

    public final void setOnStoryClick(Function1<? super Story, Unit> callback) {
        this.onStoryClick = callback;
    }

    public final void setOnCoverClick(Function2<? super View, ? super Integer, Unit> callback) {
        this.onCoverClick = callback;
    }

    public final Function2<View, Integer, Unit> getOnCoverClick() {
        return (Function2<View, Integer, Unit>) this.onCoverClick;
    }

    public final void setOnCoverLongClick(Function2<? super View, ? super Integer, Unit> callback) {
        this.onCoverLongClick = callback;
    }

    public final Function2<View, Integer, Unit> getOnCoverLongClick() {
        return (Function2<View, Integer, Unit>) this.onCoverLongClick;
    }

    public final void setOnStoryLongClick(Function1<? super Story, Unit> callback) {
        this.onStoryLongClick = callback;
    }

    public final Function1<Story, Unit> getOnStoryLongClick() {
        return (Function1<Story, Unit>) this.onStoryLongClick;
    }

    public final void setContainerWidth(int widthPx) {
        this.containerWidth = widthPx;
    }

    public final int getContainerWidth() {
        return this.containerWidth;
    }

    public final boolean isAdInserted() {
        return this.adInserted;
    }

    /**
     * Affects only later additions; ad placeholders already in items stay.
     */
    public final void disableAds() {
        this.adEnabled = false;
    }

    /**
     * Appends after the current rows and notifies only the new range, whose count includes ad
     * placeholders. A batch of only duplicates yields zero and no notification. Example: 10 rows
     * plus 3 new stories with an ad due gives 14 rows and an insert of 4 at position 10.
     */
    public final void appendStories(ArrayList<Story> fresh) {
        ArrayList<Object> previous = this.items;
        int oldCount = previous == null ? 0 : previous.size();
        addStories(fresh);
        ArrayList<Object> updated = this.items;
        Integer newCount = updated == null ? null : updated.size();
        int appended = newCount == null ? 0 - oldCount : newCount - oldCount;
        if (appended > 0) {
            notifyItemRangeInserted(oldCount, appended);
        }
    }

    /**
     * Full reload: clears both the rows and the seen ids, so earlier stories can appear again,
     * then rebuilds and redraws everything.
     */
    public final void setStories(ArrayList<Story> list) {
        seenIds.clear();
        ArrayList<Object> currentItems = this.items;
        if (currentItems != null) currentItems.clear();
        addStories(list);
        notifyDataSetChanged();
    }

    /**
     * Example with adInterval 3 and a fresh counter: stories A to E become A, B, C, ad, D, E,
     * because the counter reaches 3 only when D arrives; D then counts as the first story of the
     * next run.
     */
    private void addStories(ArrayList<Story> list) {
        if (BuildConfig.DEBUG) Log.d("StoryDetailAdapter", "广告间隔随机值为：" + adInterval);

        for (Story story : list) {
            // Skipping here keeps a duplicate from showing twice and from advancing the ad
            // counter.
            if (seenIds.contains(story.getId())) continue;

            seenIds.add(story.getId());

            if (adEnabled) {
                if (storiesSinceAd == adInterval) {
                    adInserted = true;
                    ArrayList<Object> adList = this.items;
                    if (adList != null) adList.add(new Object());
                    ArrayList<Object> items = this.items;
                    if (items != null) items.add(story);
                    adInterval = RangesKt.random(new IntRange(2, 4), Random.Default);
                    if (BuildConfig.DEBUG) Log.d("StoryDetailAdapter", "广告间隔随机值为：" + adInterval);
                    // Set to 1, not 0, because the story just added starts the new run.
                    storiesSinceAd = 1;
                    continue;
                }

                ArrayList<Object> items = this.items;
                if (items != null) items.add(story);
                storiesSinceAd++;
            } else {
                ArrayList<Object> items = this.items;
                if (items == null) continue;
                items.add(story);
            }
        }
    }

    public final ArrayList<Object> getItems() {
        return this.items;
    }

    /**
     * Returns null for a null, negative or out-of-range position instead of throwing.
     */
    public final Object getItem(Integer position) {
        if (position == null || position < 0) return null;
        int size = 0;
        ArrayList<Object> currentItems = this.items;
        Integer listSize = currentItems == null ? null : currentItems.size();
        if (listSize == null) return null;
        size = listSize;
        if (position >= size) return null;
        ArrayList<Object> items = this.items;
        return items == null ? null : items.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        // Any non-Story item maps to the ad type 2, including the null returned for an
        // out-of-range position.
        return (item instanceof Story) ? 1 : 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 1) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            StoryVideoCardView card = new StoryVideoCardView(inflater, parent);
            // Head height is the container width plus the small and tiny gaps; e.g. a 1080 px
            // width with 24 px and 12 px gaps gives 1116.
            card.setHeadHeight(getContainerWidth() + gapSmall + gapTiny);
            Unit unit = Unit.INSTANCE;
            viewHolder = new StoryDetailHolder(card);
        } else {
            View adView = LayoutInflater.from(parent.getContext()).inflate(R.layout.an, parent, false);
            Intrinsics.checkNotNullExpressionValue(adView, "itemView");
            viewHolder = new AdViewHolder(adView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The bound item is kept in a Ref holder so the lambdas below can capture it; each click
        // passes the story bound here.
        Ref.ObjectRef<Object> boundItem = new Ref.ObjectRef<>();
        boundItem.element = getItem(position);
        if (boundItem.element instanceof Story) {
            StoryDetailHolder detailHolder = (StoryDetailHolder) holder;
            detailHolder.bind((Story)boundItem.element, position);
            // Each callback getter is read inside its lambda, so a listener set after binding is
            // still used. Item use goes to onStoryClick, share to onCoverClick, more to
            // onCoverLongClick and download to onStoryLongClick, and each is skipped when null.
            detailHolder.getCard().setItemUseCallback(() -> {
                Function1<Story, Unit> callback = getOnStoryClick();
                if(callback != null) callback.invoke((Story)boundItem.element);
                return Unit.INSTANCE;
            });
            detailHolder.getCard().setShareCallback( (view, pos) -> {
                Function2<View, Integer, Unit> callback = getOnCoverClick();
                if(callback != null) callback.invoke(view, pos);
                return Unit.INSTANCE;
            });
            detailHolder.getCard().setMoreCallback( (view, pos) -> {
                Function2<View, Integer, Unit> callback = getOnCoverLongClick();
                if(callback != null) callback.invoke(view, pos);
                return Unit.INSTANCE;
            });
            detailHolder.getCard().setDownloadCallback( (view, pos) -> {
                Function1<Story, Unit> callback = getOnStoryLongClick();
                if(callback != null) callback.invoke((Story)boundItem.element);
                return Unit.INSTANCE;
            });
        } else {
            // Type 2 rows were created as AdViewHolder, so this cast matches; the holder loads its
            // ad for this position.
            AdViewHolder adHolder = (AdViewHolder) holder;
            adHolder.loadAd(position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position,  List<Object> payloads) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(payloads, "payloads");
        Object item = getItem(position);
        // An empty payload list means a full rebind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Only the first payload is read, and a non-Integer payload does nothing.
            Object payload = payloads.get(0);
            Integer value = (payload instanceof Integer) ? (Integer) payload : null;
            if (value == null) return;
            int type = value;
            if (item instanceof Story) {
                // Payload 1 refreshes the bottom info, 2 updates the favorite icon with animation
                // and 3 updates it without; other values and ad rows are ignored.
                switch (type) {
                    case 1:
                        ((StoryDetailHolder) holder).refresh((Story) item);
                        break;
                    case 2:
                        StoryDetailHolder storyHolder = (StoryDetailHolder) holder;
                        storyHolder.update((Story) item, true);
                        break;
                    case 3:
                        StoryDetailHolder detailHolder = (StoryDetailHolder) holder;
                        StoryDetailHolder.update(detailHolder, (Story) item, false, 2, null);
                        break;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        ArrayList<Object> currentItems = this.items;
        return currentItems == null ? 0 : currentItems.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        super.onAttachedToRecyclerView(recyclerView);
        // Held weakly so the adapter does not keep a detached RecyclerView alive; the two lookups
        // below return null once it is gone.
        this.recyclerRef = new WeakReference<>(recyclerView);
    }

    /**
     * Looks up by layout position and returns null for a null position, when not attached, when
     * that position is not laid out, or when it holds an ad.
     */
    public final StoryDetailHolder getHolderAt(Integer position) {
        if (position == null) return null;
        WeakReference<RecyclerView> ref = this.recyclerRef;
        RecyclerView recycler = ref == null ? null : ref.get();
        if (recycler == null) return null;
        RecyclerView.ViewHolder holder = recycler.findViewHolderForLayoutPosition(position);
        if (holder == null) return null;
        return holder instanceof StoryDetailHolder ? (StoryDetailHolder) holder : null;
    }

    /**
     * Returns null when not attached, when no holder is laid out at that position, or when the
     * row is an ad.
     */
    public final View getItemViewAt(int position) {
        WeakReference<RecyclerView> ref = this.recyclerRef;
        RecyclerView recycler = ref == null ? null : ref.get();
        if (recycler == null) return null;
        RecyclerView.ViewHolder holder = recycler.findViewHolderForLayoutPosition(position);
        if (!(holder instanceof StoryDetailHolder)) return null;
        return holder.itemView;
    }
}
