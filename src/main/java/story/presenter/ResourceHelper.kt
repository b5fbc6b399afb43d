/*
 * Resolves font (type 2), filter (type 3) and transition (type 4) resources, plus masks and
 * stickers, to folders under one external storage root, downloading and unpacking their archives
 * when they are not yet on disk. Typed lookups run decodeResource or resToNewPath into
 * installAndQueryPathByID, which normalises the name and skips built-in names. It then calls
 * queryPathByID, which reads the resource row by name and type and refreshes the whole list from
 * the network when the row is missing. It downloads through downloadResource and fetchToFile and
 * writes the unpacked folder back into the row. Masks take a separate route keyed by a fixed URL
 * table, with no database row, and both download routes share one lazily created permission
 * checker.
 */
package story.presenter

import android.util.Log
import com.liulishuo.okdownload.DownloadTask
import com.garrilia.story.base.net.NetApi
import com.garrilia.story.bean.MetalFilterType
import com.garrilia.story.bean.Resource
import com.garrilia.story.bean.ResourceData
import com.garrilia.story.bean.VideoTransitionType
import com.garrilia.story.database.ResourceDao
import com.garrilia.story.database.StoryDatabase
import com.garrilia.story.permission.PermissionChecker
import com.garrilia.story.transition.CustomTransitionHelper
import com.garrilia.story.vieka.util.StoryAssetManager
import java.io.File
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONObject

object ResourceHelper {
    val TAG = "ResourceHelper"
    /**
     * Every Log.d and printStackTrace call in this object is gated on this flag, so release builds
     * log nothing from here.
     */
    val isDebug = BuildConfig.DEBUG
    /**
     * Created on the first download call and reused by downloadResource and downloadMaskResource
     * afterwards.
     */
    private var permissionChecker: PermissionChecker? = null

    /**
     * Takes the archive path that buildResourcePath gives for the type and returns its hidden
     * unpack folder as an absolute path; a type other than 2, 3 or 4 starts from an empty path.
     */
    fun getResourcePath(url: String, type: Long): String {
        val path = buildResourcePath(type, url)
        val toHiddenFile =
            toHiddenFile(File(path))
        return toHiddenFile.absolutePath
    }


    /**
     * The unzip folder of a font (2), filter (3) or transition (4) url, relative to the resource
     * root: ".../pack.zip" of type 3 gives "filter/pack".
     */
    fun getTypedFileName(url: String, type: Long): String =
        toHiddenFile(File(buildResourcePath(type, url))).path.removePrefix(getResourceDir() + File.separator)

    /**
     * Same result as fileNameFromUrl, the text after the last slash.
     */
    fun getFileName(url: String): String = fileNameFromUrl(url)

    // The paths below stay empty until the resource is on disk; the panels download on an empty one.
    private fun localPath(name: String): String? =
        if (name.isEmpty()) null else File(getResourceDir(), name).path

    /**
     * Gives a path only when it is a folder with content, so a folder left empty by an unfinished
     * unzip still counts as missing.
     */
    fun getResourcePath(typedName: String): String =
        localPath(typedName)?.takeIf { isNonEmptyDir(File(it)) } ?: ""

    /**
     * Returns the folder itself, not the file, and only when at least one .xml file sits directly
     * inside it.
     */
    fun getAnimationPath(typedName: String): String = findXmlDir(localPath(typedName)) ?: ""

    /**
     * Returns the first .ttf or .otf file found directly in the folder, or "" when there is none
     * or the folder is absent.
     */
    fun getExtractPath(typedName: String): String = findFontFile(localPath(typedName)) ?: ""

    /**
     * Unlike the lookups above, any existing file or folder counts here, whatever its content.
     */
    fun getFilePath(fileName: String): String =
        localPath(fileName)?.takeIf { File(it).exists() } ?: ""

    /**
     * Stickers have no type code: the archive goes to "sticker/<last url segment>" and the hidden
     * folder derived from it is returned.
     */
    fun getStickerZipPath(url:String):String{

        val stickerPath = stickerPath(url)

        val toHiddenFile = toHiddenFile(File(stickerPath))

        return toHiddenFile.absolutePath

    }


