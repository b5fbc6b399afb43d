package trade.hulk2;

import story.presenter.cen;
import story.presenter.ces;

public abstract class WrappedValue {
    public static final Companion Companion = new Companion((cen) null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(cen defaultConstructorMarker) {
            this();
        }

        /**
         * Strings take the same path as any other object, so both kinds end up wrapped in an
         * AnyKey.
         */
        public final trade.hulk2.WrappedValue ofString(String value) {
            ces.d(value, "value");
            return ofObject(value);
        }

        public final trade.hulk2.WrappedValue ofObject(Object value) {
            ces.d(value, "value");
            return new AnyKey(value);
        }
    }
}
