/*
 * Stateless keyframe curve subtype whose only data is its class. It inherits describeContents and
 * declares its own CREATOR, which rebuilds this class instead of the base type.
 */
package com.garrilia.story.bean;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class KeyFrameCurveExpoIn extends BaseKeyFrameCurve implements Parcelable {

    public static final Parcelable.Creator<KeyFrameCurveExpoIn> CREATOR = new Parcelable.Creator<KeyFrameCurveExpoIn>() {
        public final KeyFrameCurveExpoIn createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Reads and discards the one int marker, so later parcel reads stay aligned.
            parcel.readInt();
            return new KeyFrameCurveExpoIn();
        }

        public final KeyFrameCurveExpoIn[] newArray(int size) {
            return new KeyFrameCurveExpoIn[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        // Writes the marker 1, matching the single int the creator reads.
        out.writeInt(1);
    }
}
