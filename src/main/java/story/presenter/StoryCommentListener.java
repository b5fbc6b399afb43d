package story.presenter;

public interface StoryCommentListener extends Presenter2 {
}
