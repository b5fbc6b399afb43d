/*
 * The four sides: left, right, top and bottom.
 */
package story.presenter;

public enum Side {
    Left,Right,Top,Bottom
}
