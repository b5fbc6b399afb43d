package story.presenter;

public interface StoryTagListener extends Presenter2 {
}
