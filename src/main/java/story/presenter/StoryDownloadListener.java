/*
 * Presenter contract that loads goods and buys one through a pay channel.
 */
package story.presenter;

public interface StoryDownloadListener<V> extends Presenter2<V> {
    void loadGoods();

    void buy(int payChannel, String goodId);
}
