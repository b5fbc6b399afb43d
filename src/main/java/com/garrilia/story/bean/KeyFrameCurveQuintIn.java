/*
 * A BaseKeyFrameCurve subclass with no own state; unparcelling returns a new instance, and JSON
 * stores it under the key quintIn.
 */
package com.garrilia.story.bean;

import android.os.Parcel;
import android.os.Parcelable;

public final class KeyFrameCurveQuintIn extends BaseKeyFrameCurve implements Parcelable {

    public static final Creator<KeyFrameCurveQuintIn> CREATOR = new Creator<KeyFrameCurveQuintIn>() {

        @Override
        public KeyFrameCurveQuintIn createFromParcel(Parcel parcel) {
            parcel.readInt();
            return new KeyFrameCurveQuintIn();
        }

        @Override
        public KeyFrameCurveQuintIn[] newArray(int i) {
            return new KeyFrameCurveQuintIn[i];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes one fixed int that createFromParcel consumes without checking, so both must
        // change together.
        parcel.writeInt(1);
    }
}
