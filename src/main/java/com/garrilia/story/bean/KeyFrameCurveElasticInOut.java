/*
 * Stateless keyframe curve subtype whose only data is its class. It inherits describeContents and
 * declares its own CREATOR, which returns this class instead of the base type.
 */
package com.garrilia.story.bean;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class KeyFrameCurveElasticInOut extends BaseKeyFrameCurve implements Parcelable {

    public static final Parcelable.Creator<KeyFrameCurveElasticInOut> CREATOR = new Parcelable.Creator<KeyFrameCurveElasticInOut>() {
        public final KeyFrameCurveElasticInOut createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Reads and discards the one int written below, so the parcel position stays in step
            // with writeToParcel.
            parcel.readInt();
            return new KeyFrameCurveElasticInOut();
        }

        public final KeyFrameCurveElasticInOut[] newArray(int size) {
            return new KeyFrameCurveElasticInOut[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        // Writes the marker 1, matching the single int the creator reads.
        out.writeInt(1);
    }
}
