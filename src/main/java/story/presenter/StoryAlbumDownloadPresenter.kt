/*
 * A story's template resources are prepared for compiling, downloading the template first when its
 * config file derived from templateUrl is missing. Once the file exists, decoding is delegated to
 * decodeTemplateResource with the given template. Results come back as a success flag paired with
 * an optional error.
 */
package story.presenter

import android.content.Context
import android.util.Log
import com.garrilia.story.bean.Story
import com.garrilia.story.bean.StoryTemplate
import java.io.File
import kotlinx.coroutines.Job
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class StoryAlbumDownloadPresenter<view : StoryBaseView> : StoryDownloadPresenter<view>(), StoryCompileCallback<view> {

    companion object {
        private val debug = BuildConfig.DEBUG
    }

    private var job:Job? = null

    /**
     * Cancels the presenter's own work through cancel(), then the held job if set.
     */
    fun cancelJob() {
        if (debug){
            Log.d("StoryDownLoadPresenter", "cancelPaddingTemplate isActivity")
        }
        cancel()
        job?.cancel()
    }

    private fun Story.templateFile(): File? {
        return templateUrl?.let {
            File(getTemplateConfigPath(it))
        }
    }

    /**
     * Returns false with null when templateUrl is absent or the download yields no file; returns
     * false with the error if downloading throws.
     */
    suspend fun paddingTemplate(template: StoryTemplate, story: Story, context: Context): Pair<Boolean, Throwable?> {
        val file = story.templateFile() ?: return (false to null)
        // An already present template is decoded without catching its errors
        if (file.exists()) {
            return decodeTemplateResource(story, template)
        } else {
            try {
                // downloadStory receives the continuation and resumes this call with the
                // downloaded file or an exception.
                val tempFile = suspendCoroutineUninterceptedOrReturn<File> { downloadStory(context, story, it) }
                if (tempFile.exists()) {
                    return decodeTemplateResource(story, template)
                }
            } catch (tr: Throwable) {
                if (debug){
                    tr.printStackTrace()
                    Log.e("StoryDownLoadPresenter", Unit.toString())
                }
                return (false to tr)
            }
        }
        return (false to null)
    }



    /**
     * Hiding the view cancels pending downloads.
     */
    override fun hide() {
        cancelJob()
    }
}
