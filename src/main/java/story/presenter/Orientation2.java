/*
 * Eight orientation values; rotateSize swaps width and height for all four left and right
 * variants.
 */
package story.presenter;

public enum Orientation2 {
    up,
    down,
    left,
    right,
    upMirrored,
    downMirrored,
    leftMirrored,
    rightMirrored
}
