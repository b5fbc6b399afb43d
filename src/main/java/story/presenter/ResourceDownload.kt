/*
 * Downloads a remote archive to a temporary file, renames it to the requested path, and extracts
 * it into a sibling folder named after the archive. The archive is treated as 7z when its name
 * ends in .7z and as zip otherwise. downloadFile wraps FileDownloader and clamps progress,
 * downloadAndUnZip chains it into unZipFile on Dispatchers.IO, and downloadFileSuspend turns that
 * callback chain into a suspending call. Every coroutine runs in one lazily created shared scope,
 * and final success or unzip-error callbacks from extraction are delivered on Dispatchers.Main. An
 * optional validator and resultMapper decide whether the extracted folder is accepted and which
 * file is reported.
 */
package story.presenter

import android.util.Log
import com.hzy.lib7z.IExtractCallback
import com.hzy.lib7z.Z7Extractor
import com.liulishuo.okdownload.DownloadTask
import com.veltatix.base.utils.FileUtils
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.Enumeration
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Created on first access through getScope or getIoScope, and both return this same MainScope
 * instance. IO work launched in it must therefore name Dispatchers.IO explicitly, as
 * downloadAndUnZip does.
 */
private val scopeLazy: Lazy<CoroutineScope> = lazy(DefaultScopeSupplier)

fun getIoScope(): CoroutineScope = getScope()

private fun getScope(): CoroutineScope {
    return scopeLazy.value
}

private val debug: Boolean = BuildConfig.DEBUG
/**
 * The tag is read only inside debug checks in this file.
 */
private val TAG = if (debug) "ResourceDownload" else ""

fun isDebug(): Boolean = debug
fun getTag() = TAG

/**
 * 同目录下去掉扩展名的文件
 */
fun toHiddenFile(file: File): File {
    // For example, /cache/pack.zip gives /cache/pack. The File is only constructed, and nothing on
    // disk is touched.
    return File(file.parentFile, file.nameWithoutExtension)
}

fun isNonEmptyDir(dirFile: File): Boolean {
    // A null from list() counts as empty here, the same as a directory with zero entries.
    return dirFile.exists() && dirFile.isDirectory && (dirFile.list()?.size ?: 0) > 0
}

/**
 * 下载文件
 *
 * @param downloadUrl
 * @param downloadFile
 * @param downLoadListener
 */
fun downloadFile(downloadUrl: String, downloadFile: File, downLoadListener: DownloadCallback) {
    // For example, target /cache/pack.zip downloads to /cache/pack.temp, so a partial download
    // never sits at the final path.
    val tempDownloadFile = File(
        downloadFile.parentFile,
        downloadFile.nameWithoutExtension + ".temp"
    )
    FileDownloader.download(downloadUrl, tempDownloadFile, object : DownloadCallback {
        override fun onTaskStart(task: DownloadTask) {
            downLoadListener.onTaskStart(task)
        }

        override fun onProgress(currentOffset: Int) {
            // Clamps to 0..100: -5 is reported as 0, 130 as 100, and 42 passes through.
            when {
                currentOffset < 0 -> downLoadListener.onProgress(0)
                currentOffset > 100 -> downLoadListener.onProgress(100)
                else -> downLoadListener.onProgress(currentOffset)
            }
        }

        override fun onTaskComplete(task: DownloadTask, filePath: String) {
            downLoadListener.onProgress(100)
            val tempDownloadFile = File(filePath)
            // On success the temp file is renamed to the requested target, and the target's path
            // is reported rather than the temp path.
            if (tempDownloadFile.exists()) {
                tempDownloadFile.renameTo(downloadFile)
                downLoadListener.onTaskComplete(task, downloadFile.path)
            } else {
                downLoadListener.onFailed(task, IllegalStateException("download file lose"))
            }
        }

        override fun onFailed(task: DownloadTask, e: Exception?, message: String?) {
            downLoadListener.onFailed(task, e, message)
        }
    })
}

/**
 * Suspends until the download-and-extract chain ends. It resolves to (path, null) on success or
 * (null, error) on a download or extraction failure, instead of throwing.
 */
suspend fun downloadFileSuspend(
    downloadUrl: String,
    downloadFile: File,
    validator: ((File) -> Boolean)?,
    resultMapper: ((File) -> File?)?,
) = suspendCancellableCoroutine<Pair<String?, Throwable?>> { cont ->
    downloadAndUnZip(downloadUrl, downloadFile, object : DownloadListener {
        override fun onTaskStart(task: DownloadTask) {
        }

        override fun onProgress(currentOffset: Int) {
        }

        // Does not resume, because extraction still follows. The coroutine resumes only from
        // onFailed, onSuccess or onUnZipError.
        override fun onTaskComplete(task: DownloadTask, filePath: String) {
        }

        override fun onFailed(task: DownloadTask, e: Exception?, message: String?) {
            cont.resume(null to Throwable("onFailed:$message ${e?.message}"))
        }

        override fun onSuccess(outPutFile: File) {
            cont.resume(outPutFile.path to null)
        }

        override fun onUnZipError(message: String?) {
            // When message is null, the error text becomes "onUnZipError:null".
            cont.resume(null to Throwable(message ?: "onUnZipError:$message"))
        }
    }, validator, resultMapper)
}

