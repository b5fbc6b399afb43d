package story.presenter;

public interface StoryLoadCallback extends Presenter2 {
}
