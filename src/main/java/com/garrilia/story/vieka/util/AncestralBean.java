/*
 * Parcelable bundle of a label, three path strings and two optional Integer times, passed between
 * Android components through writeToParcel and the Parcel constructor. Those two must handle the
 * six values in the same order. Many accessors are aliases over the same fields: getFrom,
 * getFunnelName and getLabel all read label; getTemplateId reads filePath; getFromSource and
 * getSource read musicPath; getExtraInfo and getSourceId read coverPath; getTemplatePosition reads
 * endTime. Setting one alias therefore changes every getter that shares its field.
 */
package com.garrilia.story.vieka.util;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AncestralBean implements Parcelable {
    public static final AncestralBeanCreator CREATOR = new AncestralBeanCreator(null);

    /**
     * Starts as the text none, so a freshly built bean has a non-null label until setFrom stores a
     * null.
     */
    private String label = "none";

    private String filePath;

    private String coverPath;

    private String musicPath;

    private Integer startTime;
    private Integer endTime;

    public final String getLabel() {
        return this.label;
    }

    public final void setLabel(String label) {
        Intrinsics.checkNotNullParameter(label, "<set-?>");
        this.label = label;
    }

    public final String getFrom() {
        return this.label;
    }

    /**
     * Unlike setLabel this does not reject null. A null label is written to the parcel as a null
     * string and comes back from the Parcel constructor as the text null.
     */
    public final void setFrom(String value) {
        this.label = value;
    }

    public final String getTemplateId() {
        return this.filePath;
    }

    public final void setTemplateId(String value) {
        this.filePath = value;
    }

    public final String getFromSource() {
        return this.musicPath;
    }

    public final void setFromSource(String value) {
        this.musicPath = value;
    }

    public final String getExtraInfo() {
        return this.coverPath;
    }

    public final void setExtraInfo(String value) {
        this.coverPath = value;
    }

    public final Integer getTemplatePosition() {
        return this.endTime;
    }

    /**
     * Writes endTime, so setEndTime and setTemplatePosition overwrite each other.
     */
    public final void setTemplatePosition(Integer value) {
        this.endTime = value;
    }

    public final String getFunnelName() {
        return this.label;
    }

    public final String getSource() {
        return this.musicPath;
    }

    public final String getSourceId() {
        return this.coverPath;
    }

    public final String getFilePath() {
        return this.filePath;
    }

    public final void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public final String getCoverPath() {
        return this.coverPath;
    }

    public final void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public final String getMusicPath() {
        return this.musicPath;
    }

    public final void setMusicPath(String musicPath) {
        this.musicPath = musicPath;
    }

    public final void setStartTime(Integer startTime) {
        this.startTime = startTime;
    }

    public final Integer getStartTime() {
        return startTime;
    }

    public final void setEndTime(Integer endTime) {
        this.endTime = endTime;
    }

    public final Integer getEndTime() {
        return endTime;
    }

    /**
     * Creator handed to the platform; createFromParcel and newArray forward to the typed create
     * and createArray methods.
     */
    public static final class AncestralBeanCreator implements Creator {
        private AncestralBeanCreator() {
        }

        @Override
        public Object createFromParcel(Parcel parcel) {
            return this.create(parcel);
        }

        @Override
        public Object[] newArray(int size) {
            return this.createArray(size);
        }

        public AncestralBean create(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            AncestralBean bean = new AncestralBean(parcel);
            return bean;
        }

        public AncestralBean[] createArray(int size) {
            return new AncestralBean[size];
        }

        public AncestralBeanCreator(DefaultConstructorMarker marker) {
            this();
        }
    }

    public AncestralBean() {
    }

    /**
     * Reads in exactly the write order: label, filePath, coverPath, musicPath, startTime, endTime.
     * String.valueOf turns a null label into the text null rather than leaving it null.
     */
    public AncestralBean(Parcel parcel) {
        this();
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        this.label = String.valueOf(parcel.readString());
        this.filePath = parcel.readString();
        this.coverPath = parcel.readString();
        this.musicPath = parcel.readString();
        // readValue returns whatever was written; anything that is not an Integer, including null,
        // leaves the time null.
        Object startValue = parcel.readValue(int.class.getClassLoader());
        this.startTime = startValue instanceof Integer ? (Integer) startValue : null;
        Object endValue = parcel.readValue(int.class.getClassLoader());
        this.endTime = endValue instanceof Integer ? (Integer) endValue : null;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeString(this.label);
        parcel.writeString(this.filePath);
        parcel.writeString(this.coverPath);
        parcel.writeString(this.musicPath);
        // writeValue is used instead of writeInt so that a null Integer survives the round trip as
        // null instead of failing on unboxing.
        parcel.writeValue(this.startTime);
        parcel.writeValue(this.endTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
