/*
 * A BaseKeyFrameCurve subclass with no fields of its own, so only its type survives: unparcelling
 * builds a new one and JSON keys it as sineOut.
 */
package com.garrilia.story.bean;

import android.os.Parcel;
import android.os.Parcelable;

public final class KeyFrameCurveSineOut extends BaseKeyFrameCurve implements Parcelable {

    public static final Creator<KeyFrameCurveSineOut> CREATOR = new Creator<KeyFrameCurveSineOut>() {

        @Override
        public KeyFrameCurveSineOut createFromParcel(Parcel parcel) {
            parcel.readInt();
            return new KeyFrameCurveSineOut();
        }

        @Override
        public KeyFrameCurveSineOut[] newArray(int i) {
            return new KeyFrameCurveSineOut[i];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes a constant int that the creator consumes unchecked, so the two sides must stay
        // paired.
        parcel.writeInt(1);
    }
}
