/*
 * Downloads an icon archive from the URL kept in AppSettings, unpacks it into a folder under
 * internal storage, and serves icons from that folder as file URIs or as selected/normal state
 * drawables. The folder path comes from getIconFolder(false) and the download target from
 * getIconFolder(true); both are named by StorageUtils.getFileName from the URL, with the suffix
 * flag off or on. downloadIconRes does nothing when that folder already exists. Lookups return
 * null when the feature is disabled, the folder is missing or no file name matches.
 */
package story.presenter

import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.net.Uri
import android.util.Log
import com.liulishuo.okdownload.DownloadTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.io.File

object IconResourceHelper {

    fun downloadIconRes() {
        var iconFolder = getIconFolder(false)
        // The unpacked folder marks a finished download, so its presence alone stops a new one.
        if (iconFolder != null && iconFolder.exists() && iconFolder.isDirectory) {
            // icon 文件夹已经存在
            return
        }
        val resourceUrl = AppSettings.getIconResourceUrl()
        if (resourceUrl.isNullOrBlank()) {
            return
        }
        // The path named with the suffix is the target of the download and unzip; it is null only
        // when the URL is blank.
        val iconFile = getIconFolder(true) ?: return
        // The work runs on the IO dispatcher, so the caller returns at once; apart from unzip
        // failure, the callbacks only log in debug builds.
        MainScope().launch(Dispatchers.IO) {
            downloadAndUnZip(resourceUrl, iconFile, object : DownloadListener {
                override fun onTaskStart(task: DownloadTask) {
                    if (BuildConfig.DEBUG) {
                        Log.d("IconResourceHelper", "onStart taskId:" + task.id)
                    }
                }

                override fun onProgress(progress: Int) {
                    if (BuildConfig.DEBUG) {
                        Log.d("IconResourceHelper", "onProgress $progress")
                    }
                }

                override fun onTaskComplete(task: DownloadTask, filePath: String) {
                    if (BuildConfig.DEBUG) {
                        Log.d("IconResourceHelper", "onCompleted filePath:$filePath")
                    }
                }

                override fun onFailed(task: DownloadTask, e: Exception?, message: String?) {
                    if (BuildConfig.DEBUG) {
                        Log.d("IconResourceHelper", " onFailed $e")
                    }
                }

                override fun onSuccess(file: File) {
                    if (BuildConfig.DEBUG) {
                        Log.d("IconResourceHelper", " onUnZipCompleted:" + file.absolutePath)
                    }
                }

                override fun onUnZipError(message: String?) {
                    if (BuildConfig.DEBUG) {
                        Log.d("IconResourceHelper", " onUnZipError:$message")
                    }
                    // Deleting both the archive path and the folder keeps the existence check at
                    // the start from treating a partial folder as complete, so the next call
                    // downloads again.
                    deleteFiles(iconFile, iconFolder)
                }
            })
        }
    }

    /**
     * Null arguments are skipped; each non-null path is handed to StorageUtils.delete.
     */
    private fun deleteFiles(iconMiddleFile: File?, iconFolder: File?) {
        if (iconMiddleFile != null) {
            StorageUtils.delete(iconMiddleFile)
        }
        if (iconFolder != null) {
            StorageUtils.delete(iconFolder)
        }
    }

    /**
     * Both icons must load; if either is missing or cannot be decoded, the result is null rather
     * than a half-filled selector. The selected state shows selectedIcon and every other state
     * shows normalIcon.
     */
    fun getSelectorDrawable(selectedIcon: String, normalIcon: String): Drawable? {
        val drawableSelected = loadIconDrawable(selectedIcon) ?: return null
        val drawableNormal = loadIconDrawable(normalIcon) ?: return null
        val drawable = StateListDrawable()
        drawable.addState(intArrayOf(android.R.attr.state_selected), drawableSelected)
        drawable.addState(intArrayOf(-android.R.attr.state_selected), drawableNormal)
        return drawable
    }

    fun getIconUri(iconName: String): Uri? {
        val file = findIconFile(iconName) ?: return null
        return Uri.fromFile(file)
    }

    private fun loadIconDrawable(iconName: String): Drawable? {
        val file = findIconFile(iconName) ?: return null
        // decodeFile returns null for a file it cannot decode, and that null is passed on to the
        // caller.
        val bitmap = BitmapFactory.decodeFile(file.path) ?: return null
        return BitmapDrawable(AppContext.getContext().resources, bitmap)
    }

    private fun findIconFile(iconName: String): File? {
        if (!AppSettings.isIconResourceEnabled()) {
            return null
        }
        val iconFolder = getIconFolder(false)
        if (iconFolder != null && iconFolder.exists() && iconFolder.isDirectory) {
            // Only the top level of the folder is scanned and subfolders are skipped. The first
            // file whose name without suffix, as StorageUtils.getFileName gives it, equals
            // iconName is returned.
            iconFolder.listFiles().forEach { file ->
                if (file.isDirectory) {
                    return@forEach
                }
                if (StorageUtils.getFileName(file.path, false) == iconName) {
                    return file
                }
            }
        }
        return null
    }

    private fun getIconFolder(withSuffix: Boolean): File? {
        var resourceUrl = AppSettings.getIconResourceUrl()
        if (resourceUrl.isNullOrBlank()) {
            return null
        }
        val iconFolderName = StorageUtils.getFileName(resourceUrl, withSuffix)
        // All downloads share the internal "icon_resource" directory. Because the folder name
        // comes from the URL, a changed URL points to a folder that does not exist yet, which lets
        // downloadIconRes fetch again.
        val internalDir = StorageUtils.getInternalDir(AppContext.getContext(), "icon_resource")
        return File(internalDir, iconFolderName)
    }
}
