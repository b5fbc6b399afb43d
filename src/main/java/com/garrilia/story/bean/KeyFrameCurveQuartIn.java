/*
 * A BaseKeyFrameCurve subclass without own state; only its type is meaningful, so unparcelling
 * builds a fresh one and JSON uses the key quartIn.
 */
package com.garrilia.story.bean;

import android.os.Parcel;
import android.os.Parcelable;

public final class KeyFrameCurveQuartIn extends BaseKeyFrameCurve implements Parcelable {

    public static final Creator<KeyFrameCurveQuartIn> CREATOR = new Creator<KeyFrameCurveQuartIn>() {

        @Override
        public KeyFrameCurveQuartIn createFromParcel(Parcel parcel) {
            parcel.readInt();
            return new KeyFrameCurveQuartIn();
        }

        @Override
        public KeyFrameCurveQuartIn[] newArray(int i) {
            return new KeyFrameCurveQuartIn[i];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes a constant int that createFromParcel reads and throws away, keeping reads and
        // writes aligned.
        parcel.writeInt(1);
    }
}
