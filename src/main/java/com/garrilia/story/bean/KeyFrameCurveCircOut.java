/*
 * Stateless keyframe curve subtype that carries nothing but its class. It inherits
 * describeContents, and its own CREATOR rebuilds this class rather than the base type.
 */
package com.garrilia.story.bean;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class KeyFrameCurveCircOut extends BaseKeyFrameCurve implements Parcelable {

    public static final Parcelable.Creator<KeyFrameCurveCircOut> CREATOR = new Parcelable.Creator<KeyFrameCurveCircOut>() {
        public final KeyFrameCurveCircOut createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Reads and discards the single int marker written below, so later parcel reads stay
            // aligned.
            parcel.readInt();
            return new KeyFrameCurveCircOut();
        }

        public final KeyFrameCurveCircOut[] newArray(int size) {
            return new KeyFrameCurveCircOut[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        // Writes the marker 1, the same single int that the base class writes.
        out.writeInt(1);
    }
}