    /**
     * The same path is used for typed archives in downloadResource, so downloads and
     * getResourcePath agree on where a resource lives.
     */
    private fun resourcePath(type: Long, resourceId: String): String {
        return buildResourcePath(type, resourceId)
    }

    fun stickerPath(stickerUrl: String): String {
        return getResourceDir() + File.separator + "sticker" + File.separator + fileNameFromUrl(stickerUrl)
    }

    fun maskPath(stickerUrl: String) : String {
        return getResourceDir() + File.separator + "mask" + File.separator + fileNameFromUrl(stickerUrl)
    }

    /**
     * 构造资源路径
     */
    private fun buildResourcePath(type: Long, resourceId: String): String {
        val rootPath = getResourceDir()
        var typePath = ""
        when (type) {
            2L -> {
                typePath = rootPath + File.separator + "font" + File.separator + fileNameFromUrl(
                    resourceId
                )
            }
            3L -> {
                typePath = rootPath + File.separator + "filter" + File.separator + fileNameFromUrl(
                    resourceId
                )
            }
            4L -> {
                typePath =
                    rootPath + File.separator + "transition" + File.separator + fileNameFromUrl(
                        resourceId
                    )
            }
        }
        return typePath
    }

    /**
     * 获取根目录
     */
    fun getResourceDir(): String {
        // Read on every call rather than cached, so each path built here follows what StorageUtils
        // returns for "story_resource" at that moment.
        val ctx = AppContext.getContext()
        val storageRoot = StorageUtils.getExternalDir(ctx, "story_resource")
        return storageRoot
    }

    /**
     * A string without a slash comes back whole (lastIndexOf gives -1, so substring starts at 0);
     * "x/y.zip" gives "y.zip", and a trailing slash gives "".
     */
    fun fileNameFromUrl(url: String): String {
        if (url.isBlank()) return url
        return url.substring(url.lastIndexOf("/") + 1)
    }

    /**
     * True here means the name needs no download: empty or blank names, the listed built-in names
     * per type (compared ignoring case), and every name of a type other than 2, 3 or 4;
     * decodeResource returns null on true.
     */
    fun isValidResourceName(type: Long, name: String): Boolean {
        if (name.isEmpty() || name.isBlank()) {
            return true
        }
        return when (type) {
            2L -> {
                "none".equals(name, true) || "Futura-CondensedMedium".equals(name, true)
            }
            3L -> {
                return "OR".equals(name, true)
            }
            4L -> {
                return "none".equals(name, true)
            }
            else -> {
                return true
            }
        }
    }

    /**
     * Filter and transition names go through their enum converters before lookup, so the database
     * is queried by the converted name; fonts and other types keep the name as given.
     */
    private fun convertResourceName(type: Long, name: String): String {
        return when (type) {
            2L -> name
            3L -> MetalFilterType.convertResourceName(name)
            4L -> VideoTransitionType.convertResourceName(name)
            else -> name
        }
    }

    /**
     * True only for an entry that has an archive URL, has no local path yet, and whose name
     * FilterManager reports as a special filter; a null resource gives false.
     */
    fun isFontResource(resource: Resource?): Boolean {
        if (resource == null) return false
        return (resource.zipUrl.isNotEmpty() && resource.path.isNullOrEmpty() && FilterManager.INSTANCE.isSpecialFilter(
            resource.name
        ))
    }

    /**
     * Same test as above, but the name is checked against CustomTransitionHelper's extra
     * transitions.
     */
    fun isTransitionResource(resource: Resource?): Boolean {
        if (resource == null) return false
        return (resource.zipUrl.isNotEmpty() && resource.path.isNullOrEmpty() && CustomTransitionHelper.INSTANCE.isExtraTransition(
            resource.name
        ))
    }

    /**
     * 通过resourceId 解析资源路径
     */
    suspend fun decodeResource(
        resourceId: String?,
        type: Long
    ): String? {
        if (resourceId == null || resourceId.isEmpty()) return null
        // Stops before any database or network work for names that isValidResourceName accepts,
        // such as "none" for a transition.
        if (isValidResourceName(type, resourceId)) return null
        // The error half of the pair is dropped, so callers see only null for a failure and "" for
        // a built-in resource.
        val (filePath, _) = installAndQueryPathByID(resourceId, type)
        return filePath
    }

