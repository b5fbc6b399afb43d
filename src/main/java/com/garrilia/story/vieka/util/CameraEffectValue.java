/*
 * Immutable keyframe pair for one animated property: two times and two values, all kept as
 * non-null strings, with field-by-field value equality.
 */
package com.garrilia.story.vieka.util;

import kotlin.jvm.internal.Intrinsics;

public final class CameraEffectValue {
    private final String time0;
    private final String time1;
    private final String value0;
    private final String value1;

    /**
     * Rejects a null for any of the four strings before assigning anything.
     */
    public CameraEffectValue(String time0, String time1, String value0, String value1) {
        Intrinsics.checkNotNullParameter(time0, "time0");
        Intrinsics.checkNotNullParameter(time1, "time1");
        Intrinsics.checkNotNullParameter(value0, "value0");
        Intrinsics.checkNotNullParameter(value1, "value1");
        this.time0 = time0;
        this.time1 = time1;
        this.value0 = value0;
        this.value1 = value1;
    }

    public final String getTime0() {
        return this.time0;
    }

    public final String getTime1() {
        return this.time1;
    }

    public final String getValue0() {
        return this.value0;
    }

    public final String getValue1() {
        return this.value1;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof CameraEffectValue)) {
            return false;
        } else {
            CameraEffectValue value = (CameraEffectValue) other;
            // Plain string comparison with no parsing, so 0.5 and .5 are unequal.
            if (!Intrinsics.areEqual((Object) this.time0, (Object) value.time0)) {
                return false;
            } else if (!Intrinsics.areEqual((Object) this.time1, (Object) value.time1)) {
                return false;
            } else if (!Intrinsics.areEqual((Object) this.value0, (Object) value.value0)) {
                return false;
            } else {
                return Intrinsics.areEqual((Object) this.value1, (Object) value.value1);
            }
        }
    }


    @Override
    public int hashCode() {
        // Folds the four string hashes with multiplier 31 in the same order equals checks them, so
        // equal pairs always get equal hashes.
        return ((this.time0.hashCode() * 31 + this.time1.hashCode()) * 31 + this.value0.hashCode()) * 31 + this.value1.hashCode();
    }


    @Override
    public String toString() {
        return "CameraEffectValue(time0=" + this.time0 + ", time1=" + this.time1 + ", value0=" + this.value0 + ", value1=" + this.value1 + ')';
    }


}
