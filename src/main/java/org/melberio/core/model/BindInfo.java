/*
 * BindInfo carries a nickname and a numeric sex for a bound target. It can be built from a JSON
 * object, sent through a Parcel, or copied with Object.clone, and clone() delegates to copy().
 */
package org.melberio.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class BindInfo implements Parcelable, Cloneable {

    public String nickname; // target user nick name
    public int sex; // target user sex

    public BindInfo() {

    }

    /**
     * A null object gives null. A missing nickname becomes "" through optString. A missing or
     * non-numeric "sex" makes parseInt throw, and the swallowed exception leaves sex at 0.
     */
    public static BindInfo fromJson(JSONObject bindInfo) {
        if (null == bindInfo) {
            return null;
        }

        BindInfo info = new BindInfo();
        info.nickname = bindInfo.optString("nickname");
        try {
            String sSex = bindInfo.optString("sex");
            info.sex = Integer.parseInt(sSex);
        } catch (Exception e) {
            // ignored.
        }

        return info;
    }

    public static final Creator<BindInfo> CREATOR = new Creator<BindInfo>() {

        @Override
        public BindInfo createFromParcel(Parcel source) {
            return new BindInfo(source);
        }

        @Override
        public BindInfo[] newArray(int size) {
            return new BindInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order, string then int, must match the reads in the Parcel constructor below.
        out.writeString(nickname);
        out.writeInt(sex);
    }

    protected BindInfo(Parcel in) {
        this.nickname = in.readString();
        this.sex = in.readInt();
    }

    /**
     * This is a field-by-field shallow copy from Object.clone. It returns null only if the caught
     * exception occurs.
     */
    public BindInfo copy() {
        BindInfo clone = null;
        try {
            clone = (BindInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // ignored.
        }
        return clone;
    }

}
