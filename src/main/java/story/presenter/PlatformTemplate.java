/*
 * Six template constants, each mapped to a resource name string, in BLR, NINE_GRIDS and SPLASH_RGB
 * pairs.
 */
package story.presenter;

public enum PlatformTemplate {

    BLR_IOS("BLR"),
    BLR_AD("gl_blur_disappear"),
    NINE_GRIDS_IOS("nineGrids"),
    NINE_GRIDS_AD("gl_nine_grids"),
    SPLASH_RGB_IOS("flashScreen"),
    SPLASH_RGB_AD("gl_splash_rgb");

    private final String resourceName;

    PlatformTemplate(String resourceName) {
        this.resourceName = resourceName;
    }

    public final String getResourceName() {
        return resourceName;
    }
}
