/*
 * Presenter contract for music preview that queries a reward video and cancels on back press.
 */
package story.presenter;

import android.content.Context;

public interface MusicPreviewListener<V> extends Presenter2<V> {
    void queryRewardVideo(Context context, String adPosKey, String adUnitId);

    void cancelOnBackPress();
}
