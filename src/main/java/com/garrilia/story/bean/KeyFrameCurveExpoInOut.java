/*
 * A BaseKeyFrameCurve subclass with no state of its own, so only its type matters: unparcelling
 * builds a fresh instance, and the JSON serializer tags it with the key expoInOut.
 */
package com.garrilia.story.bean;

import android.os.Parcel;
import android.os.Parcelable;

public final class KeyFrameCurveExpoInOut extends BaseKeyFrameCurve implements Parcelable {

    public static final Creator<KeyFrameCurveExpoInOut> CREATOR = new Creator<KeyFrameCurveExpoInOut>() {

        @Override
        public KeyFrameCurveExpoInOut createFromParcel(Parcel parcel) {
            parcel.readInt();
            return new KeyFrameCurveExpoInOut();
        }

        @Override
        public KeyFrameCurveExpoInOut[] newArray(int i) {
            return new KeyFrameCurveExpoInOut[i];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes one fixed int that createFromParcel reads back and discards, which keeps the
        // parcel position aligned.
        parcel.writeInt(1);
    }
}
