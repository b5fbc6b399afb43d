package story.presenter;

public interface MusicListListener extends Presenter2 {
}
