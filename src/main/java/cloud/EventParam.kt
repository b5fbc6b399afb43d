package cloud

import android.content.ContentValues

/**
 * One config value of a module as table "a" keeps it; the value is stored as UTF-8 bytes.
 */
class EventParam(
    @JvmField val moduleName: String,
    @JvmField val key: String,
    @JvmField val value: String?,
    @JvmField val updateTime: Long
) {

    fun toContentValues(): ContentValues {
        val values = ContentValues()
        values.put("k", key)
        values.put("v", value?.toByteArray(Charsets.UTF_8))
        values.put("m_n", ModuleRecord.encode(moduleName))
        values.put("ut", updateTime)
        return values
    }

    companion object {
        @JvmStatic
        fun decode(blob: ByteArray?): String? = blob?.toString(Charsets.UTF_8)
    }
}
