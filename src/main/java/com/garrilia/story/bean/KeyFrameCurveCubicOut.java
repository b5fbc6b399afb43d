/*
 * Stateless keyframe curve subtype that carries nothing but its class. It inherits
 * describeContents, and its own CREATOR rebuilds this class rather than the base type.
 */
package com.garrilia.story.bean;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class KeyFrameCurveCubicOut extends BaseKeyFrameCurve implements Parcelable {

    public static final Parcelable.Creator<KeyFrameCurveCubicOut> CREATOR = new Parcelable.Creator<KeyFrameCurveCubicOut>() {
        public final KeyFrameCurveCubicOut createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Reads and discards the one int marker, so later parcel reads stay aligned.
            parcel.readInt();
            return new KeyFrameCurveCubicOut();
        }

        public final KeyFrameCurveCubicOut[] newArray(int size) {
            return new KeyFrameCurveCubicOut[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        // Writes the marker 1, matching the single int the creator reads.
        out.writeInt(1);
    }
}
