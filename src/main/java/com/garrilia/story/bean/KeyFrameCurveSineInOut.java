/*
 * A stateless BaseKeyFrameCurve subclass: a Parcel round trip recreates it fresh, and the JSON
 * serializer stores it under the key sineInOut.
 */
package com.garrilia.story.bean;

import android.os.Parcel;
import android.os.Parcelable;

public final class KeyFrameCurveSineInOut extends BaseKeyFrameCurve implements Parcelable {

    public static final Creator<KeyFrameCurveSineInOut> CREATOR = new Creator<KeyFrameCurveSineInOut>() {

        @Override
        public KeyFrameCurveSineInOut createFromParcel(Parcel parcel) {
            parcel.readInt();
            return new KeyFrameCurveSineInOut();
        }

        @Override
        public KeyFrameCurveSineInOut[] newArray(int i) {
            return new KeyFrameCurveSineInOut[i];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes one fixed int; createFromParcel's matching readInt keeps later reads from the
        // same parcel aligned.
        parcel.writeInt(1);
    }
}
