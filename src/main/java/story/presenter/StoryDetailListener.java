package story.presenter;

public interface StoryDetailListener extends Presenter2 {
}