/**
 * 先下载 然后解压
 *
 * @param downloadUrl
 * @param zipFile
 * @param downLoadListener
 */
fun downloadAndUnZip(
    downloadUrl: String, zipFile: File, downLoadListener: DownloadListener,
    validator: ((File) -> Boolean)? = null,
    resultMapper: ((File) -> File?)? = null,
) {
    downloadFile(downloadUrl, zipFile, object : DownloadCallback {
        override fun onTaskStart(task: DownloadTask) {
            downLoadListener.onTaskStart(task)
        }

        override fun onProgress(currentOffset: Int) {
            downLoadListener.onProgress(currentOffset)
        }

        override fun onTaskComplete(task: DownloadTask, filePath: String) {
            downLoadListener.onTaskComplete(task, filePath)
            // filePath here is already the renamed target path reported by downloadFile.
            val zipFile = File(filePath)
            if (!zipFile.exists()) {
                downLoadListener.onUnZipError("zip file lost")
            } else {
                // Extraction runs on Dispatchers.IO, and the downloaded archive is deleted
                // afterwards because deleteSource is passed as true.
                getIoScope().launch(Dispatchers.IO) {
                    unZipEntry(
                        entryFile = zipFile.absolutePath,
                        listener = downLoadListener,
                        true,
                        validator,
                        resultMapper
                    )
                }
            }
        }

        override fun onFailed(task: DownloadTask, e: Exception?, message: String?) {
            downLoadListener.onFailed(task, e, message)
        }
    })
}

/**
 * 解压文件
 * @param entryFile String
 * @param listener DownloadListener
 * @param deleteSource Boolean 是否删除源文件
 * @param validator Function1<File, Boolean>?
 * @param resultMapper Function1<File, File?>?
 */
suspend fun unZipEntry(
    entryFile: String,
    listener: DownloadListener,
    deleteSource: Boolean,
    validator: ((File) -> Boolean)?,
    resultMapper: ((File) -> File?)?
) {
    // All results arrive through listener callbacks rather than a return value.
    unZipFile(entryFile, listener, deleteSource, validator, resultMapper)
}

/**
 * 解压Zip
 * @param entryFile String
 * @param listener DownloadListener
 * @param deleteSource Boolean 是否删除源文件
 * @param validator Function1<File, Boolean>?
 * @param resultMapper Function1<File, File?>?
 */
private suspend fun unZipFile(
    entryFile: String,
    listener: DownloadListener,
    deleteSource: Boolean,
    validator: ((File) -> Boolean)?,
    resultMapper: ((File) -> File?)?
) {
    var unzipSuccessDir: File? = null
    try {
        val zipFile = File(entryFile)
        val parentFile = zipFile.parent
        // A bare name such as pack.zip has no parent, so extraction stops with an error before any
        // folder is made.
        if (parentFile.isNullOrEmpty()) {
            listener.onUnZipError(message = "zip parent not exist")
            return
        }
        // Only the last extension is stripped: /cache/pack.zip becomes /cache/pack, and
        // /cache/a.tar.gz becomes /cache/a.tar.
        val unzipDir = parentFile + File.separator + zipFile.name.substringBeforeLast(".")
        if (debug) {
            Log.d(TAG, "zipFile.absolutePath:${zipFile.absolutePath}")
        }
        val unzipFile = File(unzipDir)
        if (!unzipFile.exists()) {
            unzipFile.mkdirs()
        }
        unzipSuccessDir = unzipFile

        // The type is chosen by the .7z suffix alone. Any other name is opened as a zip, and
        // ZipFile throws if the file is not one.
        if (zipFile.name.endsWith(".7z")) {
            if (!extract7z(zipFile, unzipFile)) {
                throw IllegalStateException("un7zip failed")
            }
        } else {
            unzipZip(zipFile, unzipFile)
        }
        // Reached only if extraction finished without throwing, so an archive that failed to
        // extract is kept on disk.
        if (deleteSource) {
            zipFile.delete()
        }
        val successFile = File(unzipDir + File.separator)
        // This is first set before extraction, so an exception thrown during extraction lets the
        // catch block delete the partial folder.
        unzipSuccessDir = successFile
        // Acceptance is decided on the main thread. A validator, when given, replaces the
        // non-empty check entirely, and a rejected folder is deleted and reported as an unzip
        // error. A null from resultMapper falls back to the extracted folder.
        getScope().launch(Dispatchers.Main) {
            when {
                validator != null -> {
                    if (validator(successFile)) {
                        val mappedFile = resultMapper?.let { it(successFile) }
                        listener.onSuccess(mappedFile ?: successFile)
                    } else {
                        FileUtils.delete(successFile)
                        listener.onUnZipError("zip file not exist")
                    }
                }
                isNonEmptyDir(successFile) -> {
                    val mappedFile = resultMapper?.let { it(successFile) }
                    listener.onSuccess(mappedFile ?: successFile)
                }
                else -> {
                    FileUtils.delete(successFile)
                    listener.onUnZipError("zip file not exist")
                }
            }
        }
    } catch (e: Exception) {
        if (debug) {
            Log.d(TAG, "createNewFile 失败 ${e.message}")
        }
        // Copied into a val so the launched block sees the folder recorded at the moment of
        // failure. It is null if the failure came before the folder was recorded.
        val failedDir = unzipSuccessDir
        getScope().launch(Dispatchers.Main) {
            // Only a non-empty folder is removed, so an empty folder created by mkdirs stays in
            // place.
            failedDir?.takeIf { isNonEmptyDir(it) }?.let { FileUtils.delete(it) }
            listener.onUnZipError(e.message)
        }
    }
}

