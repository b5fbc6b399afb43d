/*
 * Marker view contract that adds nothing to ContextProvider.
 */
package story.presenter;

public interface StoryBaseView extends ContextProvider {
}
