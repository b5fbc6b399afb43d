/*
 * Stateless keyframe curve subtype whose only data is its class. It inherits describeContents and
 * declares its own CREATOR, which returns this class instead of the base type.
 */
package com.garrilia.story.bean;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class KeyFrameCurveBounceInOut extends BaseKeyFrameCurve implements Parcelable {

    public static final Parcelable.Creator<KeyFrameCurveBounceInOut> CREATOR = new Parcelable.Creator<KeyFrameCurveBounceInOut>() {
        public final KeyFrameCurveBounceInOut createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Reads and discards the single int marker that writeToParcel writes, which keeps
            // later parcel reads aligned.
            parcel.readInt();
            return new KeyFrameCurveBounceInOut();
        }

        public final KeyFrameCurveBounceInOut[] newArray(int size) {
            return new KeyFrameCurveBounceInOut[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        // Writes the marker 1, the same single int that the base class writes.
        out.writeInt(1);
    }
}
