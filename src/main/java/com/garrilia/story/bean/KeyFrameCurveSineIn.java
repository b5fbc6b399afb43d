/*
 * A BaseKeyFrameCurve subclass with no own state, identified only by type; Parcel makes a new
 * instance and JSON uses the key sineIn.
 */
package com.garrilia.story.bean;

import android.os.Parcel;
import android.os.Parcelable;

public final class KeyFrameCurveSineIn extends BaseKeyFrameCurve implements Parcelable {

    public static final Creator<KeyFrameCurveSineIn> CREATOR = new Creator<KeyFrameCurveSineIn>() {

        @Override
        public KeyFrameCurveSineIn createFromParcel(Parcel parcel) {
            parcel.readInt();
            return new KeyFrameCurveSineIn();
        }

        @Override
        public KeyFrameCurveSineIn[] newArray(int i) {
            return new KeyFrameCurveSineIn[i];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes a single constant int that the creator reads and discards to stay aligned.
        parcel.writeInt(1);
    }
}
