/*
 * Builds file-system paths for camera output, story templates, music downloads and several app
 * working folders. Directory getters ask StorageUtils for a named folder, either under the public
 * DCIM directory or the app's external directory. Template paths take the last segment of a
 * download URL as a folder or file name, and then nest config files inside that folder.
 */
package story.presenter

import java.io.File

fun getCameraDirectory(): String {
    // Unlike the other directory getters, this one is under the public DCIM folder, and its String
    // return type rules out null.
    return StorageUtils.getPublicDcimDir("Camera/Vieka")
}

fun getStoryTemplateDirectory(): String? {
    return StorageUtils.getExternalDir(AppContext.getContext(), "story_template")
}

fun getChangeFaceDirectory(): String? {
    return StorageUtils.getExternalDir(AppContext.getContext(), ".change_face")
}

fun getMusicTemplatePath(templateUrl: String): String {
    return StorageUtils.getExternalDir(
        AppContext.getContext(),
        "music_template"
    )?.plus(File.separator) + getFileName(templateUrl)

}

fun getClipMusicPath(templateUrl: String): String {
    return StorageUtils.getExternalDir(
        AppContext.getContext(),
        "clip_music"
    )?.plus(File.separator) + getFileName(templateUrl)

}

// Last path segment of the URL; blank input is returned unchanged.
private fun getFileName(templateUrl: String): String {
    return if (templateUrl.isNotBlank()) templateUrl.substring(
        templateUrl.lastIndexOf("/") + 1,
        templateUrl.length
    ) else templateUrl
}

// Last path segment of the URL without its extension; blank input is returned unchanged.
private fun getFileBaseName(templateUrl: String): String {
    return if (templateUrl.isNotBlank()) {
        // A last segment without a dot is kept whole; "a/b/tpl.zip" gives "tpl".
        val start = templateUrl.lastIndexOf("/") + 1
        // Comparing dot with start ignores dots in earlier segments, such as a host name.
        val dot = templateUrl.lastIndexOf(".")
        templateUrl.substring(
            start,
            if (dot >= start) dot else templateUrl.length
        )
    } else templateUrl
}

fun getTemplateDirectory(templateUrl: String): String {
    // The folder is named by the URL's base name, so "x/tpl.zip" maps to story_template/tpl.
    return "${getStoryTemplateDirectory()}${File.separator}${getFileBaseName(templateUrl)}"
}

/**
 * The zip sits beside its extracted folder, not inside it.
 */
fun getTemplateZipPath(templateUrl: String): String {
    return "${getTemplateDirectory(templateUrl)}.zip"
}

fun getTemplateConfigPath(templateUrl: String): String {
    return "${getTemplateDirectory(templateUrl)}${File.separator}config.json"
}

fun getStoryConfigPath(templateUrl: String, configUrl: String): String {
    // The config URL's base name prefixes the file name, so several story configs can share one
    // template folder.
    return "${getTemplateDirectory(templateUrl)}${File.separator}${getFileBaseName(configUrl)}_story_config.json"
}

/**
 * Takes an already resolved template path, not a URL.
 */
fun getScnAssetsPath(templatePath: String, contentId: String): String {
    return "$templatePath${File.separator}$contentId.scnassets"
}

fun getScnAssetsConfigPath(templatePath: String, contentId: String): String {
    return "${getScnAssetsPath(templatePath, contentId)}${File.separator}config.json"
}

fun getMyStoryDirectory(): String? {
    return StorageUtils.getExternalDir(AppContext.getContext(), ".my_story")
}

fun getMyNewStoryDirectory(): String? {
    return StorageUtils.getExternalDir(AppContext.getContext(), ".my_new_story")
}

fun getResLostPlaceDirectory(): String? {
    return StorageUtils.getExternalDir(AppContext.getContext(), ".res_lost_place")
}
fun getBackgroundFillDirectory(): String? {
    return StorageUtils.getExternalDir(AppContext.getContext(), ".background_fill")
}
fun getMyCropDirectory(): String? {
    return StorageUtils.getExternalDir(AppContext.getContext(), ".my_crop")
}
fun getStoryboardXmlDirectory(): String? {
    return StorageUtils.getExternalDir(AppContext.getContext(), ".storyboard_xml")
}

fun generateVideoName(posterName: String?): String {
    // A null poster name adds nothing, and the millisecond timestamp separates calls made at
    // different times, e.g. vieka_cover<millis>.mp4.
    return "vieka_" + "${posterName ?: ""}" + System.currentTimeMillis() + ".mp4"
}
