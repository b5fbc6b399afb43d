/*
 * Declares a raw Presenter2 subtype that adds no methods of its own.
 */
package story.presenter;

public interface ShareDialogListener extends Presenter2 {
}
