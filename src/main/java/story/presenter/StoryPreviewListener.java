package story.presenter;

public interface StoryPreviewListener extends Presenter2 {
}
