package story.presenter;

public interface StoryFeedView extends StoryFeedListener, StoryLikeListener {

}
