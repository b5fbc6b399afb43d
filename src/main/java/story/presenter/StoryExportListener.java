package story.presenter;

import android.content.Context;

import com.garrilia.story.bean.AlbumEditBean;
import com.garrilia.story.bean.MediaResource;
import com.garrilia.story.vieka.util.StoryEditorBase;

import java.util.List;

import kotlin.Triple;

/**
 * Swaps the order of the template editor's clips, off the main thread.
 */
public interface StoryExportListener<V> extends Presenter2<V> {
    void swapAlbumForOldVersion(Context context, StoryEditorBase iDataContainer, List<Triple<Boolean, String, MediaResource>> originalPathList, List<AlbumEditBean> maybeChangeList);

    void cancelSwap();
}
