/*
 * A stateless BaseKeyFrameCurve subclass whose type is its only information, so a Parcel round
 * trip builds a fresh instance and JSON tags it quintInOut.
 */
package com.garrilia.story.bean;

import android.os.Parcel;
import android.os.Parcelable;

public final class KeyFrameCurveQuintInOut extends BaseKeyFrameCurve implements Parcelable {

    public static final Creator<KeyFrameCurveQuintInOut> CREATOR = new Creator<KeyFrameCurveQuintInOut>() {

        @Override
        public KeyFrameCurveQuintInOut createFromParcel(Parcel parcel) {
            parcel.readInt();
            return new KeyFrameCurveQuintInOut();
        }

        @Override
        public KeyFrameCurveQuintInOut[] newArray(int i) {
            return new KeyFrameCurveQuintInOut[i];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes a constant int; the creator reads it back and ignores it so the parcel stays in
        // step.
        parcel.writeInt(1);
    }
}
