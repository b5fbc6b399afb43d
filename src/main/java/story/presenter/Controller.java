/*
 * Marker interface for the controller service that ControllerFactory builds.
 */
package story.presenter;

public interface Controller {
}
