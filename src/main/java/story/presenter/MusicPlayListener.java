package story.presenter;

public interface MusicPlayListener extends Presenter2 {
}