    /**
     * 解析蒙版资源
     */
    suspend fun decodeMaskResource(resourceId: String?): String? {
        if (resourceId == null || resourceId.isEmpty()) return null
        // "none" in any letter case means no mask is applied.
        if (resourceId.equals("none", true)) return null
        val maskResourceUrl = getMaskUrl(resourceId)
        // The mask archive goes to "mask/<last url segment>"; the image is then looked for in the
        // hidden folder derived from that archive path.
        val taskPath = maskPath(maskResourceUrl)
        val file = File(taskPath)
        val unzipFolder = toHiddenFile(file)
        val parentPath = unzipFolder.absolutePath
        val takeStickerPath = findImageFile(parentPath)
        if (isDebug) Log.d(
            TAG,
            "decodeMaskResource parentPath:${parentPath}" +
                    ",takeStickerPath:${takeStickerPath}"
        )
        // A missing image or a listed path that no longer exists triggers a download; the
        // downloaded folder path is only used to tell success from failure.
        if (takeStickerPath.isNullOrEmpty() || !File(takeStickerPath).exists()){
            val cacheFilePath = downloadMaskResource(maskResourceUrl).first
            if (cacheFilePath.isNullOrEmpty()) return null
        } else {
            if (isDebug) Log.d(
                TAG,
                "decodeMaskResource 资源已经存在"
            )
            return takeStickerPath
        }
        // fetchToFile returns the folder, not the image, so the folder is scanned again; the
        // result stays null when the archive holds no png, jpg, webp or gif file at its top level.
        val fileUri =  findImageFile(parentPath)
        if (isDebug) Log.d(
            TAG,
            "decodeMaskResource 下载之后的蒙版资源路径:${fileUri}"
        )
        return fileUri
    }

    /**
     * The path a draft's filter (3) or transition/property package (4) now has, installing it
     * first when needed; null for an empty name or a failed install.
     */
    suspend fun resToNewPath(name: String?, type: Long): String? {
        // Returns "" for built-in or unsupported names and null when the lookup or the download
        // fails.
        if (name.isNullOrEmpty()) return null
        return installAndQueryPathByID(name, type).first
    }

    /**
     * 查询资源路径，需要时下载
     */
    suspend fun installAndQueryPathByID(
        resourceID: String,
        type: Long
    ): Pair<String?, Throwable?> {
        if (isDebug) Log.d(TAG, "installAndQueryPathByID name:${resourceID} type:${type}")
        // The converted name is used for the support check, the database query and the asset
        // install, while the logs show the name as passed in.
        val name = convertResourceName(type, resourceID)
        if (isDebug) Log.d(TAG, "installAndQueryPathByID convert name:${name} type:${type}")
        // Set to true when the resource must be skipped: a filter or transition that its enum says
        // cannot be downloaded, or any type outside 2 to 4; fonts are never skipped.
        val isSupportResource: Boolean
        when (type) {
            3L -> {
                isSupportResource = !MetalFilterType.isSupportDownload(name)
            }
            4L -> {
                isSupportResource = !VideoTransitionType.isSupportDownload(name)
            }
            2L -> {
                isSupportResource = false
            }
            else -> {
                isSupportResource = true
            }
        }
        if (isSupportResource) {
            if (isDebug) Log.d(TAG, "不支持或者自带的资源:name:${resourceID} type:${type}")
            // An empty path with no error marks a resource that is bundled or not supported, kept
            // apart from the null path of a failure.
            return Pair("", null)
        }
        val (path, throwable) = queryPathByID(name, type)
        if (path.isNullOrEmpty()) return Pair(path, throwable)
        // Special filters and extra transitions skip the asset install and get only their path
        // back; every other resource is registered with StoryAssetManager each time it is
        // resolved.
        if (!FilterManager.INSTANCE.isSpecialFilter(name)
            && !CustomTransitionHelper.INSTANCE.isExtraTransition(name)
        ) {
            StoryAssetManager.getInstance().installDownloadAsset(name, type, path)
        }
        return Pair(path, throwable)
    }

