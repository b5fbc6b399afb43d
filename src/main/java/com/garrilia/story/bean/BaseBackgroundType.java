/*
 * Parcelable base for background types that carries no state. writeToParcel writes one int marker,
 * 1, and the CREATOR reads that int and returns a new base instance, so only the type travels.
 */
package com.garrilia.story.bean;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public class BaseBackgroundType implements Parcelable {

    public static final Parcelable.Creator<BaseBackgroundType> CREATOR = new Parcelable.Creator<BaseBackgroundType>() {
        public final BaseBackgroundType createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Reading the int keeps the parcel position in step with writeToParcel, and the
            // marker's value is not checked.
            parcel.readInt();
            return new BaseBackgroundType();
        }

        public final BaseBackgroundType[] newArray(int size) {
            return new BaseBackgroundType[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        out.writeInt(1);
    }

}
