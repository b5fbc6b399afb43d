package story.presenter;

public interface StoryMoreView extends StoryMoreListView {
}
