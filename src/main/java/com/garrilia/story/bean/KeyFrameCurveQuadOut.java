/*
 * A BaseKeyFrameCurve subclass holding no fields of its own, so Parcel restores it as a new object
 * and JSON keys it as quadOut.
 */
package com.garrilia.story.bean;

import android.os.Parcel;
import android.os.Parcelable;

public final class KeyFrameCurveQuadOut extends BaseKeyFrameCurve implements Parcelable {

    public static final Creator<KeyFrameCurveQuadOut> CREATOR = new Creator<KeyFrameCurveQuadOut>() {

        @Override
        public KeyFrameCurveQuadOut createFromParcel(Parcel parcel) {
            parcel.readInt();
            return new KeyFrameCurveQuadOut();
        }

        @Override
        public KeyFrameCurveQuadOut[] newArray(int i) {
            return new KeyFrameCurveQuadOut[i];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes one fixed int, which the creator reads and ignores so the parcel position matches
        // on both sides.
        parcel.writeInt(1);
    }
}
