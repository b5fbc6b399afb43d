/*
 * Shows trending search words as tappable rows, with the same flow as the history list but
 * reporting code 1. setHotWords replaces the list and redraws it, and TrendHolder finds the row's
 * text view once at creation. onBindViewHolder prints the word with a leading '#' and wires a
 * click that sends the bare word and 1 to the listener from setListener. If no listener is set,
 * the click does nothing.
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
public final class SearchHotWordAdapter extends RecyclerView.Adapter<SearchHotWordAdapter.TrendHolder> {

    /**
     * The adapter's own list, which backs getItemCount and binding; only setHotWords changes it.
     */
    private final ArrayList<String> hotWords;
    private TemplateActionListener listener;

    public SearchHotWordAdapter() {
        this.hotWords = new ArrayList<>();
    }

    public final void setHotWords(final List<String> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        // Full replace: clear, then addAll. notifyDataSetChanged rebinds all rows, and an empty
        // list leaves zero items.
        this.hotWords.clear();
        this.hotWords.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public TrendHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.h5, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "from(parent.context)\n   \u2026word_item, parent, false)");
        return new TrendHolder(view);
    }

    @Override
    public int getItemCount() {
        return hotWords.size();
    }

    @Override
    public void onBindViewHolder(TrendHolder holder, final int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        final String hotWord = hotWords.get(position);
        Intrinsics.checkNotNullExpressionValue(hotWord, "hotWords[position]");
        final String content = hotWord;
        // For example, the stored word 'cats' shows as '#cats', and a tap sends 'cats' with 1.
        holder.getTextView().setText(Intrinsics.stringPlus("#", (Object) content));
        holder.getTextView().setOnClickListener(v -> onHotWordClicked(SearchHotWordAdapter.this, content, v));
    }

    private static final void onHotWordClicked(final SearchHotWordAdapter adapter, final String content, View view) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(content, "$content");
        // The listener is read when the tap happens, so a listener set after binding still
        // receives clicks. With none set, the tap is ignored.
        TemplateActionListener templateActionListener = adapter.listener;
        if (templateActionListener != null) {
            templateActionListener.onResult(content, 1);
        }
    }

    public final void setListener(TemplateActionListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listener = listener;
    }

    public final class TrendHolder extends RecyclerView.ViewHolder {

        private final TextView textView;

        public TrendHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(SearchHotWordAdapter.this, "this$0");
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            this.textView = (TextView) itemView.findViewById(R.id.adb);
        }

        public final TextView getTextView() {
            return this.textView;
        }
    }
}
