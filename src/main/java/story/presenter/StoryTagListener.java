package story.presenter;

public interface StoryTagListener<V> extends Presenter2<V> {
}
