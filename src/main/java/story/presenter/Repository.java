/*
 * Marker interface for the repository service that RepositoryFactory builds.
 */
package story.presenter;

public interface Repository {
}
