/*
 * Lists subscription goods with one selected index. A click stores the new index, tells the
 * optional listener, then marks every row changed with payload 1. The payload bind does the
 * default full bind and then updates each holder's selection state against the new index. Holders
 * come from HolderFactory, which receives this adapter.
 */
package com.garrilia.story.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilia.story.billing.bill.VipGoods;
import com.garrilia.story.holder.HolderFactory;
import com.garrilia.story.holder.SubHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import story.presenter.BuildConfig;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
public final class SubsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final Companion Companion = new Companion(null);
    private static final String TAG;
    private static final boolean DEBUG;
    private final ArrayList<VipGoods> goods;
    /**
     * Only one view type exists, so getItemViewType always returns this ordinal, 0.
     */
    public enum ViewType {
        NORMAL
    }

    private final Context context;
    private Function1<? super Integer, Unit> onSelectChanged;
    /**
     * Not bounds-checked: getSelectedGoods throws IndexOutOfBoundsException when the list is
     * non-empty and this index is out of range.
     */
    private int selectedIndex;
    private boolean endReached;

    static {
        TAG = "subs_adapter";
        DEBUG = BuildConfig.DEBUG;
    }

    public SubsAdapter(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.goods = new ArrayList<>();
    }

    public final Context getContext() { return this.context; }

    public final int getSelectedIndex() { return this.selectedIndex;
    }

    public final void setSelectedIndex(int selectedIndex) { this.selectedIndex = selectedIndex;
    }

    public final void setOnSelectChanged(Function1<? super Integer, Unit> onSelectChanged) { this.onSelectChanged = onSelectChanged;
    }


    /**
     * A null list is ignored, keeping the old goods and selection. Otherwise the items are copied
     * into this adapter's own list, and the new index is set without calling onSelectChanged.
     */
    public final void setGoods(List<VipGoods> items, int index) {
        if (items != null) {
            this.goods.clear();
            this.goods.addAll((Collection)items);
            this.setSelectedIndex(index);
            this.notifyDataSetChanged();
        }
    }

    public final VipGoods getSelectedGoods() {
        // Null when there is nothing to select.
        if (this.goods.isEmpty()) return null;
        return goods.get(selectedIndex);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int n) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        return HolderFactory.createSubHolder(this, viewGroup);
    }

    @Override
    public int getItemViewType(int position) { return ViewType.NORMAL.ordinal();
    }

    @Override
    public int getItemCount() { return this.goods.size(); }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Intrinsics.checkNotNullParameter(viewHolder, "holder");
        VipGoods vipGoods = this.goods.get(position);
        SubHolder holder = (SubHolder)viewHolder;
        holder.bind(vipGoods, position);
    }

    public final void onItemClick(View view, int index) {
        Intrinsics.checkNotNullParameter(view, "view");
        // The index is stored first so that both the listener and the rebinds that follow see the
        // new selection.
        this.selectedIndex = index;
        Function1<? super Integer, Unit> callback = this.onSelectChanged;
        if (callback != null) {
            callback.invoke(index);
        }

        // Payload 1 over the whole range makes every row check again whether it is the selected
        // one.
        this.notifyItemRangeChanged(0, this.getItemCount(), 1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List<Object> payloads) {
        Intrinsics.checkNotNullParameter(viewHolder, "holder");
        Intrinsics.checkNotNullParameter(payloads, "payloads");
        // The base implementation forwards to the two-argument onBindViewHolder, so every call
        // does a full bind before any payload handling.
        super.onBindViewHolder(viewHolder, position, payloads);
        if (payloads.size() > 0) {
            Object payload = payloads.get(0);
            Integer payloadValue = payload instanceof  Integer ? (Integer)payload : null;
            if (payloadValue == null) return;

            int type = payloadValue;
            // Only payload 1 is handled, and only for SubHolder rows; other payloads stop after
            // the full bind.
            if (type == 1 && viewHolder instanceof SubHolder) {
                SubHolder holder = (SubHolder)viewHolder;
                holder.updateSelection(position, this.selectedIndex);
            }
        }
    }

    public final void onReset() {
    }

    public final void markEndReached() { this.endReached = true; }

    public static final class Companion {
        private Companion() { }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
