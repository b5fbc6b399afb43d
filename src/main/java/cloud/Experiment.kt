/*
 * A/B experiment record that round-trips through JSON for ExperimentStore. Equality and hashing
 * use only fid, lid and vid, so a stored copy matches a fresh one in contains even when tags,
 * version or flags differ. running and notified are local state stored next to the server fields.
 */
package cloud

import org.json.JSONArray
import org.json.JSONObject

/**
 * An A/B experiment: its ids (fid, lid, vid), the statistics tags it covers, its time window and
 * whether it runs here. Two entries are the same experiment when their ids match.
 */
class Experiment(
    val fid: String?,
    val lid: String?,
    val vid: String?,
    var tags: Set<String>,
    var version: Int,
    val autoStart: Int,
    val startTime: Long,
    val endTime: Long
) {
    var running = false
    var notified = false

    fun isWithinWindow(): Boolean {
        val now = System.currentTimeMillis()
        // An endTime of zero or less means no end: with startTime 1000 and endTime 0, every now
        // from 1000 on is inside.
        return now >= startTime && (endTime <= 0 || now < endTime)
    }

    override fun equals(other: Any?): Boolean =
        other is Experiment && other.fid == fid && other.lid == lid && other.vid == vid

    override fun hashCode(): Int = listOf(fid, lid, vid).hashCode()

    fun toJson(): JSONObject = JSONObject()
        .put("fid", fid).put("lid", lid).put("vid", vid)
        .put("tags", JSONArray(tags.toList()))
        .put("version", version).put("autoStart", autoStart)
        .put("startTime", startTime).put("endTime", endTime)
        .put("running", running).put("notified", notified)

    companion object {
        @JvmStatic
        fun fromJson(json: JSONObject): Experiment {
            val tagArray = json.optJSONArray("tags")
            val tags = LinkedHashSet<String>()
            if (tagArray != null) {
                for (i in 0 until tagArray.length()) tags.add(tagArray.getString(i))
            }
            // The null fallback gives null for missing ids, matching the nullable fields; missing
            // numbers read as 0 and missing flags as false.
            return Experiment(
                json.optString("fid", null), json.optString("lid", null), json.optString("vid", null),
                tags, json.optInt("version"), json.optInt("autoStart"),
                json.optLong("startTime"), json.optLong("endTime")
            ).also {
                it.running = json.optBoolean("running")
                it.notified = json.optBoolean("notified")
            }
        }
    }
}
