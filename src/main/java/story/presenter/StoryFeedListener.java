package story.presenter;

public interface StoryFeedListener extends Presenter2 {
}
