/*
 * Connects a LoaderManager cursor loader over MediaStore to a Callbacks listener, in one of two
 * modes that attach fixes. In cursor mode the finished cursor is handed on unchanged. In list mode
 * its rows become Item objects: in one batch on the main thread, or, for a special album, one by
 * one from a background thread that keeps only images in which face detection finds a face. That
 * thread posts each kept item and then a finish message to a main-looper Handler, which forwards
 * them to the listener. attach must run before loadAlbum, and detach clears the listener so that
 * late messages are dropped.
 */
package com.garrilia.story.album.loader;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.FaceDetector;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.garrilia.story.album.select.AlbumSelectActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * @noinspection all
 */
public class AlbumMediaCollection implements LoaderManager.LoaderCallbacks {

    /**
     * Sets both the size of the face array and the detector's face limit; any detected count above
     * zero counts as a face.
     */
    final int maxFaces = 5;

    private WeakReference<Context> contextRef;
    private LoaderManager loaderManager;
    private AlbumMediaCollection.Callbacks callbacks;
    /**
     * Set by attach: true turns finished cursors into Item lists, false passes the cursor straight
     * through.
     */
    private boolean collectList = false;

    /**
     * Written in onCreateLoader and read by the scan thread on every row, so replacing it during a
     * scan decides whether the scan goes on.
     */
    Album album;

    public void onLoadFinished(Loader loader, Object cursor) {
        handleCursor(loader, (Cursor) cursor);
    }

    @Override
    public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {
        Context context = contextRef.get();
        if (context == null) {
            // Without a live activity, or without an album in the args, no loader is created.
            return null;
        }
        album = args.getParcelable("args_album");
        if (album == null) {
            return null;
        }
        // Missing keys fall back to these defaults: -1 (no minimum duration), an empty extra
        // selection and null extra args.
        float minDuration = args.getFloat("args_duration_mini_sec", -1.0f);
        String selection = args.getString("args_extra_selection", "");
        String[] selectionArgs = args.getStringArray("args_extra_selection_args");
        boolean builtInImage = args.getBoolean("args_built_in_image", false);
        return AlbumMediaLoader.create(context, album, minDuration, selection, selectionArgs, builtInImage);
    }

    public void handleCursor(androidx.loader.content.Loader loader, final Cursor cursor) {
        final Context context = contextRef.get();
        if (context == null) {
            return;
        }

        if (collectList) {
            // Row 0 is the header row that AlbumMediaLoader always puts first, so both loops below
            // begin after it: moveToFirst, then moveToNext, reads from row 1 onward.
            cursor.moveToFirst();
            final ArrayList<Item> items = new ArrayList<>();
            if (album != null && album.isSpecial()) {
                // Scan in the background and post every item that contains a face
                new Thread(new Runnable() {
                    public void run() {

                        if (AlbumSelectActivity.Companion.getStartPosition() > 0) {
                            // move is relative to row 0 here, so a start position of 10 parks the
                            // cursor on row 10 and the first row checked is row 11.
                            cursor.move(AlbumSelectActivity.Companion.getStartPosition());
                        }
                        while (true) {

                            boolean hasNext;
                            try {
                                // Another thread may close the cursor while the scan runs; a
                                // RuntimeException thrown by the move is treated like running out
                                // of rows.
                                hasNext = !cursor.isClosed() && cursor.moveToNext();
                            } catch (RuntimeException e) {
                                hasNext = false;
                            }
                            if (!hasNext) {
                                break;
                            }

                            // If the album is switched to a non-special one, the thread returns
                            // without posting the finish message.
                            if (album == null || album.isSpecial()) {

                                // A null result, whether from a closed cursor, a failed decode or
                                // no face, skips the row; a closed cursor ends the loop at the next check.
                                Item item = readValidItem(cursor);
                                if (item == null) {
                                    continue;
                                } else {
                                    Message message = Message.obtain();
                                    message.obj = item;
                                    // The row position travels in what, and the handler reports it
                                    // as progress.
                                    message.what = cursor.getPosition();
                                    handler.sendMessage(message);
                                }

                            } else {
                                return;
                            }
                        }

                        // A null obj with what 0 is the finish signal, which the handler turns
                        // into onItemLoaded(null, true).
                        Message message = Message.obtain();
                        message.obj = null;
                        message.what = 0;
                        handler.sendMessage(message);

                    }
                }).start();
            } else {
                while (cursor.moveToNext()) {
                    items.add(Item.fromCursor(cursor));
                }
                // Runs on the main thread, where LoaderManager delivers onLoadFinished, and passes
                // every row except the header.
                callbacks.onItemsLoaded(items);
            }

        } else {
            callbacks.onCursorLoaded(cursor);
        }
    }

