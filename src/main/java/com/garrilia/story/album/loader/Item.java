/*
 * Holds one media entry read from a loader cursor row. Its Uri comes from the MIME family or, for
 * built-in rows, from the file path stored in the display name. Negative ids mark synthetic rows:
 * -2 for the header, -3 for a built-in file and -4 for the camera cell. Items are passed between
 * components as Parcelables, and writeToParcel and the Parcel constructor share one field order.
 */
package com.garrilia.story.album.loader;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import java.io.File;

public class Item implements Parcelable {
    public final long id;
    public final String mimeType;
    public final Uri uri;
    public final long size;
    public final long duration;

    public final String displayName;
    public final int width;
    public final int height;

    /**
     * Not final, unlike the other fields, so it can change after construction; it counts in equals
     * but not in hashCode.
     */
    public long dateAdded;

    public static Item fromCursor(Cursor cursor) {
        return new Item(cursor);
    }

    public static Item createEmpty(){
        // Id -1 is none of the synthetic markers, so the empty item is not a header, camera or
        // built-in entry, and isSelectable depends only on its uri.
        return new Item(-1, "", 0, 0, "", 1, 1, 0);
    }

    private Item(long id, String mimeType, long size, long duration,
                 String displayName, int width, int height, long dateAdded) {
        this.id = id;
        // mimeType is assigned first because the is-checks just below read it.
        this.mimeType = mimeType;
        Uri contentUri;
        if (isImage()) {
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if (isVideo()) {
            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else if (isAudio()) {
            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        } else {
            contentUri = MediaStore.Files.getContentUri("external");
        }

        // built-in images carry their file path in the display name
        if (this.id == -3L) {
            uri = Uri.fromFile(new File(displayName));
        } else {
            this.uri = ContentUris.withAppendedId(contentUri, id);
        }


        this.size = size;
        this.duration = duration;
        this.displayName = displayName;
        this.width = width;
        this.height = height;
        this.dateAdded = dateAdded;
    }

    private Item(Cursor cursor) {
        // Columns are looked up by name, so AlbumMediaLoader's synthetic MatrixCursor rows and the
        // query rows are read the same way; date added is read as an int and widened to long.
        this(cursor.getLong(cursor
                        .getColumnIndex(MediaStore.MediaColumns._ID)),
                cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)),
                cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)),
                cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DURATION)),
                cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)),
                cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.WIDTH)),
                cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.HEIGHT)),
                cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED)));
    }

    private Item(Parcel source) {
        // Reads the fields in exactly the order writeToParcel writes them; changing one order
        // without the other shifts every later field.
        id = source.readLong();
        mimeType = source.readString();
        uri = source.readParcelable(Uri.class.getClassLoader());
        size = source.readLong();
        duration = source.readLong();
        displayName = source.readString();
        width = source.readInt();
        height = source.readInt();
        dateAdded = source.readLong();
    }

    public Uri getUri() {
        return uri;
    }

    public Uri getContentUri() {
        return uri;
    }

    public String getPath() {
        // For a content Uri this returns the Uri path, such as /external/images/media/42, not a
        // file path; for a built-in item it returns the file path.
        return uri == null ? null : uri.getPath();
    }

    // A GIF has no still frame to thumbnail, so it is loaded as a full image.
    public boolean hasThumbnail() {
        return !isGif();
    }

    // A header or camera cell is a grid slot, not media: only real media can be picked.
    public boolean isSelectable() {
        return !isHeader() && !isCamera() && uri != null;
    }

    public boolean isHeader() {
        return id == -2L;
    }

    public boolean isCamera() {
        return id == -4L;
    }

    public boolean isImage() {
        return StoryScanDao.isImageMime(mimeType);
    }

    public boolean isBuiltIn() {
        return id == -3L;
    }


    public boolean isGif() {
        return StoryScanDao.isGifMime(mimeType);
    }

    public boolean isVideo() {
        return StoryScanDao.isVideoMime(mimeType);
    }

    public boolean isAudio() {
        return StoryScanDao.isAudioMime(mimeType);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Item) {
            Item other = (Item) o;
            // Two items are equal when id, MIME type, uri, size, duration and date added all
            // match, with null MIME types or uris equal to each other; display name and dimensions
            // are ignored.
            return this.id == other.id
                    && ((this.mimeType != null && this.mimeType.equals(other.mimeType))
                    || (this.mimeType == null && other.mimeType == null))
                    && ((this.uri != null && this.uri.equals(other.uri))
                    || (this.uri == null && other.uri == null))
                    && this.size == other.size
                    && this.duration == other.duration
                    && this.dateAdded == other.dateAdded;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses a subset of the fields that equals compares, so equal items always hash alike.
        int result = 1;
        result = 31 * result + Long.valueOf(id).hashCode();
        if (mimeType != null) {
            result = 31 * result + mimeType.hashCode();
        }
        result = 31 * result + uri.hashCode();
        result = 31 * result + Long.valueOf(size).hashCode();
        result = 31 * result + Long.valueOf(duration).hashCode();
        return result;
    }

    public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>() {
        public Item createFromParcel(Parcel source) {
            return new Item(source);
        }

        public Item[] newArray(int size) {
            return new Item[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(mimeType);
        // The Uri is written as a Parcelable, so both content and file Uris are restored as they
        // were rather than rebuilt from the id.
        dest.writeParcelable(uri, 0);
        dest.writeLong(size);
        dest.writeLong(duration);
        dest.writeString(displayName);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(dateAdded);
    }
}
