/*
 * Callbacks for when a scroll starts and for each scroll step with position and two horizontal
 * values.
 */
package story.presenter;

public interface ScrollListener {
    void onScrollStart();
    void onScroll(int position,float normalX, float processX);
}
