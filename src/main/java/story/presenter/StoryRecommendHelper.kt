/*
 * Records story views, uses and scans in the story database and turns the stored records into
 * weighted, ranked JSON profiles for recommendation requests. Writes run as fire-and-forget
 * coroutines on Dispatchers.IO in a MainScope; getScope recreates that scope after reset cancels
 * it. The profile and exclusion readers query the database synchronously on the caller's thread.
 * Each profile gathers completion, use and export-wish records, sums a per-type weight for every
 * id in the records' JSON id arrays, and keeps the highest-weighted ids up to the configured item
 * count. Long-term profiles are cached in fields until reset, short-term ones are rebuilt on every
 * call from records inside the recent window, and the latest variant uses only the record returned
 * by dao.latest.
 */
package story.presenter

import android.util.Log
import com.garrilia.story.bean.Story
import com.garrilia.story.bean.RecordType
import com.garrilia.story.bean.StoryRecord
import com.garrilia.story.bean.StoryScan
import com.garrilia.story.database.StoryDatabase
import com.garrilia.story.database.StoryRecordDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

object StoryRecommendHelper {

    /**
     * Read once from BuildConfig and never reassigned here, so it also fixes logTag when the
     * object is initialised.
     */
    private var debugEnabled: Boolean = BuildConfig.DEBUG

    /**
     * Empty outside debug builds; every log call in this object is also guarded by debugEnabled.
     */
    private val logTag: String = if (debugEnabled) "Recommend" else ""

    fun isDebugEnabled(): Boolean = debugEnabled

    fun getLogTag(): String = logTag

    /**
     * Synchronized so concurrent callers don't each create a scope; after reset cancels the scope,
     * isActive turns false and the next call builds a fresh MainScope, leaving the field non-null
     * for the !! below.
     */
    @Synchronized
    private fun getScope(): CoroutineScope { // 协程工作域被取消后不能再次使用，需要重新创建
        if (scope == null || scope?.isActive == false) {
            scope = MainScope()
        }
        return scope!!
    }

    /**
     * Null until first use and again after reset; only getScope assigns a new scope.
     */
    private var scope: CoroutineScope? = null
    /**
     * Holds the profile from getLongTermProfile(false), the scene, classify and tag variant, until
     * reset clears it.
     */
    private var shortTermCache: JSONObject? = null
    /**
     * Holds the profile from getLongTermProfile(true), the style-tag variant, until reset clears
     * it.
     */
    private var longTermCache: JSONObject? = null
    /**
     * Filled from AppSettings on first ranking and cleared by reset, so a changed setting takes
     * effect only after the next reset.
     */
    private var cachedMaxItemCount: Int? = null

    private fun getMaxItemCount(): Int {
        if (cachedMaxItemCount == null) {
            cachedMaxItemCount = AppSettings.getRecommendMaxItems()
        }
        return cachedMaxItemCount!!
    }

    /**
     * Converts the configured day count to milliseconds once, e.g. 7 days gives 7 × 86,400,000 =
     * 604,800,000 ms; reset does not clear this Lazy, so the window stays as first read.
     */
    private val windowMillisLazy: Lazy<Long> = lazy { AppSettings.getRecentWindowDays() * 24L * 60 * 60 * 1000 }

    private fun getWindowMillis(): Long = windowMillisLazy.value

    /**
     * Runs on the IO dispatcher and returns at once; callers get no completion signal.
     */
    fun clearRecommendScanHistory() {
        getScope().launch(Dispatchers.IO) {
            val context = AppContext.applicationContext

            val db = StoryDatabase.getDatabase(context)
            val dao = db.brokenTemplateDao
            // Retention in milliseconds; rows older than now minus this value are deleted, e.g. 30
            // days removes rows older than 2,592,000,000 ms.
            val threshold = AppSettings.getScanRetentionDays() * 24L * 60L * 60L * 1000L
            var deletedRows = 0
            try {
                // A failing delete is swallowed and leaves deletedRows at 0, so the preference
                // below is not written.
                deletedRows = dao.deleteBefore(System.currentTimeMillis() - threshold)
            } catch (_: Exception) {

            }
            // The strategy preference is set to 1 only when at least one row was actually removed.
            if (deletedRows > 0) {
                PrefsUtils.put("recommend_strategy", 1)
            }
        }
    }

