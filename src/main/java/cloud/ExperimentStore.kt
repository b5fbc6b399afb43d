/*
 * Stores the experiment list as one JSON array string under key experiments; the synchronized
 * methods keep load, rewrite and mark in step within this process. markExperiments loads every
 * stored entry, flips the ones equal to the given experiments, writes the whole list back and,
 * when running, adds their tags through MyStoryDao.
 */
package cloud

import android.content.Context
import org.json.JSONArray
import story.presenter.AppContext

/**
 * The experiments kept across processes and starts, as JSON in prefs "cloud_experiments".
 */
object ExperimentStore {

    private fun prefs() =
        AppContext.getContext().getSharedPreferences("cloud_experiments", Context.MODE_PRIVATE)

    @JvmStatic
    @Synchronized
    fun loadExperiments(): List<Experiment> {
        // Unparseable stored text yields an empty list instead of an exception.
        val array = try {
            JSONArray(prefs().getString("experiments", "[]"))
        } catch (e: Exception) {
            JSONArray()
        }
        return (0 until array.length()).map { Experiment.fromJson(array.getJSONObject(it)) }
    }

    @JvmStatic
    @Synchronized
    fun syncExperiments(experiments: List<Experiment>): Boolean {
        val array = JSONArray()
        experiments.forEach { array.put(it.toJson()) }
        return prefs().edit().putString("experiments", array.toString()).commit()
    }

    /**
     * Stores whether the given experiments run; their tags count as active while they do.
     */
    @JvmStatic
    @Synchronized
    fun markExperiments(experiments: List<Experiment>, running: Boolean): Boolean {
        val stored = loadExperiments()
        stored.forEach { item ->
            if (experiments.contains(item)) {
                item.running = running
                item.notified = true
            }
        }
        if (running) {
            experiments.forEach { MyStoryDao.addTags(it.tags) }
        }
        return syncExperiments(stored)
    }

    @JvmStatic
    fun onTagsFinished(tags: Set<String>) {
        MyStoryDao.removeTags(tags)
    }
}
