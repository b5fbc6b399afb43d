/*
 * Activity extension that runs StoryAssetManager's initAllAssets with the application context and,
 * when debug logging is on, logs how many milliseconds it took.
 */
package com.garrilia.story.album.select

import android.util.Log
import com.garrilia.story.BaseApplication
import com.garrilia.story.vieka.util.StoryAssetManager

@Suppress("NOTHING_TO_INLINE")
internal suspend inline fun AlbumSelectActivity.initAllCoroutine() {
    val startTime = System.currentTimeMillis()
    StoryAssetManager.getInstance().initAllAssets(BaseApplication.context)
    if (AlbumSelectActivity.isDebugLogOf()) {
        Log.d("album_select_activity", "initAll Time:" + (System.currentTimeMillis() - startTime))
    }
}
