/*
 * Holds one media entry's fields and moves them through a Parcel. writeToParcel and the Parcel
 * constructor handle the same fields in the same order. copy() round-trips an entry through a
 * pooled Parcel to duplicate it. The tag lives in memory only.
 */
package com.veltatix.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One local picture or video: id, path, type (1 video, 2 image), length in ms, size, date taken
 * (ms), and its selection state in a picker. The tag is picker bookkeeping and is not parcelled.
 */
public class MediaData implements Parcelable {
    private int id;
    private String path;
    private String thumbPath;
    private int type;
    private long duration;
    private long size;
    private long date;
    private boolean selected;
    /**
     * Starts at -1 until it is set; parcelling and copy() keep whatever value was written.
     */
    private int selectedIndex = -1;
    private Object tag;

    public MediaData() {
    }

    /**
     * Reads must follow writeToParcel's order exactly. Adding, removing or moving a field on one
     * side only shifts every later read onto the wrong bytes.
     */
    protected MediaData(Parcel in) {
        id = in.readInt();
        path = in.readString();
        thumbPath = in.readString();
        type = in.readInt();
        duration = in.readLong();
        size = in.readLong();
        date = in.readLong();
        // The flag travels as one byte, 1 or 0.
        selected = in.readByte() != 0;
        selectedIndex = in.readInt();
    }

    /**
     * Android looks up this static CREATOR to rebuild entries, and arrays of them, from a Parcel.
     */
    public static final Creator<MediaData> CREATOR = new Creator<MediaData>() {
        @Override
        public MediaData createFromParcel(Parcel in) {
            return new MediaData(in);
        }

        @Override
        public MediaData[] newArray(int size) {
            return new MediaData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(path);
        dest.writeString(thumbPath);
        dest.writeInt(type);
        dest.writeLong(duration);
        dest.writeLong(size);
        dest.writeLong(date);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeInt(selectedIndex);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    /** A copy of everything but the tag. */
    public MediaData copy() {
        Parcel parcel = Parcel.obtain();
        try {
            writeToParcel(parcel, 0);
            // Writing leaves the position at the end of the data, so it must go back to 0 before
            // reading.
            parcel.setDataPosition(0);
            return new MediaData(parcel);
        } finally {
            // The parcel goes back to the pool in finally even when reading throws; by then the
            // new entry already holds its values.
            parcel.recycle();
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
