package story.presenter;

public interface StoryCollectListener extends Presenter2 {
}
