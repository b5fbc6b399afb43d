package story.presenter;

public interface StoryCoverListener extends Presenter2 {
}
