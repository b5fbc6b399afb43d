package story.presenter

import com.bumptech.glide.Glide

/**
 * Frees the in-memory image cache when the home screen goes away.
 */
object AppCacheHelper {

    @JvmStatic
    fun clear() {
        Glide.get(AppContext.getContext()).clearMemory()
    }
}
