package com.garrilia.story.album.loader;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.CursorLoader;

/** @noinspection all*/
public final class LocalAudioLoader extends CursorLoader {

  public static final Companion Companion = new LocalAudioLoader.Companion();

  public LocalAudioLoader(Context context) {
    // Sets no query; LocalVideoCollection uses it only when the activity is gone.
    super(context);
  }

  public LocalAudioLoader(Context context, String selection, String[] selectionArgs) {
    super(
        context,
    MediaQuery.getFilesUri(),
    MediaQuery.getProjection(),
    selection,
    selectionArgs,
    "date_added DESC");
  }

  public Cursor loadInBackground() {
    return super.loadInBackground();
  }

  public static final class Companion {

    private Companion() {
    }

    /**
     * Type 5 gets the audio arguments, any other type the video ones. Both share one selection
     * with three placeholders: media type, then upper, then lower duration bound.
     */
    public final CursorLoader createLoader(Context context, int type) {
      if (type == 5) {
        LocalAudioLoader loader = new LocalAudioLoader(
            context,
            "(media_type=?  AND _size>0  AND duration < ? AND duration > ?)",
            MediaQuery.getAudioArgs());
        return loader;
      } else {
        LocalAudioLoader loader = new LocalAudioLoader(
            context,
            "(media_type=?  AND _size>0  AND duration < ? AND duration > ?)",
            MediaQuery.getVideoArgs());
        return loader;
      }
    }
  }
}
