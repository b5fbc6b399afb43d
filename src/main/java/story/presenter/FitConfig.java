/*
 * Holds the scale mode and the horizontal and vertical alignment that RectFitKt.fitRect reads to
 * place one rectangle inside another; the companion builds the default configuration.
 */
package story.presenter;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FitConfig {
    public static final Companion Companion2 = new Companion(null);
    private HorizontalAlign hAlign;
    private VerticalAlign vAlign;
    private ScaleMode scaleMode;

    public FitConfig(ScaleMode scaleMode, HorizontalAlign hAlignMode, VerticalAlign vAlignMode) {
        Intrinsics.checkNotNullParameter(scaleMode, "scaleMode");
        Intrinsics.checkNotNullParameter(hAlignMode, "hAlignMode");
        Intrinsics.checkNotNullParameter(vAlignMode, "vAlignMode");
        this.hAlign = hAlignMode;
        this.vAlign = vAlignMode;
        this.scaleMode = scaleMode;
    }

    public final HorizontalAlign getHAlign() {
        return this.hAlign;
    }

    public final VerticalAlign getVAlign() {
        return this.vAlign;
    }

    public final ScaleMode getScaleMode() {
        return this.scaleMode;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Delegates to the private constructor; the marker argument is ignored.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final FitConfig createDefault() {
            // Default is aspectFillOutside centred on both axes: fitRect scales by the larger of
            // the two ratios, so the source covers the target and overflows evenly on the longer
            // side.
            return new FitConfig(new ScaleMode(ScaleMode.Type2.aspectFillOutside), new HorizontalAlign(HorizontalAlign.Mode.center), new VerticalAlign(VerticalAlign.Mode.center));
        }
    }
}
