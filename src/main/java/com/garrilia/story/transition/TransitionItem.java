/*
 * Value object for one transition entry: a non-null name plus two ints, displayName and
 * displayIcon, which equals compares together and hashCode combines. The second constructor is the
 * defaults-mask form; it fills omitted ints with -1 before delegating to the primary one.
 */
package com.garrilia.story.transition;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TransitionItem {
    private String name;
    private int displayName;
    private int displayIcon;

    public TransitionItem(String name, int displayName, int displayIcon) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.name = name;
        this.displayName = displayName;
        this.displayIcon = displayIcon;
    }

    // Bits 2 and 4 of defaultsMask replace displayName and displayIcon with -1.
    public TransitionItem(String name, int displayName, int displayIcon, int defaultsMask, DefaultConstructorMarker marker) {
        // Mask value 1 and any other bits are ignored, so name is always taken as given. Example:
        // mask 6 makes both ints -1, while mask 2 keeps displayIcon.
        this(name, (defaultsMask & 2) != 0 ? -1 : displayName, (defaultsMask & 4) != 0 ? -1 : displayIcon);
    }


    public final String getName() {
        return this.name;
    }

    public final int getDisplayName() {
        return this.displayName;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof TransitionItem)) {
            return false;
        } else {
            TransitionItem item = (TransitionItem) other;
            if (!Intrinsics.areEqual(this.name, item.name)) {
                return false;
            } else if (this.displayName != item.displayName) {
                return false;
            } else {
                return this.displayIcon == item.displayIcon;
            }
        }
    }

    @Override
    public int hashCode() {
        // Folds in name, then displayName, then displayIcon with factor 31, matching the three
        // fields that equals compares.
        int result = ((this.name.hashCode() * 31 + this.displayName) * 31 + this.displayIcon);
        return result;
    }

    @Override
    public String toString() {
        return "TransitionItem(name=" + this.name + ", displayName=" + this.displayName + ", displayIcon=" + this.displayIcon + ")";
    }
}
