package story.presenter

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateFormatter {
    /**
     * The time in milliseconds written with the pattern, e.g. "yyyy/MM/dd" gives "2021/03/08".
     */
    fun format(time: Long, pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(Date(time))
}
