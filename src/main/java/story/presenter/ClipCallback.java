/*
 * Callback that receives a clip's info together with its clip index and album index.
 */
package story.presenter;

import com.garrilia.story.vieka.data.ClipInfo;

public interface ClipCallback {
    void onClip(ClipInfo clipInfo, int clipIndex, int albumIndex);
}
