/*
 * Keeps the active tag set under active_tags in the same prefs file as ExperimentStore. Each
 * change copies the stored set, edits the copy, since the set getStringSet returns must not be
 * modified, and writes it back with apply.
 */
package cloud

import android.content.Context
import story.presenter.AppContext

/**
 * The statistics tags of the experiments that run now.
 */
object MyStoryDao {

    private fun prefs() =
        AppContext.getContext().getSharedPreferences("cloud_experiments", Context.MODE_PRIVATE)

    @JvmStatic
    @Synchronized
    fun addTags(tags: Set<String>) {
        val all = HashSet(prefs().getStringSet("active_tags", emptySet()) ?: emptySet())
        all.addAll(tags)
        prefs().edit().putStringSet("active_tags", all).apply()
    }

    @JvmStatic
    @Synchronized
    fun removeTags(tags: Set<String>) {
        val all = HashSet(prefs().getStringSet("active_tags", emptySet()) ?: emptySet())
        all.removeAll(tags)
        prefs().edit().putStringSet("active_tags", all).apply()
    }
}