    /**
     * Order of work: local row, then one network refresh and a second query if the row is missing,
     * then a check that the stored path still exists, then a download that writes its path back
     * into the row.
     */
    private suspend fun queryPathByID(
        name: String,
        type: Long
    ): Pair<String?, Throwable?> {
        if (isDebug) Log.d(TAG, " queryPathByID name:${name} type:${type}")
        val resourceDao = StoryDatabase.getDatabase(org.uma.GlobalContext.getContext())
            .getStoryDao()
        var queryResourceData = resourceDao.getByNameAndType(name, type)
        // 本地数据库需要更新resource
        if (queryResourceData == null) {
            if (isDebug) Log.d(TAG, "数据库中没有数据")
            // A failed refresh ends the lookup with no error value, so callers cannot tell
            // "offline" from "not listed".
            if (!queryResourceNet()) {
                if (isDebug) Log.d(TAG, "联网获取失败")
                return Pair(null, null)
            }
            queryResourceData = resourceDao.getByNameAndType(name, type)
        }
        if (queryResourceData == null) {
            if (isDebug) Log.d(
                TAG,
                "该数据没上线，联系运营查看，type:${type},name:${name}"
            )
            return Pair(null, null)
        }
        val path = queryResourceData.path
        if (isDebug) Log.d(TAG, " 该资源 path:$path")
        // A stored path whose file was deleted fails this check, so the archive is downloaded
        // again and the row gets the new path.
        if (!path.isNullOrEmpty() && File(path).exists()) {
            if (isDebug) Log.d(
                TAG,
                " 该资源已经下载 path:${path}"
            )
            return Pair(path, null)
        }
        val resourceUrl = queryResourceData.resourceUrl ?: return Pair(null, null)
        if (isDebug) Log.d(
            TAG,
            "需要下载资源 url:${resourceUrl}"
        )
        val result = downloadResource(
            resourceUrl,
            type
        )
        if (result.first.isNullOrEmpty()) return result
        queryResourceData.path = result.first
        if (isDebug) Log.d(
            TAG,
            "queryResourceData.path:${queryResourceData.path}"
        )
        // The row read from the DAO keeps its autoId, so this write stores the new path under that
        // same key.
        resourceDao.insert(queryResourceData)
        return result
    }

    private suspend fun queryResourceNet(): Boolean {
        if (isDebug) Log.d(TAG, " queryResourceNet")
        // Without a network the list is not requested at all.
        if (!org.obvabex.common.net.NetworkUtils.isNetworkAvailable(org.uma.GlobalContext.getContext())) {
            if (isDebug) Log.d(
                TAG,
                "no net"
            )
            return false
        }
        try {
            val code = 14
            // execute() is a blocking call on the calling thread; the number passed selects the
            // list and is sent as given.
            val response = NetApi.instance.getResourceList(code).execute()
            if (!response.isSuccessful()) {
                if (isDebug) Log.d(
                    TAG,
                    "query data error"
                )
                return false
            }
            val text = response.body()
            val content = text.toString()
            if (isDebug) Log.d(TAG, "content:$content")
            if (content.isEmpty()) return false
            return parseResourceList(content)
        } catch (e: IOException) {
            if (isDebug) e.printStackTrace()
            return false
        }
    }

