/*
 * Loads a story's template on an IO coroutine and reports the result to the attached view through
 * onTemplateError. paddingTemplate finds the local config file from the story's templateUrl and
 * downloads it first if it is missing. It then loads the template and decodes its resources. The
 * launched Job is kept so that cancelPaddingTemplate, also reached through hide, can stop it along
 * with the inherited cancel().
 */
package story.presenter

import android.content.Context
import android.util.Log
import com.garrilia.story.bean.Story
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import java.io.File

class StoryDownloadPresenter2<V : StoryTemplateView> : StoryDownloadPresenter<V>(), StoryCollectListener<V> {
    private var job: Job? = null
    companion object {
        private val DEBUG = AppConfig.DEBUG
        fun isDebug(): Boolean {
            return DEBUG
        }
    }

    fun cancelPaddingTemplate() {
        if (isDebug()) Log.d("StoryDownLoadPresenter", "cancelPaddingTemplate isActivity")
        cancel()
        job?.cancel()
    }

    /**
     * Returns null only when the story has no templateUrl; the returned File need not exist yet.
     */
    private fun resolveTemplateFile(story: Story): File? {
        val tURL = story.templateUrl ?: return null
        val tCPath = getTemplateConfigPath(tURL)
        return File(tCPath)
    }

    fun paddingTemplate(story: Story, context: Context) {
        job = runOnIO {
            val file = resolveTemplateFile(story)
            if (file == null) {
                runOnUI {
                    view?.onTemplateError(null, story, null)
                }
                return@runOnIO
            }
            try {
                val configFile = if (file.exists()) {
                    file
                } else {
                    // Hands the continuation to downloadStory; if that returns the suspension
                    // marker, the coroutine waits until the continuation is resumed with a File or
                    // an exception, and the catch below reports any exception to the view.
                    suspendCoroutineUninterceptedOrReturn<File> { downloadStory(context, story, it) }
                }
                val tURL = story.templateUrl ?: return@runOnIO
                val tDir = getTemplateDirectory(tURL)
                val template = loadStoryTemplate(configFile, tDir, story)
                if (template != null) {
                    val result = decodeTemplateResource(story, template)
                    withContext(Dispatchers.Main) {
                        // The view receives the template only when the first flag of the decode
                        // result is true, otherwise null with no error.
                        view?.onTemplateError(if (result.first) template else null, story, null)
                    }
                } else {
                    runOnUI {
                        view?.onTemplateError(null, story, null)
                    }
                }
            } catch (error: Throwable) {
                runOnUI {
                    view?.onTemplateError(null, story, error)
                }
            }
        }
    }

    override fun hide() {
        cancelPaddingTemplate()
    }

}
