/*
 * Stateless keyframe curve subtype whose only data is its class. It inherits describeContents and
 * declares its own CREATOR, which rebuilds this class instead of the base type.
 */
package com.garrilia.story.bean;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class KeyFrameCurveCircIn extends BaseKeyFrameCurve implements Parcelable {

    public static final Parcelable.Creator<KeyFrameCurveCircIn> CREATOR = new Parcelable.Creator<KeyFrameCurveCircIn>() {
        public final KeyFrameCurveCircIn createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Reads and discards the single int marker, keeping the parcel position in step with
            // writeToParcel.
            parcel.readInt();
            return new KeyFrameCurveCircIn();
        }

        public final KeyFrameCurveCircIn[] newArray(int size) {
            return new KeyFrameCurveCircIn[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        // Writes the marker 1, the same single int that the base class writes.
        out.writeInt(1);
    }
}
