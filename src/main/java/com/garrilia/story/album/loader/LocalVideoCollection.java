/*
 * Drives a LocalAudioLoader through LoaderManager and hands its cursor to an
 * AlbumMediaCollection.Callbacks listener. startLoader records the type, which also serves as the
 * loader id and is read back in onCreateLoader to choose audio arguments (5) or video arguments
 * (any other value). attach must come first; before it, startLoader does nothing and no callbacks
 * are made.
 */
package com.garrilia.story.album.loader;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.garrilia.story.BaseApplication;

import java.lang.ref.WeakReference;

/** @noinspection all*/
public final class LocalVideoCollection implements LoaderManager.LoaderCallbacks {

  private WeakReference<Context> contextRef;
  private LoaderManager loaderManager;
  private AlbumMediaCollection.Callbacks callbacks;
  /**
   * Defaults to 4, so a loader created before startLoader is called gets the video arguments.
   */
  private int loaderId = 4;


  public Loader onCreateLoader(int id, Bundle data) {
    Loader loader;
    Context context;
    WeakReference<Context> ref = this.contextRef;
    if (ref == null) {
      context = null;
    } else {
      context = ref.get();
    }

    if (context == null) {
      // With no live activity, the loader is built from the application context alone, with no
      // query.
      LocalAudioLoader fallbackLoader = new LocalAudioLoader(BaseApplication.Companion.getContext());
      loader = (Loader)fallbackLoader;
    } else {
      CursorLoader cursorLoader = LocalAudioLoader.Companion.createLoader(context, this.loaderId);
      loader = (Loader)cursorLoader;
    }

    return loader;
  }


  public void onLoadFinished(Loader loader, Object data) {
    this.deliverCursor(loader, (Cursor)data);
  }


  public void onLoaderReset(Loader loader) {
    WeakReference<Context> ref = this.contextRef;
    Context context;
    if (ref == null) {
      context = null;
    } else {
      context = ref.get();
    }

    if (context != null) {
      // Read into a local once, so the null check and the call see the same listener.
      AlbumMediaCollection.Callbacks currentCallbacks = this.callbacks;
      if (currentCallbacks != null) {
        currentCallbacks.onReset();
      }

    }
  }

  public void deliverCursor(Loader loader, Cursor cursor) {
    WeakReference<Context> ref = this.contextRef;
    Context context;
    if (ref == null) {
      context = null;
    } else {
      context = ref.get();
    }

    if (context != null) {
      AlbumMediaCollection.Callbacks currentCallbacks = this.callbacks;
      if (currentCallbacks != null) {
        currentCallbacks.onCursorLoaded(cursor);
      }

    }
  }

  public final void attach(FragmentActivity context, AlbumMediaCollection.Callbacks callbacks) {
    this.contextRef = new WeakReference<>(context);
    this.loaderManager = context.getSupportLoaderManager();
    this.callbacks = callbacks;
  }

  public static void startLoaderWithDefault(LocalVideoCollection collection, int loaderType, int mask, Object unused) {
    // Bit 1 of mask replaces the given type with 4: mask 1 with type 5 starts type 4, while mask 0
    // with type 5 starts type 5.
    loaderType = (mask & 1) != 0 ? 4 : loaderType;
    collection.startLoader(loaderType);
  }

  public final void startLoader(int loaderType) {
    // Stored before initLoader because onCreateLoader reads it to pick the query; used as the
    // loader id, it keeps the audio and video loaders apart.
    this.loaderId = loaderType;
    LoaderManager manager = this.loaderManager;
    if (manager != null) {
      manager.initLoader(loaderType, (Bundle)null, (LoaderManager.LoaderCallbacks)this);
    }

  }
}
