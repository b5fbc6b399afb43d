/*
 * Declares two constants, horizontal and vertical, in that ordinal order.
 */
package story.presenter;

public enum Orientation {
    horizontal,
    vertical
}
