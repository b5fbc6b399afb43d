/*
 * Adds nothing to AbstractCacheableAd: a plain cache holder with the base loading and reset
 * behavior.
 */
package trade.hulk2;

public final class StandardCacheableAd extends AbstractCacheableAd {

    public StandardCacheableAd() {
    }

}
