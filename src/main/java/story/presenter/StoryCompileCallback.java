package story.presenter;

public interface StoryCompileCallback extends Presenter2 {
}
