/*
 * Shows a list of suggestion strings as tappable rows and reports the tapped keyword to a
 * TemplateActionListener. replaceSuggestions copies the given list into the adapter's own list and
 * redraws everything, and each bind attaches a click handler that carries that row's text.
 */
package com.garrilia.story.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public final class SearchSuggestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ArrayList<String> suggestions;
    private TemplateActionListener suggestListener;


    public SearchSuggestAdapter() {
        suggestions = new ArrayList<>();
    }

    /**
     * Copies the elements, so later changes to the caller's list do not affect the rows shown.
     */
    public final void replaceSuggestions(List<String> list) {
        suggestions.clear();
        suggestions.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return suggestions.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRecordHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createRecordHolder is the only place holders are made.
        bindRecord((RecordHolder) holder, position);
    }

    public RecordHolder createRecordHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(cn.prime.story.android.R.layout.h6, parent, false);
        return new RecordHolder(itemView);
    }

    public void bindRecord(RecordHolder holder, int position) {
        String suggestion = suggestions.get(position);
        holder.getTextView().setText(suggestion);
        // The click is attached to the action view, not the whole row, and sends the text captured
        // at bind time.
        holder.getActionView().setOnClickListener(view -> notifyKeywordClick(this, suggestion, view));
    }

    /**
     * Does nothing when no listener is set. Otherwise it calls onResult with the keyword and a
     * fixed -1.
     */
    private static void notifyKeywordClick(SearchSuggestAdapter adapter, String keyword, View view) {
        TemplateActionListener templateActionListener;
        if (!(adapter.suggestListener == null || (templateActionListener = adapter.suggestListener) == null)) {
            templateActionListener.onResult(keyword, -1);
        }
    }

    public final void setSuggestListener(TemplateActionListener listener) {
        this.suggestListener = listener;
    }

    public final class RecordHolder extends RecyclerView.ViewHolder {
        private final View actionView;
        private final TextView textView;

        public final TextView getTextView() {
            return this.textView;
        }

        public final View getActionView() {
            return this.actionView;
        }

        public RecordHolder(View itemView) {
            super(itemView);
            this.textView = itemView.findViewById(cn.prime.story.android.R.id.agg);
            this.actionView = itemView.findViewById(cn.prime.story.android.R.id.vi);
        }
    }
}
