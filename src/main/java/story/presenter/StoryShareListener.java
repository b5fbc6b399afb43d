package story.presenter;

public interface StoryShareListener extends Presenter2 {
}
