/*
 * Creates WrappedValue instances through its companion factory methods.
 */
package trade.hulk2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class WrappedValue {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Only a String-typed entry point; the string is wrapped exactly as any other object would
         * be.
         */
        public final trade.hulk2.WrappedValue ofString(String value) {
            Intrinsics.checkNotNullParameter(value, "value");
            return ofObject(value);
        }

        public final trade.hulk2.WrappedValue ofObject(Object value) {
            Intrinsics.checkNotNullParameter(value, "value");
            // Each call creates a new AnyKey, and a null value is rejected before any wrapping.
            return new AnyKey(value);
        }
    }
}
