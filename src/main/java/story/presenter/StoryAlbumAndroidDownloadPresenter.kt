/*
 * A story's template configuration is fetched and decoded for a detail view, downloading the
 * template first when its config file is not on disk. Both the local-file check and the decode
 * directory are derived from the story's templateUrl. The outcome is reported as a success flag
 * paired with an optional error.
 */
package story.presenter

import android.content.Context
import android.util.Log
import com.garrilia.story.bean.Story
import java.io.File
import kotlinx.coroutines.Job
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class StoryAlbumAndroidDownloadPresenter<view : StoryDetailView> : StoryDownloadPresenter<view>(),StoryPresenterView<view>{

    companion object{
        private val debug = BuildConfig.DEBUG
    }

    private var job:Job? = null

    /**
     * Cancels the presenter's own work through cancel() and then the held job, if one is set.
     */
    fun cancelJob() {
        cancel()
        job?.cancel()
    }

    private fun Story.templateFile(): File? {
        return templateUrl?.let {
            File(getTemplateConfigPath(it))
        }
    }

    /**
     * Returns false with null when the story has no templateUrl, or when the downloaded file does
     * not exist afterwards; returns false with the error when the download throws.
     */
    suspend fun downloadAndDecodeTemplate(story: Story, context: Context): Pair<Boolean, Throwable?> {
        val file = story.templateFile() ?: return (false to null)
        val key = story.templateUrl ?: return false to null
        // An already present template is decoded without catching its errors
        if (file.exists()) {
            return decodeAndroidTemplateConfigJson(
                file,
                getTemplateDirectory(key),
                story
            )
        } else {
            try {
                // The coroutine's continuation is handed to downloadStory, which resumes it with
                // the downloaded file or with an exception that lands in the catch below.
                val tempFile = suspendCoroutineUninterceptedOrReturn<File> { downloadStory(context, story, it) }
                if (tempFile.exists()) {
                    return decodeAndroidTemplateConfigJson(
                        file,
                        getTemplateDirectory(key),
                        story
                    )
                }
            } catch (tr: Throwable) {
                if (debug) {
                    tr.printStackTrace()
                    Log.e("StoryDownLoadPresenter", Unit.toString())
                }
                return (false to tr)
            }
        }
        return (false to null)
    }

    /**
     * Hiding the view stops any running download.
     */
    override fun hide() {
        cancelJob()
    }
}