    /**
     * Expects code 1 and "data.classifyList[].filters[]" entries, each with name, id,
     * resourceType, zipUrl and fileSize, and saves the entries of types 2 to 4.
     */
    private fun parseResourceList(
        content: String
    ): Boolean {
        try {
            val json = JSONObject(content)
            val code = json.optInt("code")
            // Any other code, a missing data or classifyList node, or an empty list returns false
            // and writes nothing.
            if (code != 1) {
                return false
            }
            val jsonObj = json.optJSONObject("data") ?: return false
            val classifyList = jsonObj.optJSONArray("classifyList") ?: return false
            val length = classifyList.length()
            if (length == 0) return false
            val resourceDao = StoryDatabase.getDatabase(org.uma.GlobalContext.getContext())
                .getStoryDao()
            // One object is reused for every entry; each entry overwrites all its fields, and its
            // path is reset to null.
            val resourceData =
                ResourceData(0L, 0L, "", 0L, "", null, null)
            for (i in 0 until length) {
                // A list item that is not an object throws ClassCastException, which the catch
                // below turns into false, while rows saved before that item stay saved.
                val classifyObj = classifyList.get(i) as JSONObject
                val filters = classifyObj.optJSONArray("filters") ?: continue
                val resourceLengths = filters.length()
                for (j in 0 until resourceLengths) {
                    val resourceObj =
                        filters.get(j) as JSONObject
                    val name = resourceObj.optString("name")
                    val id = resourceObj.optLong("id")
                    val resourceType = resourceObj.optLong("resourceType")
                    val zipUrl = resourceObj.optString("zipUrl")
                    val fileSize = resourceObj.optString("fileSize")
                    resourceData.run {
                        this.autoId = 0
                        this.id = id
                        this.name = name
                        this.resourceType = resourceType
                        this.resourceUrl = zipUrl
                        this.fileSize = fileSize
                        // With a null path, saveAndUpdateSQL keeps an existing row whose id and
                        // URL match, so a refresh never wipes a recorded download path.
                        this.path = null
                    }
                    if (isDebug) Log.d(
                        TAG,
                        "name:${name}  id:${id}  resourceType:${resourceType}  resourceUrl:${zipUrl} fileSize:${fileSize}"
                    )
                    // Entries without a name or URL, or with an id of 0 or less, are skipped
                    // without failing the whole list.
                    if (name.isNullOrEmpty() || zipUrl.isNullOrEmpty() || id <= 0) continue
                    when (resourceType) {
                        2L
                        -> {
                            saveAndUpdateSQL(resourceData, resourceDao)
                        }
                        3L
                        -> {
                            saveAndUpdateSQL(resourceData, resourceDao)
                        }
                        4L -> {
                            saveAndUpdateSQL(resourceData, resourceDao)
                        }
                        else -> {
                            if (isDebug) Log.d(TAG, "unknown resource type $resourceType")
                            continue
                        }
                    }
                }
            }
        } catch (e: Exception) {
            if (isDebug) e.printStackTrace()
            return false
        }
        // True once the list was walked, even if every entry was skipped.
        return true
    }

    /**
     * The write runs on the IO dispatcher and the callback runs back on the main thread
     * afterwards; a null resource reports false without touching the database.
     */
    fun saveSQLAndUse(
        resource: Resource?,
        callback: ((Boolean) -> Unit)?
    ) {
        MainScope().launch {
            if (resource == null) {
                callback?.invoke(false)
                return@launch
            }
            val resourceData =
                ResourceData(0L, 0L, "", 0L, "", null, null)
            resourceData.run {
                this.autoId = 0
                this.id = resource.id
                this.name = resource.name
                this.resourceType = resource.resourceType
                this.resourceUrl = resource.zipUrl
                this.fileSize = resource.fileSize
                // The caller's path is copied too, so a resource that already knows its unpacked
                // folder is stored as installed.
                this.path = resource.path
            }

            if (isDebug) {
                Log.d(TAG, "saveSQLAndUse name:${resourceData.name}")
                Log.d(TAG, "saveSQLAndUse path:${resourceData.path}")
            }

            withContext(Dispatchers.IO) {
                val resourceDao = StoryDatabase.getDatabase(org.uma.GlobalContext.getContext())
                    .getStoryDao()
                saveAndUpdateSQL(resourceData, resourceDao)
            }
            callback?.invoke(true)
        }
    }

    /**
     * 查询本地数据库是否更新
     */
    private fun saveAndUpdateSQL(
        resourceData: ResourceData,
        resourceDao: ResourceDao
    ) {
        val queryResourceData = resourceDao.getByNameAndType(
            resourceData.name,
            resourceData.resourceType
        )
        if (isDebug) Log.d(
            TAG,
            "saveAndUpdateSQL queryResourceData:$queryResourceData"
        )
        if (queryResourceData == null) {
            if (isDebug) Log.d(
                TAG,
                "resource data is not in database, now write"
            )
            resourceDao.insert(resourceData)
        } else {
            // 1.id比较，2.url 3.path
            val hasChange: Boolean
            // Example: stored id 7, the same URL and an empty path, with a new path "/x": the
            // third test fails, so the row is rewritten with the path. A different path over a
            // non-empty stored one changes nothing.
            if (queryResourceData.id == resourceData.id
                && queryResourceData.resourceUrl == resourceData.resourceUrl
                && (!queryResourceData.path.isNullOrEmpty() || resourceData.path.isNullOrEmpty())
            ) {
                hasChange = false
            } else {
                hasChange = true
            }
            if (hasChange) {
                if (isDebug) Log.d(
                    TAG,
                    "database resource data resourceData.id:${resourceData.id} resourceData.rl:${resourceData.resourceUrl} resourceData.path:${resourceData.path} hasChange Update database"
                )
                // Reusing the stored autoId writes over the existing row's key instead of adding a
                // second row for the same name and type.
                resourceData.autoId = queryResourceData.autoId
                resourceDao.insert(resourceData)
            }
        }
    }

