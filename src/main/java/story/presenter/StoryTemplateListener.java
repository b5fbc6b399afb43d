package story.presenter;

public interface StoryTemplateListener extends Presenter2 {

}
