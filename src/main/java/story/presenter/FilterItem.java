/*
 * Immutable value holding a filter name string and two int fields, displayName and filterIcon.
 * Equality and hashing cover all three fields.
 */
package story.presenter;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class FilterItem {

    private final String filterName;
    private final int displayName;
    private final int filterIcon;

    public FilterItem(String filterName, int displayName, int filterIcon) {
        Intrinsics.checkParameterIsNotNull(filterName, "filterName");
        this.filterName = filterName;
        this.displayName = displayName;
        this.filterIcon = filterIcon;
    }

    // Display name and icon default to -1 when their bit is set in the mask
    public FilterItem(String filterName, int displayName, int filterIcon, int mask, DefaultConstructorMarker marker) {
        // Mask 2 gives -1, 3 for displayName only, and mask 6 gives -1 for both. The filter name
        // is always kept as passed, and the marker argument is never read.
        this(filterName, (mask & 2) != 0 ? -1 : displayName, (mask & 4) != 0 ? -1 : filterIcon);
    }

    public final String getFilterName() {
        return this.filterName;
    }

    public final int getDisplayName() {
        return this.displayName;
    }

    public final int getFilterIcon() {
        return this.filterIcon;
    }

    @Override
    public boolean equals(Object other) {
        // Fields are compared in declaration order, and the first mismatch returns false.
        if (this == other) {
            return true;
        }
        if (!(other instanceof FilterItem)) {
            return false;
        }
        FilterItem filterItem = (FilterItem) other;
        if (!Intrinsics.areEqual(this.filterName, filterItem.filterName)) {
            return false;
        }
        if (this.displayName != filterItem.displayName) {
            return false;
        }
        return this.filterIcon == filterItem.filterIcon;
    }

    @Override
    public int hashCode() {
        // Name hash h with displayName 3 and icon 5 gives (h*31+3)*31+5, which may wrap on int
        // overflow without error.
        return (this.filterName.hashCode() * 31 + this.displayName) * 31 + this.filterIcon;
    }

    @Override
    public String toString() {
        return "FilterItem(filterName=" + this.filterName + ", displayName=" + this.displayName + ", filterIcon=" + this.filterIcon + ")";
    }
}
