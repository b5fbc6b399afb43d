/*
 * A BaseKeyFrameCurve subclass with no fields of its own, so its type is all that travels: Parcel
 * recreates it and JSON keys it as quartOut.
 */
package com.garrilia.story.bean;

import android.os.Parcel;
import android.os.Parcelable;

public final class KeyFrameCurveQuartOut extends BaseKeyFrameCurve implements Parcelable {

    public static final Creator<KeyFrameCurveQuartOut> CREATOR = new Creator<KeyFrameCurveQuartOut>() {

        @Override
        public KeyFrameCurveQuartOut createFromParcel(Parcel parcel) {
            parcel.readInt();
            return new KeyFrameCurveQuartOut();
        }

        @Override
        public KeyFrameCurveQuartOut[] newArray(int i) {
            return new KeyFrameCurveQuartOut[i];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes a single constant int that the creator reads and discards to keep the parcel
        // aligned.
        parcel.writeInt(1);
    }
}
