/*
 * A stateless BaseKeyFrameCurve subclass: a Parcel round trip simply recreates it, and the JSON
 * serializer wraps it under the key quartInOut.
 */
package com.garrilia.story.bean;

import android.os.Parcel;
import android.os.Parcelable;

public final class KeyFrameCurveQuartInOut extends BaseKeyFrameCurve implements Parcelable {

    public static final Creator<KeyFrameCurveQuartInOut> CREATOR = new Creator<KeyFrameCurveQuartInOut>() {

        @Override
        public KeyFrameCurveQuartInOut createFromParcel(Parcel parcel) {
            parcel.readInt();
            return new KeyFrameCurveQuartInOut();
        }

        @Override
        public KeyFrameCurveQuartInOut[] newArray(int i) {
            return new KeyFrameCurveQuartInOut[i];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Emits one fixed int; the creator's matching readInt must stay, or later parcel reads
        // would shift.
        parcel.writeInt(1);
    }
}
