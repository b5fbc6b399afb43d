/*
 * Marker interface for the adapter service that AdapterFactory builds.
 */
package story.presenter;

public interface Adapter {
}
