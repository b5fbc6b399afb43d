/*
 * Single callback with no arguments, run when an action happens.
 */
package story.presenter;

public interface ActionCallback {
    void onAction();
}
