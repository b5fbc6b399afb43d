/*
 * Presenter contract for loading a music list by id: normal, forced or next page.
 */
package story.presenter;

public interface MusicListListener<V> extends Presenter2<V> {
    void queryMusicList(long id);

    void forceQueryMusicList(long id);

    void queryMusicMoreList(long id);
}
