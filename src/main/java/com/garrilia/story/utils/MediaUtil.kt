package com.garrilia.story.utils

import android.media.MediaScannerConnection
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import story.presenter.AppContext

object MediaUtil {
    /**
     * Adds a saved file to the media store so the gallery shows it.
     */
    fun scanFile(path: String, mimeType: String) {
        MediaScannerConnection.scanFile(AppContext.getContext(), arrayOf(path), arrayOf(mimeType), null)
    }

    /**
     * Whether the file name's extension is a video type.
     */
    fun isVideo(path: String): Boolean {
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substringAfterLast('.', "").lowercase())
        return mimeType?.startsWith("video") == true
    }

    /**
     * Scans the file again when the media store does not list it with this MIME type.
     */
    fun checkMimeType(path: String, mimeType: String) {
        val stored = AppContext.getContext().contentResolver.query(
            MediaStore.Files.getContentUri("external"),
            arrayOf(MediaStore.MediaColumns.MIME_TYPE),
            MediaStore.MediaColumns.DATA + "=?",
            arrayOf(path),
            null
        )?.use { if (it.moveToFirst()) it.getString(0) else null }
        if (stored != mimeType) {
            scanFile(path, mimeType)
        }
    }
}
