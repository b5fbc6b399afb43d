/*
 * A field-free BaseKeyFrameCurve subclass. Parcelling recreates it from nothing, and it is the
 * JSON fallback on both sides, written under linear and returned for unknown keys.
 */
package com.garrilia.story.bean;

import android.os.Parcel;
import android.os.Parcelable;

public final class KeyFrameCurveLinear extends BaseKeyFrameCurve implements Parcelable {

    public static final Creator<KeyFrameCurveLinear> CREATOR = new Creator<KeyFrameCurveLinear>() {

        @Override
        public KeyFrameCurveLinear createFromParcel(Parcel parcel) {
            parcel.readInt();
            return new KeyFrameCurveLinear();
        }

        @Override
        public KeyFrameCurveLinear[] newArray(int i) {
            return new KeyFrameCurveLinear[i];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Emits one constant int that the creator skips over, so reads and writes stay the same
        // length.
        parcel.writeInt(1);
    }
}
