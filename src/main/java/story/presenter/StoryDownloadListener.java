package story.presenter;

public interface StoryDownloadListener<V> extends Presenter2<V> {
}
