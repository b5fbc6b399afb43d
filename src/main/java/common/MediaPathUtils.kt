package common

import java.io.File
import java.io.IOException

/**
 * Paths as the media store writes them, so that a saved path and a media row can be compared.
 */
object MediaPathUtils {
    @JvmStatic
    fun toMediaPath(path: String, canonical: Boolean): String {
        val file = File(path)
        if (!canonical) return file.absolutePath
        return try {
            file.canonicalPath
        } catch (e: IOException) {
            file.absolutePath
        }
    }
}
