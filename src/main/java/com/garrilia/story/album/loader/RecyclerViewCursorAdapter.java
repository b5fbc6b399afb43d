/*
 * Adapts a cursor to a RecyclerView. The framework's bind, view-type and id calls each move the
 * cursor to the requested position first, then hand the positioned cursor to the subclass's
 * abstract overloads. The cursor and the index of its _ID column are shared state that swapCursor
 * replaces together, and the constructor runs swapCursor too. The item count is zero while the
 * cursor is null or closed, so the list shows nothing instead of binding rows.
 */
package com.garrilia.story.album.loader;

import android.database.Cursor;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView adapter over a media store cursor: one row per cursor row, with stable ids taken
 * from the _id column.
 */
public abstract class RecyclerViewCursorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Cursor cursor;
    private int rowIdColumn;

    protected RecyclerViewCursorAdapter(Cursor cursor) {
        // Stable ids must be switched on before any observer is registered, which holds in the
        // constructor. With them, the _ID values from getItemId let RecyclerView keep rows matched
        // across notifyDataSetChanged.
        setHasStableIds(true);
        swapCursor(cursor);
    }

    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor, int position);

    protected abstract int getItemViewType(int position, Cursor cursor);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!isDataValid(cursor)) {
            throw new IllegalStateException("Cannot bind view holder when cursor is in invalid state.");
        }
        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("Could not move cursor to position " + position + " when trying to bind view holder");
        }
        onBindViewHolder(holder, cursor, position);
    }

    @Override
    public int getItemViewType(int position) {
        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("Could not move cursor to position " + position + " when trying to get item view type.");
        }
        return getItemViewType(position, cursor);
    }

    @Override
    public int getItemCount() {
        return isDataValid(cursor) ? cursor.getCount() : 0;
    }

    @Override
    public long getItemId(int position) {
        if (!isDataValid(cursor)) {
            throw new IllegalStateException("Cannot lookup item id when cursor is in invalid state.");
        }
        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("Could not move cursor to position " + position + " when trying to get an item id");
        }
        return cursor.getLong(rowIdColumn);
    }

    public void swapCursor(Cursor newCursor) {
        // Passing the current cursor again does nothing. The adapter never closes a cursor,
        // neither the old one nor this one, so the caller keeps ownership of both.
        if (newCursor == cursor) {
            return;
        }
        if (newCursor != null) {
            cursor = newCursor;
            // The column index is looked up once per cursor, so getItemId can read each row's id
            // by position.
            rowIdColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID);
            notifyDataSetChanged();
        } else {
            // The removal is announced with the old count, read while the old cursor is still set.
            // Clearing the cursor first would report zero rows removed.
            notifyItemRangeRemoved(0, getItemCount());
            cursor = null;
            // -1 means there is no id column. getItemId never reads it, because it throws on a
            // null cursor first.
            rowIdColumn = -1;
        }
    }

    public Cursor getCursor() {
        return cursor;
    }

    private boolean isDataValid(Cursor cursor) {
        return cursor != null && !cursor.isClosed();
    }
}
