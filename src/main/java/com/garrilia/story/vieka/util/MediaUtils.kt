package com.garrilia.story.vieka.util

import com.meicam.sdk.NvsVideoResolution
import story.presenter.FileTypeUtils

/**
 * Facts about media for the editors.
 */
object MediaUtils {
    const val FILE_TYPE_IMAGE = 0
    const val FILE_TYPE_VIDEO = 1

    /** Width / height of a resolution, 9:16 when there is none. */
    @JvmStatic
    fun getAspectRatio(resolution: NvsVideoResolution?): Float {
        if (resolution == null || resolution.imageHeight == 0) return 9f / 16
        return resolution.imageWidth.toFloat() / resolution.imageHeight
    }

    /** FILE_TYPE_VIDEO for a video file, FILE_TYPE_IMAGE otherwise. */
    @JvmStatic
    fun getFileType(path: String?): Int = if (FileTypeUtils.isVideo(path)) FILE_TYPE_VIDEO else FILE_TYPE_IMAGE
}
