package story.presenter;

public interface StoryListListener extends Presenter2 {
}
