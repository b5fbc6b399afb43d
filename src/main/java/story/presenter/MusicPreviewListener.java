package story.presenter;

public interface MusicPreviewListener extends Presenter2 {
}
