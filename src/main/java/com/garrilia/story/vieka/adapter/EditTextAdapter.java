/*
 * Backs a horizontal list whose item 0 is always an "add text" button and whose later items show
 * the visible, non-animated text layers with their own text and typeface. Adapter position p maps
 * to textLayers index p - 1, so getItemCount is the layer count plus one. Selection is held in
 * selectedPosition, where -1 means none. Tapping a text item selects it, reports the layer to the
 * ItemListener and rebinds the list. selectTextLayer, selectValidPosition and clearSelection
 * change the selection from outside. The RecyclerView is kept only through a weak reference so
 * clearSelection can unmark the visible row without a rebind.
 */
package com.garrilia.story.vieka.adapter;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.prime.story.android.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import story.presenter.AnimatedTextLayout;
import story.presenter.TextLayoutInfo;
import kotlin.jvm.internal.Intrinsics;

public final class EditTextAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ItemListener listener;
    private List<TextLayoutInfo> textLayers;
    /**
     * Adapter position of the selected text item, or -1 when none is selected. Position 0 is the
     * add button and is never made selected by selectValidPosition.
     */
    private int selectedPosition = -1;
    /**
     * Set in onAttachedToRecyclerView. As a WeakReference it does not keep the RecyclerView alive,
     * so get() may return null once the view is collected.
     */
    private WeakReference<RecyclerView> recyclerViewRef;
    private final TextPaint textPaint = new TextPaint();

    public EditTextAdapter() {
        this.textPaint.setTextSize(10.0F);
        this.textLayers = (List) (new ArrayList());
    }

    public final int getSelectedPosition() {
        return this.selectedPosition;
    }

    public final void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    /**
     * Rebuilds the internal list in place. AnimatedTextLayout layers are skipped, and of the
     * others only visible ones are kept in their original order. selectedPosition is not adjusted,
     * so it may point to a different layer, or past the end, after the list changes.
     */
    public final void setTextLayers(List<TextLayoutInfo> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        this.textLayers.clear();
        Iterator iterator = list.iterator();

        while (true) {
            TextLayoutInfo layer;
            do {
                if (!iterator.hasNext()) {
                    this.notifyDataSetChanged();
                    return;
                }

                layer = (TextLayoutInfo) iterator.next();
            } while (layer instanceof AnimatedTextLayout);

            if (layer.isVisible()) {
                this.textLayers.add(layer);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        if (holder instanceof EditTextAdapter.TextViewHolder) {
            TextLayoutInfo textLayer = this.getTextLayerAt(position);
            if (textLayer == null) {
                return;
            }

            EditTextAdapter.TextViewHolder textHolder = (EditTextAdapter.TextViewHolder) holder;
            String text;
            label50:
            {
                // Falls back to an empty string when the layer's layout has no text.
                CharSequence layoutText = textLayer.getLayout().getText();
                if (layoutText != null) {
                    String textString = layoutText.toString();
                    if (textString != null) {
                        text = textString;
                        break label50;
                    }
                }

                text = "";
            }

            // The typeface is reset before the layer's own is applied, so a recycled holder whose
            // layer paint has no typeface does not keep the previous layer's.
            textHolder.getTextView().setTypeface((Typeface) null);
            Typeface typeface = textLayer.getLayout().getPaint().getTypeface();
            if (typeface != null) {
                textHolder.getTextView().setTypeface(typeface);
            }

            textHolder.getTextView().setText(text);
            holder.itemView.setSelected(position == this.selectedPosition);
        } else if (holder instanceof EditTextAdapter.AddTextViewHolder) {

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // View type 0 comes only from position 0, so exactly one add-button holder is bound. Every
        // other position gets a text holder.
        if (viewType == 0) {
            View addView = LayoutInflater.from(parent.getContext()).inflate(R.layout.g8, parent, false);
            Intrinsics.checkNotNullExpressionValue(addView, "from(parent.context)\n   …edit_text, parent, false)");
            EditTextAdapter.AddTextViewHolder addHolder = new EditTextAdapter.AddTextViewHolder(addView);
            final EditTextAdapter adapter = this;
            addHolder.itemView.setOnClickListener(v -> onAddClick(adapter, v));
            return (RecyclerView.ViewHolder) addHolder;
        } else {
            View textView = LayoutInflater.from(parent.getContext()).inflate(R.layout.g_, parent, false);
            Intrinsics.checkNotNullExpressionValue(textView, "from(parent.context)\n   …edit_text, parent, false)");
            EditTextAdapter.TextViewHolder textHolder = new EditTextAdapter.TextViewHolder(textView);
            final EditTextAdapter adapter = this;
            textHolder.itemView.setOnClickListener(v -> onTextClick(adapter, textHolder, v));
            return (RecyclerView.ViewHolder) textHolder;
        }
    }

    private static final void onAddClick(EditTextAdapter adapter, View it) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        ItemListener itemListener = adapter.listener;
        if (itemListener != null) {
            itemListener.onAddClicked();
        }
    }

    /**
     * Clicking the already-selected item does nothing. A new selection uses the holder's current
     * adapter position. The listener is called only when that position maps to a layer, and the
     * whole list is rebound so the old row loses its selected state.
     */
    private static final void onTextClick(EditTextAdapter adapter, EditTextAdapter.TextViewHolder holder, View it) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(holder, "$this_apply");
        if (adapter.getSelectedPosition() != holder.getAdapterPosition()) {
            adapter.setSelectedPosition(holder.getAdapterPosition());
            TextLayoutInfo textLayer = adapter.getTextLayerAt(adapter.getSelectedPosition());
            if (textLayer != null) {
                ItemListener itemListener = adapter.listener;
                if (itemListener != null) {
                    itemListener.onTextLayerSelected(textLayer);
                }
            }

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Accepts only positions from 1 to getItemCount() - 1, then rebinds. Any other value,
     * including 0 for the add button, sets -1 without notifying, so a row shown as selected stays
     * marked until the next bind.
     */
    public final void selectValidPosition(int position) {
        if (position > 0 && position < this.getItemCount()) {
            this.selectedPosition = position;
            this.notifyDataSetChanged();
        } else {
            this.selectedPosition = -1;
        }
    }

    public final TextLayoutInfo getSelectedTextLayer() {
        boolean valid;
        label21:
        {
            // Checks the range before mapping. Position 0 passes this check, but getTextLayerAt
            // turns it into index -1 and returns null.
            if (this.selectedPosition > -1 && this.selectedPosition < getItemCount()) {
                valid = true;
            } else {
                valid = false;
            }
        }

        TextLayoutInfo result = null;
        if (valid) {
            TextLayoutInfo layer = this.getTextLayerAt(this.selectedPosition);
            result = layer;
        }
        return result;
    }

    /**
     * Finds the first layer with the same uid and selects its adapter position. For example, a
     * match at list index 2 selects position 3. When no uid matches, the search gives -1, the
     * offset makes it 0, and selectValidPosition clears the selection.
     */
    public final void selectTextLayer(TextLayoutInfo textLayer) {
        Intrinsics.checkNotNullParameter(textLayer, "textLayer");
        Iterator iterator = this.textLayers.iterator();

        int position = 0;
        while (true) {
            if (!iterator.hasNext()) {
                position = -1;
                break;
            }

            TextLayoutInfo layer = (TextLayoutInfo) iterator.next();
            if (Intrinsics.areEqual((Object) layer.getUid(), (Object) textLayer.getUid())) {
                break;
            }
            position++;
        }

        // 列表第 0 项是添加按钮，文字图层从 1 开始
        position = position + 1;

        this.selectValidPosition(position);
    }

    public final Integer getSelectedPositionOrNull() {
        Integer result;
        if (this.selectedPosition == -1) {
            result = null;
        } else {
            result = this.selectedPosition;
        }
        return result;
    }

    /**
     * Returns null for position 0, for positions past the last layer, and when the list is empty.
     * Position 1 maps to layers.get(0).
     */
    public final TextLayoutInfo getTextLayerAt(int position) {
        int index = position - 1;
        List<TextLayoutInfo> layers = this.textLayers;
        if (index >= 0) {
            Collection collection = layers;
            boolean empty;
            label30:
            {
                if (collection != null) {
                    empty = collection.isEmpty();
                    if (!empty) {
                        empty = false;
                        break label30;
                    }
                }

                empty = true;
            }

            if (!empty) {
                return (index >= 0 && index <= layers.size() - 1) ? layers.get(index) : null;
            }
        }

        return null;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerViewRef = new WeakReference(recyclerView);
    }

    /**
     * Unmarks the selected row directly on its visible holder instead of notifying the adapter. If
     * the view is gone or the row is off screen, only selectedPosition is reset. A later bind then
     * draws the row unselected.
     */
    public final void clearSelection() {
        if (this.selectedPosition != -1) {
            WeakReference ref = this.recyclerViewRef;
            if (ref != null) {
                RecyclerView recyclerView = (RecyclerView) ref.get();
                if (recyclerView != null) {
                    RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(this.selectedPosition);
                    if (viewHolder != null && viewHolder instanceof EditTextAdapter.TextViewHolder) {
                        EditTextAdapter.TextViewHolder textHolder = (EditTextAdapter.TextViewHolder) viewHolder;
                        textHolder.itemView.setSelected(false);
                    }
                }
            }
            this.selectedPosition = -1;
        }
    }

    public final void setListener(ItemListener itemListener) {
        this.listener = itemListener;
    }

    @Override
    public int getItemCount() {
        // The extra item is the add button at position 0.
        return this.textLayers.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    /**
     * Receives taps from the list: onAddClicked for the button, onTextLayerSelected with the layer
     * a newly selected row maps to.
     */
    public interface ItemListener {
        void onAddClicked();

        void onTextLayerSelected(TextLayoutInfo textLayer);
    }

    public final class AddTextViewHolder extends RecyclerView.ViewHolder {
        public AddTextViewHolder(View itemView) {
            super(itemView);
        }
    }

    public final class TextViewHolder extends RecyclerView.ViewHolder {
        private final TextView textView;

        public TextViewHolder(View itemView) {
            super(itemView);
            View view = itemView.findViewById(R.id.agn);
            Intrinsics.checkNotNullExpressionValue(view, "itemView.findViewById(R.id.tv_text)");
            this.textView = (TextView) view;
        }

        public final TextView getTextView() {
            return this.textView;
        }
    }
}