    /**
     * 下载资源
     */
    suspend fun downloadResource(name: String, resType: Long): Pair<String?, Throwable?> {
        if (permissionChecker == null) {
            permissionChecker = PermissionChecker()
        }
        // While storage permission is still needed the download is not attempted, and the result
        // has neither a path nor an error.
        if (permissionChecker?.needsStoragePermission(org.uma.GlobalContext.getContext()) == true) {
            return Pair(null, null)
        }
        val taskPath = resourcePath(resType, name)
        if (isDebug) Log.d(TAG, "temp save path:$taskPath")
        return try {
            val filePath = fetchToFile(name, taskPath)
            Pair(filePath, null)
        } catch (throwable: Throwable) {
            if (isDebug) Log.d(TAG, throwable.toString())
            Pair(null, throwable)
        }
    }

    /**
     * 下载蒙版资源
     */
    private suspend fun downloadMaskResource(name: String): Pair<String?, Throwable?> {
        if (permissionChecker == null) {
            permissionChecker = PermissionChecker()
        }
        if (permissionChecker?.needsStoragePermission(org.uma.GlobalContext.getContext()) == true) {
            return Pair(null, null)
        }
        val taskPath = maskPath(name)
        if (isDebug) Log.d(TAG, "temp save path:$taskPath")
        return try {
            val filePath = fetchToFile(name, taskPath)
            Pair(filePath, null)
        } catch (throwable: Throwable) {
            if (isDebug) Log.d(TAG, throwable.toString())
            Pair(null, throwable)
        }

    }

    /**
     * Returns the unpacked folder path; a failed download or unzip throws out of the suspension,
     * and the callers above catch it.
     */
    private suspend fun fetchToFile(
        url: String,
        taskPath: String
    ): String {
        val file = File(taskPath)
        val unzipFolder = toHiddenFile(file)
        // 已解压过则直接使用
        if (isNonEmptyDir(unzipFolder)) return unzipFolder.path
        // Resumes only from the unzip callbacks or onFailed. onTaskComplete only logs, so a finished
        // download whose archive is still unpacking keeps the caller suspended.
        return suspendCancellableCoroutine { cont ->
            downloadAndUnZip(url, file, object : DownloadListener {
                override fun onTaskStart(task: DownloadTask) {
                    if (isDebug) Log.d(
                        TAG,
                        "onStart taskId:${task.id}"
                    )
                }

                override fun onProgress(progress: Int) {
                    if (isDebug) Log.d(TAG, "onProgress $progress")
                }

                override fun onTaskComplete(task: DownloadTask, filePath: String) {
                    if (isDebug) Log.d(
                        TAG,
                        "onCompleted filePath:${filePath}"
                    )
                }

                override fun onSuccess(destinationFile: File) {
                    if (isDebug) Log.d(
                        TAG,
                        " onUnZipCompleted:${destinationFile.absolutePath}"
                    )
                    cont.resume(destinationFile.path)
                }

                override fun onUnZipError(error: String?) {
                    if (isDebug) Log.d(
                        TAG,
                        " onUnZipError:$error"
                    )
                    cont.resumeWithException(Throwable(error ?: "onUnZipError"))
                }

                override fun onFailed(
                    task: DownloadTask,
                    e: Exception?,
                    reason: String?
                ) {
                    if (isDebug) Log.d(
                        TAG,
                        " onFailed $e"
                    )
                    // A null exception is wrapped in a Throwable whose message is the text "null".
                    cont.resumeWithException(e ?: Throwable(e.toString()))
                }

            })
        }
    }

