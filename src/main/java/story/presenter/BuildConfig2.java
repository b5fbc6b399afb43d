package story.presenter;

/**
 * Switches for the picture filter chains: the advanced (multi-pass) chains and GLES3 half-float
 * textures.
 */
public final class BuildConfig2 {
    public static boolean useAdvancedFilters = true;
    public static boolean useGles3 = false;

    private BuildConfig2() {
    }
}
