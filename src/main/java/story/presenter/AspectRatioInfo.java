/*
 * Holds one aspect-ratio option as a mutable bean with public fields, plus helpers that test for
 * media URLs and a name, decide whether cropping is needed, map the type code to an index, and
 * copy another option.
 */
package story.presenter;

public class AspectRatioInfo {
    /**
     * Paired by position with RATIO_NAMES, for example 1 with 16:9 and 16 with 3:4. 63 is the six
     * single bits from 1 to 32 ORed together and goes with the last name.
     */
    public static final int[] RATIO_CODES = {1, 2, 4, 16, 8, 32, 63};
    public static final String[] RATIO_NAMES = {"16:9", "1:1", "9:16", "3:4", "4:3", "4:5", "通用"};
    public String key = "";

    public int ratioWidth = 1;
    public int ratioHeight = 1;
    public int flags = 0;
    public String title = "";
    public String icon = "";
    public String iconSelected = "";
    public String description = "";
    public String sourceUrl = "";
    public String videoUrl = "";
    public String imageUrl = "";
    public boolean enabled = false;
    public String name = "";
    public int minLength = 1;
    public int sortOrder = 0;
    public int group = 0;
    public int level = 0;
    public int typeCode = 0;
    public String extra = "";

    public boolean isEnabled() {
        return enabled;
    }

    // 是否有Urls
    public boolean hasUrls() {
        // These fields start as empty strings; setting a URL or the name to null makes these
        // checks throw NullPointerException.
        return !videoUrl.isEmpty() || !imageUrl.isEmpty();
    }

    public boolean hasTitle() {
        return !name.isEmpty();
    }

    public  boolean needsCrop() {
        // Example: with a URL and a name set, minLength 3 and ratioHeight 2 give true, while the
        // defaults (minLength 1, ratioHeight 1) give false.
        return hasUrls() && hasTitle() && minLength > ratioHeight;
    }

    public int getRatioIndex() {
        // Several codes share an index, and any code not listed, such as 0 or 7, falls through to
        // 4. Example: typeCode 12 returns 3.
        if (typeCode == 2 || typeCode == 18 || typeCode == 19 || typeCode == 20 || typeCode == 21
                || typeCode == 9 || typeCode == 35 || typeCode == 36 || typeCode == 37) {
            return 0;
        }
        if (typeCode == 3) {
            return 2;
        }
        if (typeCode == 4 || typeCode == 12) {
            return 3;
        }
        if (typeCode == 5 || typeCode == 33 || typeCode == 32) {
            return 1;
        }
        if (typeCode == 8 || typeCode == 10) {
            return 5;
        }
        if (typeCode == 15) {
            return 6;
        }
        if (typeCode == 16) {
            return 7;
        }
        if (typeCode == 38) {
            return 9;
        }
        if (typeCode == 39) {
            return 8;
        }
        if (typeCode == 40) {
            return 11;
        }
        if (typeCode == 41) {
            return 12;
        }
        if (typeCode == 42) {
            return 10;
        }
        return 4;
    }

    public void copyFrom(AspectRatioInfo source) {
        // Copies all 19 instance fields; a null source throws NullPointerException.
        key = source.key;
        ratioWidth = source.ratioWidth;
        ratioHeight = source.ratioHeight;
        flags = source.flags;
        icon = source.icon;
        iconSelected = source.iconSelected;
        description = source.description;
        title = source.title;
        sourceUrl = source.sourceUrl;
        videoUrl = source.videoUrl;
        imageUrl = source.imageUrl;
        enabled = source.enabled;
        name = source.name;
        minLength = source.minLength;
        sortOrder = source.sortOrder;
        group = source.group;
        level = source.level;
        typeCode = source.typeCode;
        extra = source.extra;
    }

    public String getKey() {
        return key;
    }
}