    /**
     * Looks only at the folder's top level and returns the first match in listFiles order, which
     * java.io.File does not fix.
     */
    fun findFontFile(dirPath: String?): String? {
        if (dirPath.isNullOrEmpty()) return null
        val dir = File(dirPath)
        // 基本防空
        if (!dir.exists() || !dir.isDirectory) return null
        dir.listFiles()?.forEach { file ->
            if (file.extension.equals("ttf",true)|| file.extension.equals("otf",true)) {
                return file.absolutePath
            }
        }
        return null
    }

    /**
     * The package file of a downloaded resource: the path itself for a file, or the first
     * visible file inside an unpacked folder.
     */
    fun assetPathOf(path: String): String {
        val file = File(path)
        if (!file.isDirectory) return path
        return file.listFiles()?.firstOrNull { !it.isHidden && it.isFile }?.absolutePath ?: path
    }

    /**
     * Like findFontFile but matches the .xml extension, ignoring case, and returns that file's
     * absolute path.
     */
    fun findXmlFile(dirPath: String?): String? {
        if (dirPath.isNullOrEmpty()) return null
        val dir = File(dirPath)
        // 基本防空
        if (!dir.exists() || !dir.isDirectory) return null
        dir.listFiles()?.forEach { file ->
            if (file.extension.equals("xml",true)) {
                return file.absolutePath
            }
        }
        return null
    }

    /**
     * Uses the same test as findXmlFile but returns the folder path as passed in.
     */
    fun findXmlDir(dirPath: String?): String? {
        if (dirPath.isNullOrEmpty()) return null
        val dir = File(dirPath)
        // 基本防空
        if (!dir.exists() || !dir.isDirectory) return null
        dir.listFiles()?.forEach { file ->
            if (file.extension.equals("xml",true)) {
                return dirPath
            }
        }
        return null
    }

    /**
     * Accepts png, jpg and jpeg, while findImageFile accepts png, jpg, webp and gif, so a folder
     * holding only a jpeg passes this check but yields no file there.
     */
    fun findImageDir(dirPath: String?): String? {
        if (dirPath.isNullOrEmpty()) return null
        val dir = File(dirPath)
        // 基本防空
        if (!dir.exists() || !dir.isDirectory) return null
        dir.listFiles()?.forEach { file ->
            if ( file.extension.equals("png",true)
                ||file.extension.equals("jpg",true)
                ||file.extension.equals("jpeg",true)
            ) {
                return dirPath
            }
        }
        return null
    }

    /**
     * The first top-level image by extension, ignoring case; null for a missing path, a
     * non-folder, or no match.
     */
    fun findImageFile(dirPath: String?): String? {
        if (dirPath.isNullOrEmpty()) return null
        val dir = File(dirPath)
        // 基本防空
        if (!dir.exists() || !dir.isDirectory) return null
        dir.listFiles()?.forEach { file ->
            if ( file.extension.equals("png",true)
                ||file.extension.equals("jpg",true)
                ||file.extension.equals("webp",true)
                ||file.extension.equals("gif",true)
            ) {
                return file.absolutePath
            }
        }
        return null
    }

    /**
     * Seven mask names map to their own archives; any other name, including an unknown one, gets
     * the default archive in the else branch.
     */
    fun getMaskUrl(maskType: String): String{
        return  when(maskType){
            "triangle"->{
                "https://files.example/40b977df/zip/4a7599892363bc659463996aefdcbeea.zip"
            }

            "hexagon"->{
                "https://files.example/40b977df/zip/c0cc9e6a2be7715bd72ae965e56f8126.zip"
            }

            "star8"->{
                "https://files.example/40b977df/zip/df6a61ca97bc84febc249d359fdb5969.zip"
            }

            "star6"->{
                "https://files.example/40b977df/zip/0db6987cfedbadb6b0b318263b647b35.zip"
            }

            "star5"->{
                "https://files.example/40b977df/zip/1d4ffee28d2daae802881bd16151e76c.zip"
            }

            "heart"->{
                "https://files.example/40b977df/zip/683a6b5a1995155d9931d0f9830a6fac.zip"
            }

            "circle"->{
                "https://files.example/40b977df/zip/40683fa22f2710ee5df6c02727081fc8.zip"
            }
            else->{
                "https://files.example/40b977df/zip/61a52b0857621c17d2c3c1efe648f1dc.zip"
            }
        }
    }
}
