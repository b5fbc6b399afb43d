package story.presenter;

public interface StoryEditListener extends Presenter2 {
}