    /**
     * Synchronized on this collection, so decoding and detection run for one row at a time. The
     * Item is built first to get its uri, then the full bitmap is decoded. Any exception,
     * including one caused by a collected context, yields null, as do a null bitmap and an image
     * with no face.
     */
    private synchronized Item readValidItem(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            return null;
        }

        Item item;
        Bitmap bitmap = null;
        try {
            item = Item.fromCursor(cursor);
            bitmap = MediaStore.Images.Media.getBitmap(contextRef.get().getContentResolver(), item.uri);
        } catch (Exception e) {
            return null;
        }

        if (bitmap == null) {
            return null;
        }

        if (hasFace(bitmap)) {
            return item;
        }
        return null;
    }

    public void onLoaderReset(androidx.loader.content.Loader loader) {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        // Skipped once the activity has been collected.
        callbacks.onReset();
    }

    public void attach(final FragmentActivity fragmentActivity, AlbumMediaCollection.Callbacks callbacks, boolean collectItemList) {
        // The activity is held weakly, so after it is collected each callback entry point returns
        // early instead of keeping it alive.
        contextRef = new WeakReference(fragmentActivity);
        loaderManager = fragmentActivity.getSupportLoaderManager();
        this.callbacks = callbacks;
        collectList = collectItemList;
    }

    public void detach() {
        if (loaderManager != null) {
            // Id 2 matches the loader id that startLoader uses.
            loaderManager.destroyLoader(2);
            loaderManager = null;
        }
        callbacks = null;
    }

    public void loadAlbum(Album album, float minDuration, boolean boolBuiltInImage) {
        startLoader(album, false, minDuration, boolBuiltInImage);
    }

    private void startLoader(Album album, boolean enableCapture, float minDuration, boolean builtInImage) {
        Bundle args = new Bundle();
        args.putParcelable("args_album", album);
        args.putBoolean("args_enable_capture", enableCapture);
        args.putBoolean("args_built_in_image", builtInImage);
        args.putFloat("args_duration_mini_sec", minDuration);
        // initLoader reuses an existing loader with id 2 and ignores these args, so a new album
        // only takes effect once that loader has been destroyed, as detach does.
        loaderManager.initLoader(2, args, this);
    }

    public interface Callbacks {
        void onCursorLoaded(Cursor cursor);

        void onItemsLoaded(ArrayList<Item> items);

        void onItemLoaded(Item item, boolean isFinish);

        void onReset();
    }

    /**
     * Bound to the main looper, so every listener call happens on the UI thread. callbacks is
     * checked again because detach may clear it between posting and delivery; a message with a
     * null obj and a nonzero what is ignored.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if (callbacks == null) {
                return;
            }
            if (msg.obj != null) {
                AlbumSelectActivity.Companion.updateProgress(msg.what);
                if (callbacks != null) {
                    callbacks.onItemLoaded((Item) msg.obj, false);
                }
            } else if (msg.what == 0) {
                if (callbacks != null) {
                    callbacks.onItemLoaded(null, true);
                }
            }


        }
    };

    private boolean hasFace(Bitmap srcBitmap) {
        // FaceDetector only accepts RGB_565 bitmaps, so a mutable RGB_565 copy is made and the
        // source bitmap is left as it is.
        Bitmap bitmap = srcBitmap.copy(Bitmap.Config.RGB_565, true);
        boolean hasFace = false;
        FaceDetector.Face[] faces = new FaceDetector.Face[maxFaces];
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            FaceDetector detector = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), maxFaces);
            hasFace = detector.findFaces(bitmap, faces) > 0;
        }
        return hasFace;
    }
}
