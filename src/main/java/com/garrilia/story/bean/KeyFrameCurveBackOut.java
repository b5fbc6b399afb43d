/*
 * Stateless keyframe curve subtype that carries nothing but its class. It inherits
 * describeContents, and its own CREATOR rebuilds this class rather than the base type.
 */
package com.garrilia.story.bean;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class KeyFrameCurveBackOut extends BaseKeyFrameCurve implements Parcelable {

    public static final Creator<KeyFrameCurveBackOut> CREATOR = new Creator<KeyFrameCurveBackOut>() {
        @Override
        public KeyFrameCurveBackOut createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Reads and discards the single int written below, so later parcel reads stay aligned.
            parcel.readInt();
            return new KeyFrameCurveBackOut();
        }

        @Override
        public KeyFrameCurveBackOut[] newArray(int size) {
            return new KeyFrameCurveBackOut[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        // Writes the marker 1, the same single int that the base class writes.
        out.writeInt(1);
    }
}
