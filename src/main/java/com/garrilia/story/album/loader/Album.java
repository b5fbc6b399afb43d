/*
 * Holds one media bucket entry (bucket id, cover uri, name, item count and type) and carries it
 * across a Parcel. Albums are built from cursor rows, with type 0 through fromCursor or a
 * caller-given type through fromCursorWithType. They are also built by factories that create the
 * video, image and special entries, all under ALL_BUCKET_ID. getDisplayName and isSpecial derive a
 * label and a category from the id and the type.
 */
package com.garrilia.story.album.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import cn.prime.story.android.R;

/**
 * type is 0 for albums read from a cursor, 1 for video, 2 for image and 3 for special.
 */
public class Album implements Parcelable {
    /**
     * The creator delegates to the private Parcel constructor, so the field order is set in a
     * single place.
     */
    public static final Parcelable.Creator<Album> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return readAlbum(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return newAlbumArray(i);
        }

        public Album readAlbum(Parcel parcel) {
            return new Album(parcel);
        }

        public Album[] newAlbumArray(int i) {
            return new Album[i];
        }
    };
    /**
     * This is the string "-1", the same id that AlbumLoader writes into its synthetic "All" row,
     * which lets isAll recognise that row.
     */
    public static final String ALL_BUCKET_ID = String.valueOf(-1);
    private final String bucketId;
    private final String bucketName;
    private long count;
    private Uri uri;
    private int type;

    @Override
    public int describeContents() {
        return 0;
    }

    public Album(String bucketId, Uri uri, String bucketName, long count, int type) {
        this.bucketId = bucketId;
        this.uri = uri;
        this.bucketName = bucketName;
        this.count = count;
        this.type = type;
    }

    /**
     * Fields must be read in the order writeToParcel writes them: string, parcelable, string,
     * long, int.
     */
    private Album(Parcel parcel) {
        this.bucketId = parcel.readString();
        this.uri = (Uri) parcel.readParcelable(Uri.class.getClassLoader());
        this.bucketName = parcel.readString();
        this.count = parcel.readLong();
        this.type = parcel.readInt();
    }

    public static Album fromCursorWithType(Cursor cursor, int type) {
        // A null uri column is replaced, so Uri.parse never receives null.
        String string = cursor.getString(cursor.getColumnIndex("uri"));
        if (string == null) {
            string = "";
        }
        // The cursor must carry the columns uri, bucket_id, bucket_display_name and count.
        // AlbumLoader's output rows use PROJECTION_LEGACY, which has all four.
        return new Album(cursor.getString(cursor.getColumnIndex("bucket_id")), Uri.parse(string), cursor.getString(cursor.getColumnIndex("bucket_display_name")), cursor.getLong(cursor.getColumnIndex("count")), type);
    }

    public static Album fromCursor(Cursor cursor) {
        String string = cursor.getString(cursor.getColumnIndex("uri"));
        if (string == null) {
            string = "";
        }
        return new Album(cursor.getString(cursor.getColumnIndex("bucket_id")), Uri.parse(string), cursor.getString(cursor.getColumnIndex("bucket_display_name")), cursor.getLong(cursor.getColumnIndex("count")), 0);
    }

    public static Album createVideoAlbum(String name, Uri uri, long count) {
        // These factories all use ALL_BUCKET_ID, so isAll is true for them. getDisplayName still
        // returns their given name because their type is not 0.
        return new Album(ALL_BUCKET_ID, uri, name, count, 1);
    }

    public static Album createImageAlbum(String name, Uri uri, long count) {
        return new Album(ALL_BUCKET_ID, uri, name, count, 2);
    }

    public static Album createSpecialAlbum(String name, Uri uri, long count) {
        return new Album(ALL_BUCKET_ID, uri, name, count, 3);
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.bucketId);
        parcel.writeParcelable(this.uri, 0);
        parcel.writeString(this.bucketName);
        parcel.writeLong(this.count);
        parcel.writeInt(this.type);
    }

    public String getBucketId() {
        return this.bucketId;
    }

    public Uri getUri() {
        return this.uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public long getCount() {
        return this.count;
    }

    /**
     * Returns the value it just stored.
     */
    public long setCount(long count) {
        this.count = count;
        return count;
    }

    public String getDisplayName(Context context) {
        // The loader's "All" row has id "-1", and fromCursor gives it type 0, so it shows the
        // localized string. A video album with id "-1" and type 1 keeps its bucketName.
        if (isAll() && getType() == 0) {
            return context.getString(R.string.ah);
        }
        return this.bucketName;
    }

    public boolean isAll() {
        return ALL_BUCKET_ID.equals(this.bucketId);
    }

    public boolean isSpecial() {
        return getType() == 3;
    }

    public int getMediaType() {
        return getType();
    }

    public void setCoverUri(Uri uri) {
        setUri(uri);
    }

    public int getType() {
        return this.type;
    }
}
