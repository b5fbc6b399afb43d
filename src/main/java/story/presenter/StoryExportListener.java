package story.presenter;

public interface StoryExportListener extends Presenter2 {
}
