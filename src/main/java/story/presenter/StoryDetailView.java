/*
 * Adds no members to StoryBaseView; it only gives these views their own type.
 */
package story.presenter;

public interface StoryDetailView extends StoryBaseView {
}
