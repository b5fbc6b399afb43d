/*
 * Marker type that a ComponentContext stores through setComponent; it declares no methods.
 */
package story.presenter;

public interface Component {

}
