package story.presenter

import android.content.Context
import cn.prime.story.android.R
import com.garrilia.story.album.loader.IncapableTip
import com.garrilia.story.album.loader.Item

/**
 * The last check before an item joins the selection: stories are made of still pictures and
 * videos, so animated GIFs and other media are refused.
 */
object SelectionFilter {

    fun check(context: Context, item: Item): IncapableTip? {
        return if (item.isGif() || !(item.isImage() || item.isVideo())) {
            IncapableTip(context.getString(R.string.a1k))
        } else {
            null
        }
    }
}