    /**
     * 缓存上一个视频播放标识，用于记录去重
     */
    private var lastViewedStoryId: Long = 0L

    /**
     * 视频播放阈值
     */
    private var viewThreshold: Int = AppSettings.getViewThreshold()

    /**
     * Records a completion-rate event once progress reaches the threshold, suppressing
     * back-to-back repeats: ids A, A, B, A record A, B, A.
     */
    fun recordStoryView(bean: Story?, progress: Int) {
        // -1 is the marker reset leaves; the threshold is reloaded here on the next call rather
        // than in reset.
        if (viewThreshold == -1) {
            viewThreshold = AppSettings.getViewThreshold()
        }
        if (progress >= viewThreshold && bean != null) {
            // Only the previously recorded id is compared, so returning to an earlier story after
            // another one records it again.
            if (bean.id == lastViewedStoryId) {
                return
            }
            recordStoryUse(bean, RecordType.TYPE_COMPLETION_RATE)
            // Set after the write is launched, not after it finishes, so even a failed insert
            // blocks an immediate repeat for this id.
            lastViewedStoryId = bean.id
        }
    }


    /**
     * 按类型保存或更新模板记录
     */
    fun recordStoryUse(story: Story, type: Int) {
        // Read before launching, on the caller's thread; a missing classify is stored as 0, which
        // buildSceneProfile later skips.
        val classifyId = story.classify?.id ?: 0L
        getScope().launch(Dispatchers.IO) {
            val context = AppContext.applicationContext

            val db = StoryDatabase.getDatabase(context)
            val dao = db.recordDao
            // A failed lookup is treated like no record, so a new row is built instead.
            val record = try {
                dao.getByTimeAndType(story.id, type)
            } catch (e: Exception) {
                null
            }

            // Each list becomes a JSON array string of ids; a null list yields "[]", which
            // addTagIds reads as no ids.
            val scenesArray = JSONArray()
            story.scenes?.forEach {
                scenesArray.put(it.id)
            }
            // Visible and hidden tags are merged into one array, so both count equally in the tag
            // ranking.
            val tagsArray = JSONArray()
            story.tags?.forEach {
                tagsArray.put(it.id)
            }
            story.hiddenTags?.forEach {
                tagsArray.put(it.id)
            }

            val stylesArray =  JSONArray()
            val dynamicArray =  JSONArray()
            val materialArray =  JSONArray()
            val feelingArray =  JSONArray()

            story.stylesTags?.forEach {
                stylesArray.put(it.id)
            }
            story.dynamicTags?.forEach {
                dynamicArray.put(it.id)
            }
            story.materialTags?.forEach {
                materialArray.put(it.id)
            }
            story.feelingTags?.forEach {
                feelingArray.put(it.id)
            }

            // Both branches write through dao.insert; the update branch passes the looked-up
            // record object with its fields overwritten.
            if (record == null) {
                val createRecord = StoryRecord(
                    classifyId = classifyId,
                    scenes = scenesArray.toString(),
                    tags = tagsArray.toString(),
                    stylesTags = stylesArray.toString(),
                    dynamicTags = dynamicArray.toString(),
                    materialTags = materialArray.toString(),
                    feelingTags = feelingArray.toString(),
                    templateId = story.id,
                    type = type,
                    time = System.currentTimeMillis()
                )
                try {
                    dao.insert(createRecord)
                } catch (_: Exception) {
                }
                if (isDebugEnabled()) {
                    Log.d(getLogTag(), "recordStoryUse, NEW id=${story.id}, type=$type, stylesTags=$stylesArray, dynamicTags=$dynamicArray, materialTags=$materialArray, feelingTags=$feelingArray")
                }
            } else {
                record.apply {
                    this.classifyId = classifyId
                    this.scenes = scenesArray.toString()
                    this.tags = tagsArray.toString()
                    this.stylesTags = stylesArray.toString()
                    this.dynamicTags = dynamicArray.toString()
                    this.materialTags = materialArray.toString()
                    this.feelingTags = feelingArray.toString()
                    this.type = type
                    // Refreshing time on each call moves the record into the recent window used by
                    // getShortTermProfile and queryRecords.
                    this.time = System.currentTimeMillis()
                }
                // Insert failures are swallowed; the debug log below is still written when the
                // write failed.
                try {
                    dao.insert(record)
                } catch (_: Exception) {
                }
                if (isDebugEnabled()) {
                    Log.d(getLogTag(), "recordStoryUse, OLD id=${story.id}, type=$type, stylesTags=$stylesArray, dynamicTags=$dynamicArray, materialTags=$materialArray, feelingTags=$feelingArray")
                }
            }
        }
    }

