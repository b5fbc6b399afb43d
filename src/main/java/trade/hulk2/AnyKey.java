/*
 * Cache key that wraps any non-null object. Two keys are equal when their values are equal, and
 * the hash is the value's own hash, so the value must not change its equality while in use.
 */
package trade.hulk2;

import kotlin.jvm.internal.Intrinsics;

final class AnyKey extends WrappedValue {
    private final Object value;

    public AnyKey(Object value) {
        super();
        Intrinsics.checkNotNullParameter(value, "value");
        this.value = value;
    }

    public boolean equals(Object other) {
        return other instanceof AnyKey && Intrinsics.areEqual(((AnyKey) other).value, this.value);
    }

    public int hashCode() {
        return this.value.hashCode();
    }

    public String toString() {
        return "UseAnyAsKey(value=" + this.value + ")";
    }
}
