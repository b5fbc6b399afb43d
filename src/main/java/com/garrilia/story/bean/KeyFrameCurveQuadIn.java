/*
 * A BaseKeyFrameCurve subclass with no own state; a Parcel round trip yields a fresh instance, and
 * JSON tags it with the key quadIn.
 */
package com.garrilia.story.bean;

import android.os.Parcel;
import android.os.Parcelable;

public final class KeyFrameCurveQuadIn extends BaseKeyFrameCurve implements Parcelable {

    public static final Creator<KeyFrameCurveQuadIn> CREATOR = new Creator<KeyFrameCurveQuadIn>() {

        @Override
        public KeyFrameCurveQuadIn createFromParcel(Parcel parcel) {
            parcel.readInt();
            return new KeyFrameCurveQuadIn();
        }

        @Override
        public KeyFrameCurveQuadIn[] newArray(int i) {
            return new KeyFrameCurveQuadIn[i];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes one fixed int; createFromParcel reads it back and discards it to stay aligned.
        parcel.writeInt(1);
    }
}
