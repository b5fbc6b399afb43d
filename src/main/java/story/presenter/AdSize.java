package story.presenter;

/**
 * Ad Location Size
 */
public enum AdSize {
    /**
     *  Size of Interstitial Advertising Materials
     */

    INTERSTITIAL_TYPE_1_1(1200,1200),
    /**
     * Interstitial suffixes give the width-to-height ratio. For example, 2_3 is 2000 by 3000 and
     * 3_2 is 1500 by 1000.
     */
    INTERSTITIAL_TYPE_2_3(2000,3000),
    INTERSTITIAL_TYPE_3_2(1500,1000),


    /**
     * Size of Information Flow Advertising Materials
     */

    NATIVE_TYPE_156_100(1280,720),
    NATIVE_TYPE_178_100(1920,1080),


    /**
     * Size of Banner Advertising Materials
     */

    BANNER_TYPE_600_500(600,500),
    /**
     * Banner suffixes give the pixel size itself. For example, 600_90 is 600 wide and 90 high.
     */
    BANNER_TYPE_600_400(600,400),
    BANNER_TYPE_600_90(600,90),
    BANNER_TYPE_320_50(320,50),

    /**
     * Full Screen Size Advertising Materials
     */

    TYPE_FULL_SCREEN(1080,1920);


    /**
     * The fields are package-visible and not final. Code outside the package reads them through
     * the getters.
     */
    int width;
    int height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final int getWidth(){
        return this.width;
    }
    public final int getHeight(){
        return this.height;
    }
}
