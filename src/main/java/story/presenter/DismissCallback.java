/*
 * A no-argument callback whose single method reports that something was dismissed.
 */
package story.presenter;

public interface DismissCallback {

    void onDismiss();

}
