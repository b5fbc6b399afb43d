package story.presenter;

public interface StoryLikeListener extends Presenter2 {
}
