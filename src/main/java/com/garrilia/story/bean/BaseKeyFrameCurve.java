/*
 * Parcelable base for keyframe curve types that carries no state. writeToParcel writes one int
 * marker, 1, and the CREATOR reads that int back and returns a new BaseKeyFrameCurve.
 */
package com.garrilia.story.bean;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public class BaseKeyFrameCurve implements Parcelable {
    public static final Creator<BaseKeyFrameCurve> CREATOR = new Creator<BaseKeyFrameCurve>() {
        @Override
        public BaseKeyFrameCurve createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // The int is read and discarded so that later reads from the same parcel start where
            // writeToParcel left off.
            parcel.readInt();
            return new BaseKeyFrameCurve();
        }

        @Override
        public BaseKeyFrameCurve[] newArray(int size) {
            return new BaseKeyFrameCurve[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        // Every subclass shown keeps this one-int layout, because each of their creators reads
        // exactly one int.
        out.writeInt(1);
    }
}
