/*
 * Value object pairing a category name with an int displayName. equals compares both fields, and
 * hashCode combines them, so equal categories hash alike. The constructor rejects a null name and
 * there are no setters, so hashCode never dereferences null.
 */
package com.garrilia.story.transition;

import kotlin.jvm.internal.Intrinsics;

public final class TransitionCategory {
    private String name;
    private int displayName;

    public TransitionCategory(String name, int displayName) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.name = name;
        this.displayName = displayName;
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
        } else if (!(other instanceof TransitionCategory)) {
            return false;
        } else {
            TransitionCategory category = (TransitionCategory) other;
            if (!Intrinsics.areEqual(this.name, category.name)) {
                return false;
            } else {
                return this.displayName == category.displayName;
            }
        }
    }

    @Override
    public int hashCode() {
        // Example: a name whose hash is 5 with displayName 2 gives 5 × 31 + 2 = 157.
        return name.hashCode() * 31 + this.displayName;
    }

    @Override
    public String toString() {
        return "TransitionCategory(name=" + this.name + ", displayName=" + this.displayName + ")";
    }
}
