/*
 * Stateless keyframe curve subtype whose only data is its class. It inherits describeContents and
 * declares its own CREATOR, which rebuilds this class instead of the base type.
 */
package com.garrilia.story.bean;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class KeyFrameCurveBackInOut extends BaseKeyFrameCurve implements Parcelable {

    public static final Parcelable.Creator<KeyFrameCurveBackInOut> CREATOR = new Parcelable.Creator<KeyFrameCurveBackInOut>() {
        public final KeyFrameCurveBackInOut createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Reads and discards the single int marker that writeToParcel writes, which keeps
            // later parcel reads aligned.
            parcel.readInt();
            return new KeyFrameCurveBackInOut();
        }

        public final KeyFrameCurveBackInOut[] newArray(int size) {
            return new KeyFrameCurveBackInOut[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        // Writes the marker 1, the same single int that the base class writes.
        out.writeInt(1);
    }
}
