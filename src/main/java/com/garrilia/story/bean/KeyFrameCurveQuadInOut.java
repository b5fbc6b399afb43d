/*
 * A stateless BaseKeyFrameCurve subclass, identified only by its type: unparcelling makes a new
 * instance, and JSON stores it under quadInOut.
 */
package com.garrilia.story.bean;

import android.os.Parcel;
import android.os.Parcelable;

public final class KeyFrameCurveQuadInOut extends BaseKeyFrameCurve implements Parcelable {

    public static final Creator<KeyFrameCurveQuadInOut> CREATOR = new Creator<KeyFrameCurveQuadInOut>() {

        @Override
        public KeyFrameCurveQuadInOut createFromParcel(Parcel parcel) {
            parcel.readInt();
            return new KeyFrameCurveQuadInOut();
        }

        @Override
        public KeyFrameCurveQuadInOut[] newArray(int i) {
            return new KeyFrameCurveQuadInOut[i];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes a single constant int that createFromParcel consumes unchecked, so the two must
        // stay paired.
        parcel.writeInt(1);
    }
}
