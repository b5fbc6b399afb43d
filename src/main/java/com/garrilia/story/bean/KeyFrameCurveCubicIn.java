/*
 * Stateless keyframe curve subtype whose only data is its class. It inherits describeContents and
 * declares its own CREATOR, which rebuilds this class instead of the base type.
 */
package com.garrilia.story.bean;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class KeyFrameCurveCubicIn extends BaseKeyFrameCurve implements Parcelable {

    public static final Parcelable.Creator<KeyFrameCurveCubicIn> CREATOR = new Parcelable.Creator<KeyFrameCurveCubicIn>() {
        public final KeyFrameCurveCubicIn createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Reads and discards the one int marker, keeping the parcel position in step with
            // writeToParcel.
            parcel.readInt();
            return new KeyFrameCurveCubicIn();
        }

        public final KeyFrameCurveCubicIn[] newArray(int size) {
            return new KeyFrameCurveCubicIn[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        // Writes the marker 1, matching the single int the creator reads.
        out.writeInt(1);
    }
}
