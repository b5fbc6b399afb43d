package cloud

import java.util.Collections
import story.presenter.AppContext

/**
 * Collects what the cloud tasks count (how often each config value was used) into table "a", and
 * the preload downloads that are still open.
 */
object BatchSink {

    private val pending: MutableSet<String> = Collections.synchronizedSet(HashSet())

    private fun store() = ConfigStore(BaseDao.openDatabase(AppContext.getContext()))

    @JvmStatic
    fun submit(counts: HashMap<String, Int>) {
        store().addCounts(counts)
    }

    /**
     * Counts that could not be reported before are added again.
     */
    @JvmStatic
    fun retry(counts: HashMap<String, Int>) {
        store().addCounts(counts)
    }

    @JvmStatic
    fun remove(key: String) {
        store().removeKeys(setOf(key))
    }

    /**
     * After an app upgrade: counts start from zero and no download is open.
     */
    @JvmStatic
    fun reset() {
        BaseDao.openDatabase(AppContext.getContext()).execSQL("UPDATE a SET v_c = 0")
        pending.clear()
    }

    @JvmStatic
    fun count(): Int = store().size()

    @JvmStatic
    fun clear() {
        BaseDao.openDatabase(AppContext.getContext()).delete("a", null, null)
    }

    @JvmStatic
    fun onTaskStarted(task: DownloadTask) {
        pending.add(task.fileName)
    }

    @JvmStatic
    fun onTaskDone(task: DownloadTask) {
        pending.remove(task.fileName)
    }

    @JvmStatic
    fun onTasksDone(tasks: List<DownloadTask>) {
        tasks.forEach { pending.remove(it.fileName) }
    }
}
