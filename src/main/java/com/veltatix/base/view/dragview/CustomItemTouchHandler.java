package com.veltatix.base.view.dragview;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag-to-reorder for a list whose adapter is an ItemTouchAdapterImpl: a long press drags an
 * item and the adapter hears each move.
 */
public class CustomItemTouchHandler extends ItemTouchHelper.Callback {
    private final ItemTouchAdapterImpl adapter;

    public CustomItemTouchHandler(ItemTouchAdapterImpl adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int drag = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        return makeMovementFlags(drag, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder from, @NonNull RecyclerView.ViewHolder to) {
        adapter.onItemMove(from.getAdapterPosition(), to.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    /** An adapter whose items can be moved. */
    public abstract static class ItemTouchAdapterImpl extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public abstract void onItemMove(int fromPosition, int toPosition);
    }
}
