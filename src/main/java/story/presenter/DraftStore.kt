package story.presenter

import com.veltatix.engine.bean.TimelineData
import org.json.JSONException
import org.json.JSONObject
import java.io.File

/**
 * The editor's drafts: one folder each under the app's files, holding the timeline as JSON.
 */
class DraftStore private constructor() {
    private val root: File
        get() = File(AppContext.getContext().filesDir, "drafts").apply { mkdirs() }

    /** Every draft, the latest change first. */
    fun loadAll(): List<DraftEditData> {
        val folders = root.listFiles { file -> file.isDirectory } ?: return emptyList()
        return folders.mapNotNull { folder ->
            val json = File(folder, DRAFT_FILE)
            if (!json.isFile) return@mapNotNull null
            val text = json.readText()
            val name = try {
                JSONObject(text).optString("projectName")
            } catch (e: JSONException) {
                return@mapNotNull null
            }
            val cover = File(folder, COVER_FILE).takeIf { it.isFile }?.absolutePath
            DraftEditData(folder.absolutePath, name, text, json.lastModified(), cover)
        }.sortedByDescending { it.lastModifyTime }
    }

    /** Saves the project being edited into the draft it was opened from (its folder or json file), else as a new draft. */
    fun save(draftPath: String?) {
        val timeline = TimelineData.getInstance()
        val opened = draftPath?.let { File(it) }?.let { if (it.isFile) it.parentFile else it }
        val folder = (opened ?: File(root, System.currentTimeMillis().toString())).apply { mkdirs() }
        File(folder, DRAFT_FILE).writeText(timeline.toDraftJson())
    }

    /** Renames the draft in the given folder. */
    fun update(path: String, name: String) {
        val json = File(path, DRAFT_FILE)
        if (!json.isFile) return
        try {
            json.writeText(JSONObject(json.readText()).put("projectName", name).toString())
        } catch (e: JSONException) {
        }
    }

    companion object {
        private const val DRAFT_FILE = "draft.json"
        private const val COVER_FILE = "cover.jpg"
        private val store by lazy { DraftStore() }

        @JvmStatic
        fun getInstance(): DraftStore = store
    }
}