    /**
     * 记录模板扫描事件
     *
     * 对于同一个 templateId，只保留一条最新记录：
     * - 若已存在，则更新该记录的 time 为当前时间；
     * - 若不存在，则插入新记录。
     *
     * @param templateId 模板 ID
     */
    fun recordStoryScan(templateId: Long) {
        if (debugEnabled) {
            Log.d(logTag, "recordStoryScan(), templateId=$templateId")
        }
        getScope().launch(Dispatchers.IO) {
            try {
                val context = AppContext.applicationContext
                val db = StoryDatabase.getDatabase(context)
                val dao = db.brokenTemplateDao

                // Looked up per templateId so one row per template is kept; any database exception
                // silently aborts the whole block.
                val existing = dao.getByTemplateId(templateId)
                if (existing == null) {
                    val newRecord = StoryScan(
                        templateId = templateId,
                        time = System.currentTimeMillis(),
                    )
                    dao.insert(newRecord)
                } else {
                    // 更新已有记录的事件时间
                    existing.time = System.currentTimeMillis()
                    dao.insert(existing)
                }
            } catch (_: Exception) {
            }
        }
    }


    /**
     * 获取长期的场景信息的 JSON 格式统计数据
     *
     * 包含：
     * - 场景（scenes）
     * - 分类（classifyId）
     * - 标签（tags）
     *
     */
    fun getLongTermScenes(): JSONObject {
        return getLongTermProfile(false)
    }

    /**
     * 获取长期的风格、标签等信息的 JSON 数据
     *
     * 包含：
     * - 风格标签（stylesTags）
     * - 动态类型（dynamicTags）
     * - 素材（materialTags）
     * - 情感（feelingTags）
     *
     */
    fun getLongTermStyles(): JSONObject {
        return getLongTermProfile(true)
    }

    private var cachedFlag: Boolean? = null

    /**
     * 统计长期画像并返回 JSON 结果。
     * @param styles true 表示统计风格相关标签；false 表示统计场景、分类、标签等信息。
     * @return JSONObject 长期画像的 JSON 结果。
     */
    private fun getLongTermProfile(styles: Boolean): JSONObject {
        // true reads longTermCache, false reads shortTermCache; a hit returns the stored
        // JSONObject itself, so a caller's changes to it persist in the cache.
        val profile = if (styles) longTermCache else shortTermCache
        if (debugEnabled) {
            Log.d(logTag, "getLongTerm(), longTerm=$profile")
        }
        if (profile != null) {
            return profile
        }

        // Database reads from here on run on the caller's thread.
        val db = StoryDatabase.getDatabase(AppContext.applicationContext)
        val dao = db.recordDao

        // Records of the three types are concatenated; other record types are never queried here.
        val array = ArrayList<StoryRecord>()

        // 完播率记录
        val completeEnd = queryRecords(dao, RecordType.TYPE_COMPLETION_RATE)
        completeEnd?.let {
            array.addAll(it)
            if (debugEnabled) {
                Log.d(logTag, "getLongTerm(), plus TYPE_COMPLETION_RATE size=${it.size}")
            }
        }

        // 剪同款记录
        val exportUse = queryRecords(dao, RecordType.TYPE_USE)
        exportUse?.let {
            array.addAll(it)
            if (debugEnabled) {
                Log.d(logTag, "getLongTerm(), plus TYPE_USE size=${it.size}")
            }
        }

        // 一键闪剪记录
        val exportWish = queryRecords(dao, RecordType.TYPE_EXPORT_WISH)
        exportWish?.let {
            array.addAll(it)
            if (debugEnabled) {
                Log.d(logTag, "getLongTerm(), plus TYPE_EXPORT_WISH size=${it.size}")
            }
        }

        // The result is cached even when empty, so a profile built before any records existed is
        // returned until reset.
        val builtProfile = if (styles) buildStyleProfile(array) else buildSceneProfile(array)
        if (styles) {
            longTermCache = builtProfile
        } else {
            shortTermCache = builtProfile
        }
        return builtProfile
    }

