/*
 * Splits a 0-to-1 progress at splitPoint into a hide phase and a show phase, each rescaled to its
 * own 0-to-1 range.
 */
package story.presenter;

import kotlin.jvm.internal.Intrinsics;

public final class ProgressSplitter {
    private float splitPoint;

    public static final class SplitResult {
        private float progress;
        private Phase type;

        public enum Phase {
            hide,
            show
        }

        public SplitResult(Phase type, float progress) {
            Intrinsics.checkNotNullParameter(type, "type");
            this.type = Phase.hide;
            this.type = type;
            this.progress = progress;
        }

        public final float getProgress() {
            return this.progress;
        }

        public final Phase getType() {
            return this.type;
        }
    }

    public ProgressSplitter(float splitPoint) {
        this.splitPoint = splitPoint;
    }

    /**
     * With splitPoint 0.4, progress 0.2 gives hide 0.5, and progress 0.7 gives show (0.7-0.4)/0.6
     * = 0.5. A splitPoint of 1 makes the show branch divide by zero, which yields NaN or infinity
     * as a float rather than throwing.
     */
    public final SplitResult split(float progress) {
        if (progress < this.splitPoint) {
            return new SplitResult(SplitResult.Phase.hide, progress / this.splitPoint);
        }
        float splitPoint = this.splitPoint;
        return new SplitResult(SplitResult.Phase.show, (progress - splitPoint) / (1 - splitPoint));
    }
}
