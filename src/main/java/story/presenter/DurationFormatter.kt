/*
 * Turns a millisecond count into seconds text: one function rounds to two decimals, the other cuts
 * the float's text right after the first decimal digit.
 */
package story.presenter

/**
 * 时长格式化工具
 */
object DurationFormatter {

    /**
     * 格式化时长为秒数（固定两位小数）
     * @param duration 时长（毫秒）
     * @return 格式化后的时长（例如：35.21s）
     */
    fun formatSecondsFixed(duration: Long): String =
        "%.2f".format(duration / 1000f) + "s"

    /**
     * 格式化时长为秒数（截断保留一位小数）
     * @param duration 时长（毫秒）
     * @return 格式化后的时长（例如：35.2s）
     */
    fun formatSecondsShort(duration: Long): String {
        val seconds: Float = (duration / 1000f)
        return try {
            var str = seconds.toString()
            val pointPos = str.indexOf(".")
            // 35210 ms becomes "35.21" with the point at index 2, so the text is cut to "35.2"; no
            // rounding happens.
            if (str.length > pointPos + 2) {
                str = str.substring(0, pointPos + 2)
            }
            "${str}s"
        } catch (e: Exception) {
            "%.1f".format(seconds) + "s"
        }
    }
}
