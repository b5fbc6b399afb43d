/*
 * Binds draft records to rows that show a cover, a title, a time and a more button. BaseAdapter
 * calls createItemViewHolder and bindItemViewHolder, which forward to createHolder and bindHolder.
 * bindHolder reads the DraftEditData at the position through getItem and copes with a null item by
 * loading a null path and setting null texts. A tap on the row goes to the base adapter's item
 * listener, and a tap on the more button goes to the listener set through setListener. Both
 * listeners receive the holder and the position captured at bind time.
 */
package com.garrilia.story.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.prime.story.android.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.garrilia.story.base.adapter.BaseAdapter;
import com.garrilia.story.base.adapter.BaseAdapter.ItemBindListener;

import story.presenter.DraftEditData;
import kotlin.jvm.internal.Intrinsics;
public final class EditorDraftAdapter extends BaseAdapter<DraftEditData, RecyclerView.ViewHolder> {
    /**
     * Receives more-button taps only; while it is null, those taps are ignored.
     */
    private ItemBindListener listener;

    public EditorDraftAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because createItemViewHolder returns an EditorDraftVieHolder for every
        // view type.
        bindHolder((EditorDraftVieHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        return (RecyclerView.ViewHolder) createHolder(viewGroup, i);
    }

    public final ItemBindListener getListener() {
        return this.listener;
    }

    public final void setListener(ItemBindListener itemBindListener) {
        this.listener = itemBindListener;
    }

    public EditorDraftVieHolder createHolder(ViewGroup parent, int property) {
        // Passing false for attachToRoot leaves attaching the row to RecyclerView.
        View view = getInflater().inflate(R.layout.er, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflater.inflate(R.layou\u2026tor_draft, parent, false)");
        return new EditorDraftVieHolder(view);
    }

    public void bindHolder(EditorDraftVieHolder holder, int position) {
        String str;
        Intrinsics.checkNotNullParameter(holder, "holder");
        DraftEditData draftEditData = getItem(position);
        // Clears the recycled row's previous cover so the old draft's image is not shown while
        // Glide loads the new one.
        holder.getCoverImage().setImageDrawable(null);
        // A null draft gives Glide a null model, which fails the request, so the error drawable is
        // shown.
        RequestBuilder<Drawable> request = Glide.with(getContext()).load(draftEditData == null ? null : draftEditData.getCoverPath());
        int placeholderRes = R.drawable.m9;
        // The placeholder and the error use the same drawable, so a loading row and a failed row
        // look the same.
        RequestBuilder<Drawable> placeholderRequest = request.placeholder(placeholderRes);
        placeholderRes = R.drawable.m9;
        placeholderRequest.error(placeholderRes).into(holder.getCoverImage());
        TextView titleView = holder.getTitleView();
        // An empty title counts as missing: a draft with title "" and name "Draft 2" displays
        // "Draft 2".
        CharSequence title = draftEditData == null ? null : draftEditData.getTitle();
        // Fall back to the name when the draft has no title
        if (title != null && title.length() != 0) {
            str = draftEditData != null ? draftEditData.getTitle() : null;
        } else {
            str = draftEditData != null ? draftEditData.getName() : null;
        }
        titleView.setText(str);
        // The title aligns to the side where reading starts.
        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            holder.getTitleView().setGravity(Gravity.RIGHT);
        } else {
            holder.getTitleView().setGravity(Gravity.LEFT);
        }
        // The time text is shown exactly as the draft stores it, with no formatting here.
        holder.getTimeView().setText(draftEditData == null ? null : draftEditData.getTime());
        EditorDraftAdapter adapter = this;
        // Listeners are replaced on every bind, so a recycled row reports the position of its
        // current item.
        holder.itemView.setOnClickListener(view -> onItemClick(adapter, holder, position, view));
        holder.getMoreButton().setOnClickListener(view -> onMoreClick(adapter, holder, position, view));
    }

    private static final void onItemClick(EditorDraftAdapter editorDraftAdapter, EditorDraftVieHolder editorDraftVieHolder, int i, View view) {
        Intrinsics.checkNotNullParameter(editorDraftAdapter, "this$0");
        Intrinsics.checkNotNullParameter(editorDraftVieHolder, "$holder");
        // Row taps use the base adapter's listener, not this adapter's own listener field.
        ItemBindListener itemBindListener = editorDraftAdapter.getItemBindListener();
        if (itemBindListener != null) {
            itemBindListener.onItemBind((RecyclerView.ViewHolder) editorDraftVieHolder, i);
        }
    }

    private static final void onMoreClick(EditorDraftAdapter editorDraftAdapter, EditorDraftVieHolder editorDraftVieHolder, int i, View view) {
        Intrinsics.checkNotNullParameter(editorDraftAdapter, "this$0");
        Intrinsics.checkNotNullParameter(editorDraftVieHolder, "$holder");
        // More-button taps use the field set through setListener, which keeps them separate from
        // row taps.
        ItemBindListener itemBindListener = editorDraftAdapter.getListener();
        if (itemBindListener != null) {
            itemBindListener.onItemBind((RecyclerView.ViewHolder) editorDraftVieHolder, i);
        }
    }

    /**
     * Looks up the four child views once per row. Each null check throws if the inflated layout
     * lacks one of them.
     */
    public static final class EditorDraftVieHolder extends RecyclerView.ViewHolder {
        private ImageView coverImage;
        private TextView titleView;
        private TextView timeView;
        private ImageView moreButton;

        public EditorDraftVieHolder(View itemView) {
            super(itemView);

            Intrinsics.checkNotNullParameter(itemView, "itemView");
            View findViewById = itemView.findViewById(R.id.s4);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.iv_img)");
            this.coverImage = (ImageView) findViewById;
            View findViewById2 = itemView.findViewById(com.vieka.dialog.R.id.tv_title);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.id.tv_title)");
            this.titleView = (TextView) findViewById2;
            View findViewById3 = itemView.findViewById(R.id.ago);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "itemView.findViewById(R.id.tv_time)");
            this.timeView = (TextView) findViewById3;
            View findViewById4 = itemView.findViewById(R.id.sk);
            Intrinsics.checkNotNullExpressionValue(findViewById4, "itemView.findViewById(R.id.iv_more)");
            this.moreButton = (ImageView) findViewById4;
        }

        public final ImageView getCoverImage() {
            return this.coverImage;
        }

        public final TextView getTitleView() {
            return this.titleView;
        }

        public final TextView getTimeView() {
            return this.timeView;
        }

        public final ImageView getMoreButton() {
            return this.moreButton;
        }
    }
}
