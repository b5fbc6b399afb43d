package story.presenter;

public interface StoryPlayListener extends Presenter2 {
}
