/*
 * Ordinals 0 to 3 are sent to the wipe shader, so the order matters.
 */
package story.presenter;

public enum SlideDirection {

    leftToRight,
    rightToLeft,
    topToBottom,
    bottomToTop
}
