/*
 * Enumerates ad formats, each with a numeric code and a short name, and resolves an integer code
 * back to its constant.
 */
package story.presenter;

import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import java.util.Arrays;

public enum AdType {

    /**
     * Types not defined
     */
    TYPE_UNKNOW(-1, "UNKNOW"),

    /**
     * Native Advertising
     */
    TYPE_NATIVE(0, "NATIVE"),

    /**
     * Interstitial Advertisement
     */
    TYPE_INTERSTITIAL(1, "INTERSTITIAL"),

    /**
     * Banner Advertisement
     */
    TYPE_BANNER_300X250(2, "BANNER_300X250"),

    /**
     * Banner Advertisement
     */
    TYPE_BANNER_320X50(3, "BANNER_320X50"),

    /**
     * Opening screen advertising
     */
    TYPE_SPLASH(4, "SPLASH"),

    /**
     * Incentive Advertising
     */
    TYPE_REWARD(5, "REWARD");

    public int code;

    public String name;

    AdType(int code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose code matches, or
     * absent if none does. findByCode(4) gives TYPE_SPLASH and findByCode(6) gives absent; codes
     * -1 to 5 are distinct, so at most one constant matches.
     */
    public static Optional<AdType> findByCode(final int code) {
        return Iterables.tryFind(Arrays.asList(AdType.values()), new Predicate<AdType>() {
            @Override
            public boolean apply(AdType input) {
                return matchesCode(code, input);
            }
        });
    }

    private static boolean matchesCode(int code, AdType input) {
        return input.code == code;
    }

    @Override
    public final String toString() {
        // Returns the constant's declared name, such as TYPE_SPLASH, not the name field, such as
        // SPLASH.
        return super.toString();
    }
}
