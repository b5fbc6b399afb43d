/*
 * Stateless keyframe curve subtype that carries nothing but its class. It inherits
 * describeContents, and its own CREATOR rebuilds this class rather than the base type.
 */
package com.garrilia.story.bean;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class KeyFrameCurveBounceOut extends BaseKeyFrameCurve implements Parcelable {

    public static final Parcelable.Creator<KeyFrameCurveBounceOut> CREATOR = new Parcelable.Creator<KeyFrameCurveBounceOut>() {
        public final KeyFrameCurveBounceOut createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Reads and discards the one int that writeToParcel writes, so later reads in the
            // parcel stay aligned.
            parcel.readInt();
            return new KeyFrameCurveBounceOut();
        }

        public final KeyFrameCurveBounceOut[] newArray(int size) {
            return new KeyFrameCurveBounceOut[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        // Writes the marker 1, matching the single int the creator reads.
        out.writeInt(1);
    }
}
