/*
 * Empty marker interface; it declares no methods or constants.
 */
package story.presenter;

public interface Extension {
}
