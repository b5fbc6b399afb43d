/*
 * Maps a horizontal alignment to a fraction of width (left 0, center 0.5, right 1), which fitRect
 * uses as the anchor point matched between source and target.
 */
package story.presenter;

import kotlin.NoWhenBranchMatchedException;

import kotlin.jvm.internal.Intrinsics;

public final class HorizontalAlign {
    private Mode mode;

    public enum Mode {
        left,
        center,
        right
    }

    public HorizontalAlign(Mode mode2) {
        Intrinsics.checkNotNullParameter(mode2, "mode");
        this.mode = mode2;
    }

    public final float getValue() {
        // Switches on the ordinal, so reordering the Mode constants changes the fractions
        // returned.
        switch (this.mode.ordinal()) {
            case 0:
                return 0.0f;
            case 1:
                return 0.5f;
            case 2:
                return 1.0f;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