    /**
     * 从 Dao 中查询指定类型的记录，根据最早记录时间判断是否需要走全量查询。
     * 最早记录在窗口内则返回空数组，否则返回全量数据。
     *
     * @param dao 记录 Dao
     * @param type 记录类型
     * @return 记录数组，或 null
     */
    private fun queryRecords(dao: StoryRecordDao, type: Int): Array<StoryRecord>? {
        // getFirstByType supplies the reference time; a failing query counts as no record.
        val record = try {
            dao.getFirstByType(type)
        } catch (_: Exception) {
            null
        }
        // A missing record counts as time 0, outside the window, so the full list is queried. With
        // a 7-day window, a first record 3 days old gives an empty array, while one 10 days old
        // returns every record of the type, recent ones included.
        return if ((record?.time ?: 0L) > System.currentTimeMillis() - getWindowMillis()) {
            if (debugEnabled) {
                Log.d(logTag, "getLongTerm(), emptyArray")
            }
            emptyArray()
        } else {
            if (debugEnabled) {
                Log.d(logTag, "getLongTerm(), queryAllData")
            }
            // A failing full query returns null, which getLongTermProfile skips through let.
            try {
                dao.getAllByType(type)
            } catch (_: Exception) {
                null
            }
        }
    }

    /**
     * 获取短期画像数据（实时计算）。
     *
     * @param styles true 表示风格标签；false 表示场景、分类、标签等信息。
     * @return JSONObject 短期画像的 JSON 统计。
     */
    private fun getShortTermProfile(styles: Boolean): JSONObject {
        if (debugEnabled) {
            Log.d(logTag, "getShortTerm()")
        }
        val db = StoryDatabase.getDatabase(AppContext.applicationContext)
        val dao = db.recordDao

        // The range runs from now minus the window up to now, e.g. the last 604,800,000 ms for a
        // 7-day window.
        val now = System.currentTimeMillis()
        val start = now - getWindowMillis()

        val array = ArrayList<StoryRecord>()

        // One try covers all three queries, so an exception in a later query keeps the records
        // already added and skips the rest.
        try {
            // 完播率记录
            dao.getByTimeRange(start, now, RecordType.TYPE_COMPLETION_RATE)?.let {
                if (debugEnabled) {
                    Log.d(logTag, "getShortTerm(), plus TYPE_COMPLETION_RATE size=${it.size}")
                }
                array.addAll(it)
            }

            // 剪同款记录
            dao.getByTimeRange(start, now, RecordType.TYPE_USE)?.let {
                array.addAll(it)
                if (debugEnabled) {
                    Log.d(logTag, "getShortTerm(), plus TYPE_USE size=${it.size}")
                }
            }

            // 一键闪剪记录
            dao.getByTimeRange(start, now, RecordType.TYPE_EXPORT_WISH)?.let {
                array.addAll(it)
                if (debugEnabled) {
                    Log.d(logTag, "getShortTerm(), plus TYPE_EXPORT_WISH size=${it.size}")
                }
            }
        } catch (_: Exception) {
        }

        // Nothing is cached: each call queries the database and rebuilds the profile.
        return if (styles) buildStyleProfile(array) else buildSceneProfile(array)
    }

    /**
     * 获取场景、分类、标签等信息的短期数据。
     *
     * @return JSONObject 场景、分类、标签等信息的短期 JSON 统计。
     */
    fun getShortTermScenes(): JSONObject {
        return getShortTermProfile(false)
    }

    /**
     * 获取短期风格标签数据。
     *
     * @return JSONObject 风格标签的 JSON 统计。
     */
    fun getShortTermStyles(): JSONObject {
        return getShortTermProfile(true)
    }

    /**
     * 获取已扫描过的模板 ID 列表
     *
     * @return JSONArray 所有已扫描过的模板 ID
     */
    fun getScannedIds(): JSONArray {
        val db = StoryDatabase.getDatabase(AppContext.applicationContext)
        val dao = db.brokenTemplateDao
        // Runs synchronously without exception handling, so a database error reaches the caller.
        return JSONArray(dao.allTemplateIds)
    }

