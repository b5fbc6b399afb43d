/*
 * A BaseKeyFrameCurve subclass holding no fields of its own: unparcelling recreates it from
 * scratch, and JSON keys it with quintOut.
 */
package com.garrilia.story.bean;

import android.os.Parcel;
import android.os.Parcelable;

public final class KeyFrameCurveQuintOut extends BaseKeyFrameCurve implements Parcelable {

    public static final Creator<KeyFrameCurveQuintOut> CREATOR = new Creator<KeyFrameCurveQuintOut>() {

        @Override
        public KeyFrameCurveQuintOut createFromParcel(Parcel parcel) {
            parcel.readInt();
            return new KeyFrameCurveQuintOut();
        }

        @Override
        public KeyFrameCurveQuintOut[] newArray(int i) {
            return new KeyFrameCurveQuintOut[i];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Emits one fixed int that createFromParcel skips, keeping the read and write lengths
        // equal.
        parcel.writeInt(1);
    }
}
