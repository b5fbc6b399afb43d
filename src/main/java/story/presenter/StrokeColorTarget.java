/*
 * Lets RoundAngleHelper.updateStrokeState push a colour chosen from the view's states into a view.
 */
package story.presenter;

public interface StrokeColorTarget {
    void setStrokeColor(int strokeColor);
}
