/*
 * Wraps a scale Type2. isAspectFill is true for the four aspect-fill types, which fitRect scales
 * uniformly; none keeps the size, and stretchFill scales each axis separately.
 */
package story.presenter;

import kotlin.jvm.internal.Intrinsics;

public final class ScaleMode {
    private Type2 type;

    public enum Type2 {
        none,
        aspectFillInside,
        aspectFillOutside,
        aspectFillWidth,
        aspectFillHeight,
        stretchFill
    }

    public ScaleMode(Type2 mode) {
        Intrinsics.checkNotNullParameter(mode, "mode");
        this.type = mode;
    }

    public final Type2 getType() {
        return this.type;
    }

    public final boolean isAspectFill() {
        // Switches on the ordinal, so the cases depend on the declaration order of Type2.
        switch (this.type.ordinal()) {
            case 1:
            case 2:
            case 3:
            case 4:
                return true;
            default:
                return false;
        }
    }
}
