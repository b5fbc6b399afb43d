/*
 * Lifecycle states of an ad; MediationAd starts every instance at NONE.
 */
package trade.hulk2;

public enum AdState {
    NONE,
    START_SHOW,
    DISPLAYED,
    DISPLAY_FAILED,
    CLICKED,
    CLOSED,
    DESTROYED
}
