/*
 * Holds one module's record: a name, a category, an id, two times and a comma-separated list of
 * numeric codes in data. The constructors fill it from a ConfigGroup, from a ModuleSourceText or
 * from plain values. toContentValues turns it into columns, writing the name through encode, and
 * parseIds turns data back into numbers. encode and decode combine a byte-wise XOR with a fixed
 * constant and Base64, and each undoes the other.
 */
package cloud

import android.content.ContentValues
import android.text.TextUtils
import android.util.Base64

class ModuleRecord {

    @JvmField
    val moduleName: String
    @JvmField
    var category: Int = 0
    @JvmField
    var data: String
    @JvmField
    var lastTime: Long = 0
    @JvmField
    var moduleId: Int = 0
    @JvmField
    var firstTime: Long = 0

    /**
     * firstTime is not among the columns written.
     */
    fun toContentValues(): ContentValues {
        val values = ContentValues()
        values.put("m_n", encode(moduleName))
        values.put("c3", category)
        values.put("d", data)
        values.put("l_s_t", lastTime)
        values.put("m_i", moduleId)
        return values
    }

    constructor(config: ConfigGroup) {
        this.moduleName = config.name
        this.category = config.flags.toInt()
        this.moduleId = config.size
        this.firstTime = config.stamp

        val total = config.codesLength
        val builder = StringBuilder()
        // Joins the codes with commas, so codes 4 and 9 give "4,9", the form parseIds reads back.
        for (i in 0 until total) {
            if (builder.isNotEmpty()) {
                builder.append(",")
            }
            builder.append(config.getCodes(i))
        }
        this.data = builder.toString()
    }

    constructor(source: ModuleSourceText) {
        // Every record built from a ModuleSourceText takes the shared moduleKey as its name.
        this.moduleName = moduleKey
        this.category = 0
        this.moduleId = 0
        this.firstTime = 0
        this.data = source.content()
    }

    constructor(moduleName: String, category: Int, data: String, lastTime: Long, moduleId: Int) {
        this.moduleName = moduleName
        this.category = category
        this.data = data
        this.lastTime = lastTime
        this.moduleId = moduleId
    }

    constructor(moduleName: String) {
        this.moduleName = moduleName
        this.data = ""
    }

    fun parseIds(): IntArray? {
        if (TextUtils.isEmpty(this.data)) return null
        // Trailing empty pieces are dropped, so "3,7," gives [3, 7]; an empty piece in the middle
        // or a non-number makes toInt throw.
        val parts = Regex(",").split(data, 0)
            .dropLastWhile { it.isEmpty() }
        val strings: Array<String> = parts.toTypedArray()
        val ints = IntArray(strings.size)
        for (j in strings.indices) {
            ints[j] = strings[j].toInt()
        }
        return ints
    }

    override fun toString(): String {
        return super.toString()
    }

    companion object {

        /**
         * A var, so assigning it changes the name of every record built afterwards from a
         * ModuleSourceText.
         */
        @JvmStatic
        var moduleKey: String = "module_m_b_a"

        fun encode(data: String): String {
            return Base64.encodeToString(xor(data.toByteArray(Charsets.UTF_8)), 0)
        }

        /**
         * Changes the array in place and returns it; XOR with the same value twice restores each
         * byte.
         */
        private fun xor(data: ByteArray): ByteArray {
            for (i in data.indices) {
                data[i] = (data[i].toInt() xor 0x23).toByte()
            }
            return data
        }

        fun decode(data: String): String {
            return String(xor(Base64.decode(data, 0)), Charsets.UTF_8)
        }
    }
}
