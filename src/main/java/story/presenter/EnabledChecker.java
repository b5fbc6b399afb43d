/*
 * Callback that reports whether a feature is enabled; HulkInitializer passes it into the mediation
 * config.
 */
package story.presenter;

public interface EnabledChecker {
    boolean isEnabled();
}
