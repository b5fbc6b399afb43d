/*
 * Value object with final fields holding a ResolveInfo, a label string and two int fields, used as
 * the Glide model whose icon AppIconFetcher loads. equals and hashCode cover all four fields, so
 * instances with equal values count as one model and share one cache key. It can travel through a
 * Parcel, and writeToParcel and CREATOR must keep the same field order.
 */
package com.garrilia.story.share.resolveinfo;

import android.content.pm.ResolveInfo;
import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;
public final class AppResolveInfo implements Parcelable {

    public static final Parcelable.Creator<AppResolveInfo> CREATOR =
            new Creator<AppResolveInfo>() {
                @Override public AppResolveInfo createFromParcel(Parcel parcel) {
                    // Reads in the order writeToParcel writes, parcelable then string then int
                    // then int; reordering either side shifts every later field.
                    return new AppResolveInfo(
                            parcel.readParcelable(AppResolveInfo.class.getClassLoader()),
                            parcel.readString(),
                            parcel.readInt(),
                            parcel.readInt()
                    );
                }

                @Override public AppResolveInfo[] newArray(int i) {
                    return new AppResolveInfo[i];
                }
            };

    private final ResolveInfo resolveInfo;
    private final String labelName;
    private final int systemIcon;
    private final int systemName;

    public AppResolveInfo(
            ResolveInfo resolveInfo,
            String labelName,
            int systemIcon,
            int systemName) {
        this.resolveInfo = resolveInfo;
        this.labelName = labelName;
        this.systemIcon = systemIcon;
        this.systemName = systemName;
    }

    public AppResolveInfo(ResolveInfo resolveInfo, String labelName) {
        // The two int fields default to 0.
        this(resolveInfo, labelName, 0, 0);
    }

    public ResolveInfo getResolveInfo() {
        return resolveInfo;
    }

    public String getLabelName() {
        return labelName;
    }

    public int getSystemIcon() {
        return systemIcon;
    }

    public int getSystemName() {
        return systemName;
    }

    public AppResolveInfo() {
        // All fields null or 0; AppIconFetcher delivers a null icon for such an instance.
        this(null, null, 0, 0);
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof AppResolveInfo))
            return false;
        AppResolveInfo other = (AppResolveInfo) obj;
        // Intrinsics.areEqual is Kotlin's null-safe equality, so two null fields compare equal and
        // no NullPointerException is thrown.
        if (!Intrinsics.areEqual(resolveInfo, other.resolveInfo))
            return false;
        if (!Intrinsics.areEqual((Object) labelName, (Object) other.labelName))
            return false;
        if (systemIcon != other.systemIcon)
            return false;
        if (systemName != other.systemName)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // For example, with null resolveInfo and labelName, systemIcon 2 and systemName 3: 0, then
        // 31*0+0 = 0, then 31*0+2 = 2, then 31*2+3 = 65.
        int result = resolveInfo == null ? 0 : resolveInfo.hashCode();
        result = 31 * result + (labelName != null ? labelName.hashCode() : 0);
        result = 31 * result + systemIcon;
        result = 31 * result + systemName;
        return result;
    }

    @Override
    public String toString() {
        return "AppResolveInfo(" +
                "resolveInfo=" + resolveInfo +
                ", labelName=" + labelName +
                ", systemIcon=" + systemIcon +
                ", systemName=" + systemName +
                ")";
    }


    @Override public void writeToParcel(Parcel dest, int flags) {
        // flags is passed through to the nested ResolveInfo write.
        dest.writeParcelable(resolveInfo, flags);
        dest.writeString(labelName);
        dest.writeInt(systemIcon);
        dest.writeInt(systemName);
    }
}
