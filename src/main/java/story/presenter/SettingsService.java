/*
 * Marker interface for the settings service that SettingsFactory builds.
 */
package story.presenter;

public interface SettingsService {
}
