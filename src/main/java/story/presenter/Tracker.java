/*
 * Marker interface for the tracker bound by RepositoryFactory's registration hook.
 */
package story.presenter;

public interface Tracker {
}
