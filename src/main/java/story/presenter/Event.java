/*
 * Empty interface; LauncherFactory registers a provider of anonymous Event instances for it.
 */
package story.presenter;

public interface Event {


}
