/*
 * Runs the album query through LoaderManager and hands the resulting list to a Callbacks listener.
 * attach must come first: it stores a weak reference to the activity, its loader manager and the
 * callbacks. load then starts loader id 1. onCreateLoader builds an AlbumLoader, and
 * onCursorLoaded turns the cursor into Album objects at most once for each loader creation.
 * restoreState and saveState carry currentSelection through a Bundle. release destroys the loader
 * and drops the callbacks.
 */
package com.garrilia.story.album.loader;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import cn.prime.story.android.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AlbumCollection implements LoaderManager.LoaderCallbacks<Cursor> {
    private final String TAG = "AlbumCollection ->";
    private Callbacks callbacks;
    private int currentSelection;
    /**
     * A weak reference keeps this object from holding the activity alive. The callbacks return
     * early once it has been cleared.
     */
    private WeakReference<Context> contextRef;
    /**
     * This flag stops a second list from being delivered for the same loader. onCreateLoader
     * resets it.
     */
    private boolean loadFinished;
    private LoaderManager loaderManager;
    private int selectionType = 0;
    private boolean useCountColumn = false;

    public interface Callbacks {
        void onAlbumsLoaded(ArrayList<Album> arrayList);

        void onReset();
    }

    public void onLoaderReset(Loader<Cursor> loader) {
        // The listener is not notified once the activity is gone.
        if (this.contextRef.get() == null) {
            return;
        }
        this.callbacks.onReset();
    }

    public void attach(FragmentActivity fragmentActivity, Callbacks callbacks) {
        this.contextRef = new WeakReference<>(fragmentActivity);
        this.loaderManager = fragmentActivity.getSupportLoaderManager();
        this.callbacks = callbacks;
    }

    public void restoreState(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        this.currentSelection = bundle.getInt("state_current_selection");
    }

    public void saveState(Bundle bundle) {
        bundle.putInt("state_current_selection", this.currentSelection);
    }

    public void release() {
        LoaderManager manager = this.loaderManager;
        if (manager != null) {
            manager.destroyLoader(1);
        }
        this.callbacks = null;
    }

    public void load() {
        // Needs attach first so that loaderManager is set. initLoader reuses an existing loader
        // with id 1 rather than creating a new one.
        this.loaderManager.initLoader(1, null, this);
    }

    public void setCurrentSelection(int currentSelection) {
        this.currentSelection = currentSelection;
    }

    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        Context context = (Context) this.contextRef.get();
        if (context == null) {
            return null;
        }
        this.loadFinished = false;

        return AlbumLoader.create(context);
    }

    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        onCursorLoaded(loader, cursor);
    }

    public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
        Context context = (Context) this.contextRef.get();
        if (context == null) {
            return;
        }
        if (!this.loadFinished) {
            this.loadFinished = true;
            ArrayList arrayList = new ArrayList();
            while (cursor.moveToNext()) {
                Album fromCursor;
                // When useCountColumn is set, every album takes selectionType as its type.
                // Otherwise fromCursor gives each one type 0.
                if (this.useCountColumn) {
                    int i = this.selectionType;
                    fromCursor = Album.fromCursorWithType(cursor, this.selectionType);
                } else {
                    fromCursor = Album.fromCursor(cursor);
                }
                arrayList.add(fromCursor);
                // After the first row the list has size 1, so the three extra albums are added,
                // bringing it to 4. Every later row finds the size above 1 and skips them. The
                // order is: first cursor row, video, image, special, then the remaining buckets.
                // An empty cursor yields an empty list.
                if (arrayList.size() > 1) {
                    continue;
                } else {
                    // The extra albums use the cursor's notification uri as their cover and start
                    // with a count of 0.
                    arrayList.add(Album.createVideoAlbum(context.getString(R.string.a0f), cursor.getNotificationUri(), 0));
                    arrayList.add(Album.createImageAlbum(context.getString(R.string.a10), cursor.getNotificationUri(), 0));
                    arrayList.add(Album.createSpecialAlbum(context.getString(R.string.ww), cursor.getNotificationUri(), 0));
                }
            }
            // The listener is called even when the list is empty.
            this.callbacks.onAlbumsLoaded(arrayList);
        }

    }
}
