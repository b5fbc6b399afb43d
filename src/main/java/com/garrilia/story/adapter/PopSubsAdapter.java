/*
 * Shows subscription offers (VipGoods) as one row type, with holders built by HolderFactory, and
 * tracks which offer is selected. A selection stores the index, tells the select listener, and
 * then refreshes every row with payload 1. Each refreshed holder then updates its selection state
 * against the new index.
 */
package com.garrilia.story.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilia.story.billing.bill.VipGoods;
import com.garrilia.story.holder.HolderFactory;
import com.garrilia.story.holder.PopSubHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import story.presenter.BuildConfig;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
public final class PopSubsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final PopSubsAdapter.Companion Companion = new PopSubsAdapter.Companion((DefaultConstructorMarker) null);
    private static final String TAG = "subs_adapter";
    private static final boolean DEBUG = BuildConfig.DEBUG;
    private final Context context;
    private boolean loaded;
    private final ArrayList<VipGoods> goodsList;
    private int selectedIndex;
    private Function1<? super Integer, Unit> selectListener;

    public PopSubsAdapter(Context context) {
        this.context = context;
        this.goodsList = new ArrayList<>();
    }

    public final Context getContext() {
        return this.context;
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    public final void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public final void setSelectListener(Function1<? super Integer, Unit> callback) {
        this.selectListener = callback;
    }

    /**
     * A null list is ignored, leaving the current goods and selection untouched.
     */
    public final void setGoods(List<VipGoods> goodsList, int selectedIndex) {
        if (goodsList != null) {
            this.goodsList.clear();
            this.goodsList.addAll((Collection) goodsList);
            this.setSelectedIndex(selectedIndex);
            this.notifyDataSetChanged();
        }

    }

    /**
     * The index must be within the list range whenever the list is non-empty, because it is used
     * unchecked.
     */
    public final VipGoods getSelectedGoods() {
        if (this.goodsList.isEmpty()) {
            return null;
        }
        return this.goodsList.get(this.selectedIndex);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return (RecyclerView.ViewHolder) HolderFactory.createPopSubHolder(this, parent);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the single NORMAL type, so viewType is always 0.
        return PopSubsAdapter.ViewType.NORMAL.ordinal();
    }

    @Override
    public int getItemCount() {
        return this.goodsList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((PopSubHolder) holder).bind(this.goodsList.get(position), position);
    }

    public final void onItemSelected(View view, int position) {
        this.selectedIndex = position;
        Function1<? super Integer, Unit> listener = this.selectListener;
        if (listener != null) {
            listener.invoke(position);
        }

        // payload 1 only refreshes the selection state
        this.notifyItemRangeChanged(0, this.getItemCount(), Integer.valueOf(1));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // The base implementation calls the two-argument onBindViewHolder, so each payload refresh
        // also does a full bind before updateSelection runs.
        super.onBindViewHolder(holder, position, payloads);
        if (payloads.size() > 0) {
            Object payload = payloads.get(0);
            Integer flag;
            if (payload instanceof Integer) {
                flag = (Integer) payload;
            } else {
                flag = null;
            }

            if (flag == null) {
                return;
            }

            if (flag.intValue() == 1 && holder instanceof PopSubHolder) {
                ((PopSubHolder) holder).updateSelection(position, this.selectedIndex);
            }
        }

    }

    public final void markLoaded() {
        this.loaded = true;
    }

    public final void release() {
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static enum ViewType {
        NORMAL;
    }
}
