/*
 * Filter kinds, each carrying a label string. BaseBlurFilter compares the blur labels against
 * filter names.
 */
package story.presenter;

public enum FilterKind {

    SCANNING_LIGHT_BAR("gl_scanning_light_bar"),
    BLUR_APPEAR("gl_blur_appear"),
    BLUR_GRADIENT("gl_blur_gradient"),
    THREE_GRID_HORIZONTAL("TG2"),
    SCREEN_SPLIT_6("SS6"),
    SCREEN_SPLIT_7("SS7"),
    STAR_RIVER("SR");

    private final String label;

    FilterKind(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return label;
    }
}
