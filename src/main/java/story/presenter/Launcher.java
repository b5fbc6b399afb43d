/*
 * Marker interface for the launcher service that LauncherFactory builds.
 */
package story.presenter;

public interface Launcher {
}
