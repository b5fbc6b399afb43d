/*
 * Stateless keyframe curve subtype that carries nothing but its class. It inherits
 * describeContents, and its own CREATOR rebuilds this class rather than the base type.
 */
package com.garrilia.story.bean;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class KeyFrameCurveElasticOut extends BaseKeyFrameCurve implements Parcelable {

    public static final Parcelable.Creator<KeyFrameCurveElasticOut> CREATOR = new Parcelable.Creator<KeyFrameCurveElasticOut>() {
        public final KeyFrameCurveElasticOut createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Reads and discards the single int marker that writeToParcel writes, keeping later
            // parcel reads aligned.
            parcel.readInt();
            return new KeyFrameCurveElasticOut();
        }

        public final KeyFrameCurveElasticOut[] newArray(int size) {
            return new KeyFrameCurveElasticOut[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        // Writes the marker 1, the same single int that the base class writes.
        out.writeInt(1);
    }
}
