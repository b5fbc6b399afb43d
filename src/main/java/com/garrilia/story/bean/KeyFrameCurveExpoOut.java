/*
 * A BaseKeyFrameCurve subclass that holds no fields of its own, so a Parcel round trip just
 * recreates it and JSON stores it under the key expoOut.
 */
package com.garrilia.story.bean;

import android.os.Parcel;
import android.os.Parcelable;

public final class KeyFrameCurveExpoOut extends BaseKeyFrameCurve implements Parcelable {

    public static final Creator<KeyFrameCurveExpoOut> CREATOR = new Creator<KeyFrameCurveExpoOut>() {

        @Override
        public KeyFrameCurveExpoOut createFromParcel(Parcel parcel) {
            parcel.readInt();
            return new KeyFrameCurveExpoOut();
        }

        @Override
        public KeyFrameCurveExpoOut[] newArray(int i) {
            return new KeyFrameCurveExpoOut[i];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes a single constant int; the creator consumes it without checking, so both sides
        // must keep it to one int.
        parcel.writeInt(1);
    }
}