    /**
     * 获取需排除的 ID 集合（传入的模板 + 已扫描过的模板）
     *
     * @param stores 模板列表
     * @return JSONArray 所有需要排除的 ID
     */
    fun getExcludedStoryIds(
        stores: List<Story>,
    ): JSONArray {
        // The HashSet drops ids present both in stores and in the scan table, and its iteration
        // order sets the order of the returned array.
        val set = HashSet<Long>()
        stores.forEach {
            set.add(it.id)
        }
        val db = StoryDatabase.getDatabase(AppContext.applicationContext)
        val dao = db.brokenTemplateDao
        // A null id list leaves only the passed stories' ids.
        dao.allTemplateIds?.forEach {
            set.add(it)
        }
        return JSONArray(set)
    }

    /**
     * 获取最近一条记录的性质统计，供策略层查询。
     * @param styles false 统计场景、分类、标签；true 统计风格、动态等信息。
     * @return JSONObject 最近一条记录的统计结果。
     */
    private fun getLatestTermProfile(styles: Boolean): JSONObject {
        if (debugEnabled) {
            Log.d(logTag, "getLatestTerm()")
        }
        // Reads synchronously without a try, so database errors reach the caller.
        val db = StoryDatabase.getDatabase(AppContext.applicationContext)
        val dao = db.recordDao

        val array = ArrayList<StoryRecord>()

        // 最新一条记录
        val latestRecord = dao.latest
        // With no record the array stays empty and every list in the result is empty.
        latestRecord?.let { array.add(it) }

        return if (styles) buildStyleProfile(array) else buildSceneProfile(array)
    }

    fun getLatestScenes(): JSONObject {
        return getLatestTermProfile(false)
    }

    fun getLatestStyles(): JSONObject {
        return getLatestTermProfile(true)
    }

    /**
     * 统计场景、分类、标签并封装成 JSONObject。
     * @param array 用于统计的记录集合。
     * @return JSONObject 包含 sceneList、classifyList、tagList。
     */
    private fun buildSceneProfile(array: ArrayList<StoryRecord>): JSONObject {
        if (debugEnabled) {
            Log.d(logTag, "getTerm(), array size=${array.size}")
        }
        // Keys are ids as strings; values are weights summed across all records.
        val sceneMap = HashMap<String, Int>()
        val tagMap = HashMap<String, Int>()
        val classifyMap = HashMap<String, Int>()

        array.forEach { item ->
            val weight = when (item.type) {
                // Weights are read from AppSettings for each record; any other type gets 0, which
                // still creates its keys with value 0.
                RecordType.TYPE_EXPORT_WISH -> { AppSettings.getExportWishWeight() }
                RecordType.TYPE_USE -> { AppSettings.getUseWeight() }
                RecordType.TYPE_COMPLETION_RATE -> {
                    AppSettings.getCompletionRateWeight()
                }
                else -> {
                    0
                }
            }

            addTagIds(item.scenes, weight, sceneMap)
            addTagIds(item.tags, weight, tagMap)
            // A classifyId of 0 becomes an empty key, which addWeight ignores, so stories without
            // a classify add nothing to classifyList.
            addWeight(
                (if (item.classifyId == 0L) "" else item.classifyId.toString()),
                weight,
                classifyMap
            )
        }

        // Example: a TYPE_USE record with use weight 3 and a completion record with weight 1, both
        // listing scene 5, give sceneList entry id "5" with possibility 4.
        val result = JSONObject()
        result.put("sceneList", toRankedArray(sceneMap, false))
        result.put("classifyList", toRankedArray(classifyMap, false))
        result.put("tagList", toRankedArray(tagMap, false))
        return result
    }

