/*
 * Shows search keywords as tappable rows and reports taps to a listener. setKeywords replaces the
 * whole list and redraws it. onCreateViewHolder inflates a row, and RecordHolder looks up its text
 * view once. onBindViewHolder shows the keyword with a leading '#' and wires a click that passes
 * the bare keyword and 0 to the listener set by setListener. Taps made while no listener is set
 * are dropped.
 */
package com.garrilia.story.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.prime.story.android.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
public final class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.RecordHolder> {

    /**
     * The adapter's own list: setKeywords copies elements into it, so later changes to the
     * caller's list do not reach the adapter.
     */
    private final ArrayList<String> keywords;
    private TemplateActionListener listener;

    public SearchHistoryAdapter() {
        this.keywords = new ArrayList<>();
    }

    public final void setKeywords(final List<String> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        // Clearing first makes setKeywords a full replace. notifyDataSetChanged then rebinds every
        // row, because no finer change is computed; an empty list leaves zero rows.
        this.keywords.clear();
        this.keywords.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.h3, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "from(parent.context)\n   \u2026tory_item, parent, false)");
        return new RecordHolder(view);
    }

    @Override
    public int getItemCount() {
        return keywords.size();
    }

    @Override
    public void onBindViewHolder(RecordHolder holder, final int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        final String keyword = keywords.get(position);
        Intrinsics.checkNotNullExpressionValue(keyword, "keywords[position]");
        final String value = keyword;
        holder.getTextView().setText(Intrinsics.stringPlus("#", (Object) value));
        // The lambda captures the keyword without the '#', so the listener gets the stored text. A
        // recycled holder gets its click listener replaced on each bind, so a tap never reports an
        // old position's keyword.
        holder.getTextView().setOnClickListener(v -> onKeywordClicked(SearchHistoryAdapter.this, value, v));
    }

    private static final void onKeywordClicked(SearchHistoryAdapter adapter, final String keyword, View view) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(keyword, "$keyword");
        // The listener is read at click time, so calling setListener after rows are bound still
        // takes effect.
        TemplateActionListener templateActionListener = adapter.listener;
        if (templateActionListener != null) {
            templateActionListener.onResult(keyword, 0);
        }
    }

    public final void setListener(final TemplateActionListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listener = listener;
    }

    public final class RecordHolder extends RecyclerView.ViewHolder {

        private final TextView textView;

        public RecordHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(SearchHistoryAdapter.this, "this$0");
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            this.textView = (TextView) itemView.findViewById(R.id.adl);
        }

        public final TextView getTextView() {
            return this.textView;
        }
    }
}
