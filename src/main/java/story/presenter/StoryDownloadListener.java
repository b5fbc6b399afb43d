package story.presenter;

public interface StoryDownloadListener extends Presenter2 {
}