    /**
     * 统计“风格、动态、素材、情感”并返回成 JSONObject。
     * @param array 用于统计的记录集合。
     * @return JSONObject 包含 stylesTags、dynamicTags、materialTags、feelingTags。
     */
    private fun buildStyleProfile(array: ArrayList<StoryRecord>): JSONObject {
        if (debugEnabled) {
            Log.d(logTag, "getTerm(), array size=${array.size}")
        }
        // Same weighting as buildSceneProfile, but over the four style-related id arrays and with
        // no classify count.
        val stylesMap = HashMap<String, Int>()
        val dynamicMap = HashMap<String, Int>()
        val materialMap = HashMap<String, Int>()
        val feelingMap = HashMap<String, Int>()

        array.forEach { item ->
            val weight = when (item.type) {
                RecordType.TYPE_EXPORT_WISH -> { AppSettings.getExportWishWeight() }
                RecordType.TYPE_USE -> { AppSettings.getUseWeight() }
                RecordType.TYPE_COMPLETION_RATE -> {
                    AppSettings.getCompletionRateWeight()
                }
                else -> {
                    0
                }
            }

            addTagIds(item.stylesTags, weight, stylesMap)
            addTagIds(item.dynamicTags, weight, dynamicMap)
            addTagIds(item.materialTags, weight, materialMap)
            addTagIds(item.feelingTags, weight, feelingMap)
        }

        val result = JSONObject()
        // Style lists key each id as tagCode, while the scene profile uses id.
        result.put("stylesTags", toRankedArray(stylesMap, true))
        result.put("dynamicTags", toRankedArray(dynamicMap, true))
        result.put("materialTags", toRankedArray(materialMap, true))
        result.put("feelingTags", toRankedArray(feelingMap, true))
        return result
    }

    /**
     * 解析 JSON 数组中的 ID 列表并按照类型累加对应标签的权重。
     * @param json 标签 ID 列表的 JSON 字符串。
     * @param weight 当前类型对应的权重值。
     * @param map 用于存储标签权重的统计映射。
     */
    private fun addTagIds(json: String?, weight: Int, map: HashMap<String, Int>) {
        if (json != null) {
            // Text that is not a JSON array throws JSONException here, uncaught; the arrays
            // recordStoryUse writes come from JSONArray.toString and parse.
            val tagArray = JSONArray(json)
            val length = tagArray.length()
            for (i in 0 until length) {
                // optString turns numeric ids into text, e.g. 12 becomes "12", so ids from
                // different records merge under the same key.
                val tagId = tagArray.optString(i)
                addWeight(tagId, weight, map)
            }
        }
    }

    /**
     * 将唯一标识对应的权重累加到统计集合中。
     * @param id 标签或分类的唯一标识。
     * @param weight 即将累加的权重。
     * @param map 用于存储标识给计数的集合。
     */
    private fun addWeight(id: String?, weight: Int, map: HashMap<String, Int>) {
        // Null or empty ids are ignored, so missing classifies and blank entries never form a
        // ranking key.
        if (id.isNullOrEmpty()) {
            return
        }
        // The first occurrence stores the weight itself and later ones add to it, e.g. 3 then 1
        // gives 4.
        val existingWeight = map[id]
        if (existingWeight == null) {
            map[id] = weight
        } else {
            map[id] = existingWeight + weight
        }
    }

    /**
     * 将统计集合中的标签计数按降序转换成排好序的 JSONArray。
     * @param map 标签计数集合。
     * @param includeTagCode true 时结果使用 tagCode 字段，false 使用 id。
     * @return JSONArray 供消费侧使用的排名列表。
     */
    private fun toRankedArray(map: HashMap<String, Int>, includeTagCode: Boolean): JSONArray {
        // Sorted by summed weight, highest first; sortedWith is stable, so equal weights keep the
        // HashMap's iteration order.
        val list = map.entries.sortedWith { o1, o2 -> compareValues(o2.value, o1.value) }
        val jsonArray = JSONArray()
        if (list.isEmpty()) {
            return jsonArray
        }
        list.forEach { entry ->
            jsonArray.apply {
                // Entries are added until the array holds getMaxItemCount items; with weights 9, 5
                // and 2 and a limit of 2, only the 9 and 5 entries are returned.
                if (length() < getMaxItemCount()) {
                    put(JSONObject().apply {
                        put(if (includeTagCode) "tagCode" else "id", entry.key)
                        put("possibility", entry.value)
                    })
                } else {
                    // Returning at the limit skips the debug log below.
                    return jsonArray
                }
            }
        }
        if (debugEnabled) {
            Log.d(logTag, "getJsonArray(), jsonArray=$jsonArray")
        }
        return jsonArray
    }

    /**
     * Clears cached profiles and settings so they reload on next use and cancels any writes
     * pending in the scope; getScope creates a new scope on the next write. lastViewedStoryId and
     * the window Lazy are left unchanged.
     */
    fun reset() {
        shortTermCache = null
        longTermCache = null
        scope?.cancel()
        scope = null
        cachedMaxItemCount = null
        cachedFlag = null
        // -1 makes recordStoryView reload the threshold from AppSettings on its next call.
        viewThreshold = -1
    }
}