/**
 * Bridges the callback-based 7z extractor into a suspend call. onSucceed yields true and onError
 * yields false, which unZipFile turns into an exception.
 */
private suspend fun extract7z(zipFile: File, targetDir: File) =
    suspendCancellableCoroutine<Boolean> { cont ->
        Z7Extractor.extractFile(zipFile.absolutePath, targetDir.absolutePath, object :
            IExtractCallback {
            override fun onError(errorCode: Int, message: String?) {
                if (isDebug()) {
                    Log.d(getTag(), "un7zip onError message:$message")
                }
                cont.resume(false)
            }

            override fun onSucceed() {
                if (isDebug()) {
                    Log.d(getTag(), "un7zip onSucceed")
                }
                cont.resume(true)
            }

        })
    }

private suspend fun unzipZip(zipFile: File, targetDir: File): Boolean {
    // use closes the archive whether the loop ends normally or rethrows.
    val zip = ZipFile(zipFile)
    zip.use {
    val entryEnum: Enumeration<*> = zip.entries()
    //遍历zip文件中所有的文件和文件夹
    while (entryEnum.hasMoreElements()) {
        val entry = entryEnum.nextElement() as ZipEntry
        val zipEntryName: String = entry.name
        //跳过含有 ../ 的条目，防止写到目标目录之外
        if (zipEntryName.contains("../")) {
            continue
        }
        //目录
        if (entry.isDirectory) {
            continue
        }
        //根据路径生成目录结构以及文件
        val file = File(targetDir, entry.name)
        //跳过解析后不在目标目录内的条目
        if (!isInsideDir(targetDir, file)) {
            continue
        }
        if (file.parentFile == null || !file.parentFile.exists()) {
            file.parentFile?.mkdirs()
        }
        // createNewFile returns false when the file already exists, so an existing file at that
        // path is left unchanged and the entry is not written.
        if (!file.createNewFile()) {
            continue
        }
        var inputStream: BufferedInputStream? = null
        var outputStream: BufferedOutputStream? = null
        //解压一条具体的数据
        try {
            inputStream = zip.getInputStream(entry).buffered()
            outputStream = FileOutputStream(file).buffered()
            // A 1 MiB buffer is allocated per entry, and read returns -1 only at the end of that
            // entry's stream.
            val buffer = ByteArray(1024 * 1024)
            while (true) {
                val read = inputStream.read(buffer)
                if (read == -1) {
                    break
                }
                outputStream.write(buffer, 0, read)
            }
        } catch (e: Exception) {
            if (debug) {
                Log.d(TAG, "解压 zip失败 ${e.message}")
            }
            // Rethrown so that unZipFile's catch deletes the partial folder and reports the error.
            // The finally block still closes both streams first.
            throw e
        } finally {
            inputStream?.close()
            outputStream?.close()
        }
    }
    }
    // Failures surface only as exceptions, so the returned value is always true.
    return true
}

private fun isInsideDir(baseDir: File, file: File): Boolean {
    val basePath = baseDir.canonicalPath
    val filePath = file.canonicalPath
    // Canonical paths resolve links and dot segments. The appended separator means /cache/pack2/f
    // is not taken as inside /cache/pack, and a path resolving to baseDir itself returns false.
    return filePath.startsWith(basePath + File.separator)
}
