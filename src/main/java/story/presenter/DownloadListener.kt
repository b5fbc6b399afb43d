package story.presenter

import java.io.File

/**
 * A download that is unzipped afterwards: the download steps, then the unzipped folder or the
 * unzip error.
 */
interface DownloadListener : DownloadCallback {
    fun onSuccess(outPutFile: File)

    fun onUnZipError(message: String?)
}
