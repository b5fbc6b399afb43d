/*
 * Tracker implementation with no members; RepositoryFactory hands out a fresh one on each request.
 */
package story.presenter;

public class DefaultTracker implements Tracker {
}
