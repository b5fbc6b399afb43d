/*
 * Keeps an in-memory catalogue of editing assets (filters, transitions, stickers, fonts and
 * others), grouped in lists keyed by an integer asset type, and shared through one lazily created
 * instance. initAllAssets fills the catalogue at startup from three sources: bundled sticker
 * packages under the app's assets, custom filters and transitions from EffectCatalog and
 * CustomTransitionHelper, and the built-in effect names reported by NvsStreamingContext.
 * installDownloadAsset adds one downloaded package later, and matchStoryAsset and findFontAsset
 * look entries up by name. Package files are registered with the SDK's asset package manager
 * through installAssetPackage, which also records version, aspect ratio and download status on
 * each entry.
 */
package com.garrilia.story.vieka.util

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.meicam.sdk.NvsStreamingContext
import com.garrilia.story.transition.CustomTransitionHelper
import story.presenter.BuildConfig
import story.presenter.EffectCatalog
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader

class StoryAssetManager {
    /**
     * Every method reads and writes this map, so list order matters: built-in names are placed at
     * the front, and custom or downloaded entries follow in the order they were added.
     */
    private val assetsByType = HashMap<Int, ArrayList<StoryAsset>>()
    /**
     * Chooses the branch in installAssetPackage: when true, packages are installed and their
     * version and aspect ratio are read back; when false, the SDK status is checked and the
     * package is only installed or upgraded.
     */
    private var assetPackageInstallEnabled = true

    companion object {
        private val debugEnabled = BuildConfig.DEBUG
        /**
         * The SYNCHRONIZED mode means the first concurrent getInstance callers all receive the
         * same object.
         */
        private val instanceHolder: Lazy<StoryAssetManager> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            StoryAssetManager()
        }

        fun getInstance(): StoryAssetManager = instanceHolder.value
    }

    /**
     * Adds one downloaded package, found under assetParentPath, to the catalogue unless an entry
     * with the same name already exists for its type.
     */
    fun installDownloadAsset(assetName: String, resourceType: Long, assetParentPath: String) {
        if (debugEnabled) {
            Log.d("story_asset", "installDownloadAsset assetName:$assetName,resourceType:$resourceType,assetParentPath:$assetParentPath")
        }

        // Maps the download resource type to the internal type code; for example resourceType 3
        // becomes type 2, whose getAssetExtension entry is ".videofx". Any other resource type is
        // ignored.
        val assetType = when (resourceType) {
            2L -> 6
            3L -> 2
            4L -> 5
            else -> -1
        }

        if (assetType == -1) {
            return
        }

        // The duplicate check is by display name only, so calling this twice for the same download
        // leaves a single entry.
        var storyAssets = assetsByType[assetType]
        val findAsset = storyAssets?.firstOrNull { it.name == assetName }
        if (findAsset != null) {
            if (debugEnabled) {
                Log.d("story_asset", "installDownloadAsset has install,findAsset:$findAsset")
            }
            return
        }

        initDownloadAssets(assetType, assetParentPath, assetName)
    }

    /**
     * Order decides list contents: custom filters and transitions are added first, and
     * initBuiltinAssets then inserts the SDK built-ins at the front of those same lists, skipping
     * names that are already present.
     */
    fun initAllAssets(context: Context) {
        initCustomStickers(context)
        initCustomFilters(context)
        initCustomTransitions()
        applyCustomStickerInfo(context)
        initBuiltinAssets()
    }

    /**
     * initReservedAssets runs only while no sticker list exists yet, but the info file is
     * reapplied on every call.
     */
    fun initCustomStickers(context: Context) {
        initReservedAssets(context, 12, "custom_sticker")
        applyCustomStickerInfo(context)
    }

    /**
     * Adds a type 5 entry for each transition from CustomTransitionHelper whose name is not
     * already listed; these entries have an empty icon and no package path.
     */
    private fun initCustomTransitions() {
        val customTransitions = CustomTransitionHelper.INSTANCE.getAllTransitions()
        val assetType = 5
        // Creates and registers the list when it is missing, sized to the transition count, or to
        // 1 if there are none.
        val assetList = assetsByType[assetType] ?: ArrayList<StoryAsset>(
            if (customTransitions.isNullOrEmpty()) 1 else customTransitions.size
        ).also {
            assetsByType[assetType] = it
        }

        if (debugEnabled) {
            Log.d("story_asset", "initCustomTransition assetType:$assetType,customTransitions:${customTransitions.size}")
        }

        // Names are checked against a snapshot taken before the loop, so entries added during the
        // loop are not part of the comparison.
        val tempAssetList = ArrayList(assetList)
        for (customTransition in customTransitions) {
            val matchTransition = tempAssetList.any { it.name == customTransition?.name }
            if (!matchTransition) {
                val storyAsset = StoryAsset()
                storyAsset.name = customTransition.name
                storyAsset.aspectRatio = 127
                storyAsset.assetIcon = ""
                storyAsset.assetFrom = 2
                storyAsset.assetType = assetType
                assetList.add(storyAsset)
            }
        }

        if (debugEnabled) {
            Log.d("story_asset", "end initCustomTransition tempAssetList.size:${tempAssetList.size}")
            Log.d("story_asset", "end initCustomTransition assetList.size:${assetList.size}")
        }
    }

    /**
     * Adds a type 2 entry for each EffectCatalog item whose filterName is not yet listed, with its
     * icon taken from the app's custom_filter asset folder.
     */
    private fun initCustomFilters(context: Context) {
        val assetType = 2
        val assetList = assetsByType[assetType] ?: ArrayList<StoryAsset>(86).also {
            assetsByType[assetType] = it
        }

        if (debugEnabled) {
            Log.d("story_asset", "initCustomFilter assetType:$assetType,has installed size:${assetList.size}")
        }

        val tempAssetList = ArrayList(assetList)
        for (adFilterInfo in EffectCatalog.getAllAdItems()) {
            val hasInstalled = tempAssetList.any { it.name == adFilterInfo.filterName }
            if (!hasInstalled) {
                val storyAsset = StoryAsset()
                storyAsset.name = adFilterInfo.filterName
                storyAsset.aspectRatio = 127
                storyAsset.assetIcon = "${"file:///android_asset"}/custom_filter${File.separator}${adFilterInfo.filterIcon}"
                storyAsset.assetFrom = 2
                storyAsset.assetType = assetType
                assetList.add(storyAsset)
            }
        }

        if (debugEnabled) {
            Log.d("story_asset", "end initCustomFilter tempAssetList.size:${tempAssetList.size}")
            Log.d("story_asset", "end initCustomFilter assetList.size:${assetList.size}")
        }
    }

    /**
     * Builds entries for the SDK's built-in video effects (type 2) and transitions (type 5), using
     * the same steps for each list.
     */
    private fun initBuiltinAssets() {
        val filterList = NvsStreamingContext.getInstance().getAllBuiltinVideoFxNames()
        var filterAssetList = assetsByType[2]
        if (filterAssetList == null) {
            filterAssetList = ArrayList()
            assetsByType[2] = filterAssetList
        }

        if (debugEnabled) {
            Log.d("story_asset", "initBuiltin filterList:${filterList.size}")
            Log.d("story_asset", "initBuiltin filterAssetList:${filterAssetList.size}")
        }

        // Each name not already listed becomes an entry with assetFrom 0; new entries are sorted
        // by name and inserted at index 0. For example, existing [X, Y] and new built-ins [B, A]
        // give [A, B, X, Y].
        if (filterList != null) {
            val tempAssetList = ArrayList(filterAssetList)
            val builtInAssetList = ArrayList<StoryAsset>()
            for (filterName in filterList) {
                val storyAsset = StoryAsset()
                storyAsset.name = filterName
                storyAsset.assetType = 2
                storyAsset.aspectRatio = 127
                storyAsset.assetFrom = 0

                val findAsset = tempAssetList.firstOrNull { it.name == filterName }
                if (debugEnabled) {
                    Log.d("story_asset", "findAsset:$findAsset")
                }
                if (findAsset == null) {
                    builtInAssetList.add(storyAsset)
                }
            }

            if (builtInAssetList.size > 1) {
                builtInAssetList.sortWith(FilterNameComparator())
            }
            filterAssetList.addAll(0, builtInAssetList)
        }

        if (debugEnabled) {
            Log.d("story_asset", "afeter initBuiltin filterAssetList:${filterAssetList.size}")
        }

        // Transitions repeat the filter steps against list 5, which may already hold the custom
        // transitions.
        val transList = NvsStreamingContext.getInstance().getAllBuiltinVideoTransitionNames()
        var transAssetList = assetsByType[5]
        if (transAssetList == null) {
            transAssetList = ArrayList()
            assetsByType[5] = transAssetList
        }

        if (debugEnabled) {
            Log.d("story_asset", "initBuiltin transList:${transList.size}")
            Log.d("story_asset", "initBuiltin transAssetList:${transAssetList.size}")
        }

        if (transList != null) {
            val builtInAssetList = ArrayList<StoryAsset>()
            val tempAssetList = ArrayList(transAssetList)
            for (transName in transList) {
                val storyAsset = StoryAsset()
                storyAsset.name = transName
                storyAsset.assetType = 5
                storyAsset.aspectRatio = 127
                storyAsset.assetFrom = 0

                val findAsset = tempAssetList.firstOrNull { it.name == transName }
                if (debugEnabled) {
                    Log.d("story_asset", "trans findAsset:$findAsset")
                }
                if (findAsset == null) {
                    builtInAssetList.add(storyAsset)
                }
            }

            if (builtInAssetList.size > 1) {
                builtInAssetList.sortWith(TransitionNameComparator())
            }
            transAssetList.addAll(0, builtInAssetList)
        }

        if (debugEnabled) {
            Log.d("story_asset", "afeter initBuiltin transAssetList:${transAssetList.size}")
        }
    }

    /**
     * Builds a catalogue entry from the files in one downloaded folder. Nothing is added if the
     * folder is missing or empty, or if a required file is absent.
     */
    private fun initDownloadAssets(assetType: Int, assetDirPath: String, assetName: String) {
        if (debugEnabled) {
            Log.d("story_asset", "initDownloadAssets assetType:$assetType,assetDirPath:$assetDirPath")
        }

        // The list is created and registered before the folder checks, so an early return can
        // still leave an empty list for this type.
        val assetExtension = getAssetExtension(assetType)
        var assetList = assetsByType[assetType]
        if (assetList == null) {
            assetList = ArrayList()
            assetsByType[assetType] = assetList
        }

        val assetDir = File(assetDirPath)
        if (!assetDir.exists()) {
            if (debugEnabled) {
                Log.d("story_asset", "initDownloadAssets assetDir not exist")
            }
            return
        }

        val assetFiles = assetDir.listFiles()
        if (assetFiles == null || assetFiles.isEmpty()) {
            if (debugEnabled) {
                Log.d("story_asset", "initDownloadAssets assetFiles isNull")
            }
            return
        }

        // Fonts (type 6) are not installed as packages: the first .ttf or .otf file in the folder
        // becomes the entry's path, and a folder with neither adds nothing.
        if (assetType == 6) {
            val fontFile = assetFiles.firstOrNull { it.name.endsWith(".ttf") || it.name.endsWith(".otf") } ?: return
            if (debugEnabled) {
                Log.d("story_asset", "init font success")
            }
            val storyAsset = StoryAsset()
            storyAsset.assetType = assetType
            storyAsset.assetPath = fontFile.absolutePath
            storyAsset.name = assetName
            assetList.add(storyAsset)
            return
        }

        // Each search takes the first match in listFiles order, which is not guaranteed, so a
        // folder holding two package files may resolve to either one.
        val findFile = assetFiles.firstOrNull { it.name.endsWith(assetExtension) }
        val findLicFile = assetFiles.firstOrNull { it.name.endsWith(".lic") }
        val findIconFile = assetFiles.firstOrNull { it.name.endsWith(".jpg") || it.name.endsWith(".png") }

        var storyAsset: StoryAsset? = null
        if (debugEnabled) {
            Log.d("story_asset", "findFile:${findFile?.absolutePath}")
            Log.d("story_asset", "findLicFile:${findLicFile?.absolutePath}")
            Log.d("story_asset", "findIconFile:${findIconFile?.absolutePath}")
        }

        // All three files are required: the package, its .lic license and a .jpg or .png icon. If
        // installAssetPackage returns null, nothing is added.
        if (findFile != null && findLicFile != null && findIconFile != null) {
            storyAsset = installAssetPackage(findFile.absolutePath, findLicFile.absolutePath, assetType, true)
            if (storyAsset != null) {
                storyAsset.name = assetName
                storyAsset.assetPath = findFile.absolutePath
                storyAsset.assetType = assetType
                storyAsset.assetIcon = findIconFile.absolutePath
                if (debugEnabled) {
                    Log.d("story_asset", "install success storyAsset:$storyAsset")
                }
                assetList.add(storyAsset)
            }
        }
    }

    /**
     * Loads the packages bundled in the app's assets under assetDirPath, for example
     * custom_sticker, into a new list for assetType.
     */
    private fun initReservedAssets(context: Context, assetType: Int, assetDirPath: String) {
        if (debugEnabled) {
            Log.d("story_asset", "initReservedAssets assetType:$assetType,assetDirPath:$assetDirPath")
        }

        val assetExtension = getAssetExtension(assetType)
        // Runs at most once per type: if a list already exists, even an empty one, nothing is
        // reloaded.
        val assetList = assetsByType[assetType]
        if (assetList != null) {
            if (debugEnabled) {
                Log.d("story_asset", "initReservedAssets assetType:$assetType,has installed size:${assetList.size},to return")
            }
            return
        }

        // The list is registered before the folder is read, so a failure part way through keeps
        // the entries added so far and still blocks later reloads.
        val newAssetList = ArrayList<StoryAsset>()
        assetsByType[assetType] = newAssetList
        try {
            val assetList = context.assets.list(assetDirPath) ?: return
            for (assetFileName in assetList) {
                if (debugEnabled) {
                    Log.d("story_asset", "filePath:$assetFileName")
                }
                if (assetFileName.isNullOrEmpty()) {
                    continue
                }

                // Only the last extension is removed: "abc.animatedsticker" gives "abc". That stem
                // is used to build the license path and to find the matching icon.
                val assetFileNameWithoutExt = assetFileName.substringBeforeLast(".")
                if (assetFileName.endsWith(assetExtension)) {
                    val assetPath = "assets:/$assetDirPath${File.separator}$assetFileName"
                    val assetParentPath = "assets:/$assetDirPath${File.separator}$assetFileNameWithoutExt.lic"

                    var iconName: String? = null
                    // The icon is the first listed file ending in stem.jpg or stem.png.
                    for (fileName in assetList) {
                        if (fileName.endsWith("$assetFileNameWithoutExt.jpg") || fileName.endsWith("$assetFileNameWithoutExt.png")) {
                            iconName = fileName
                            break
                        }
                    }

                    val assetIcon = "file:///android_asset/$assetDirPath${File.separator}$iconName"
                    if (debugEnabled) {
                        Log.d("story_asset", "initReservedAssets assetIcon:$assetIcon")
                        Log.d("story_asset", "initReservedAssets assetTempPath:$assetPath")
                    }

                    val storyAsset = installAssetPackage(assetPath, assetParentPath, assetType, true)
                    if (storyAsset != null) {
                        storyAsset.assetPath = assetPath
                        storyAsset.assetType = assetType
                        storyAsset.assetIcon = assetIcon
                        // Since this type's list is newAssetList itself, the check only skips a
                        // uuid already added in this pass.
                        if (findAssetOfType(assetType, storyAsset.uuid) == null) {
                            newAssetList.add(storyAsset)
                        }
                    }
                }
            }
        } catch (exception: Exception) {
            return
        }
    }

    /**
     * Registers one package file with the SDK and returns a new entry with its uuid, type, status,
     * version and aspect ratio set and its name cleared. Returns null if the name or uuid is empty
     * or there is no package manager. isReserved is only logged here.
     */
    private fun installAssetPackage(filePath: String, parentPath: String, assetType: Int, isReserved: Boolean): StoryAsset? {
        if (debugEnabled) {
            Log.d("story_asset", "installAssetPackage filePath:$filePath")
            Log.d("story_asset", "installAssetPackage assetType:$assetType")
            Log.d("story_asset", "installAssetPackage isReserved:$isReserved")
        }

        val storyAsset = StoryAsset()
        // Takes the part after the last "/": "/x/abc.videofx" gives "abc.videofx", and a path
        // ending in "/" gives an empty name and returns null.
        val fileNameIndex = filePath.lastIndexOf("/") + 1
        val fileName = filePath.substring(fileNameIndex)
        if (TextUtils.isEmpty(fileName)) {
            return null
        }

        storyAsset.assetType = assetType
        // The uuid is the text before the first dot, so "abc.videofx" gives "abc"; a name starting
        // with "." gives an empty uuid and returns null.
        val fileNameParts = fileName.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        storyAsset.uuid = fileNameParts[0]
        if (TextUtils.isEmpty(storyAsset.uuid)) {
            return null
        }

        val packageId = StringBuilder()
        val nvsAssetPackageManager = NvsStreamingContext.getInstance().assetPackageManager
        val assetPackageStatus: Int
        if (nvsAssetPackageManager != null) {
            // Every entry that gets a package manager starts with status 3; only the install
            // branch below changes it, to 4 or 6.
            assetPackageStatus = 3

            storyAsset.downloadStatus = assetPackageStatus
            if (assetType == 6 || assetType == 11 || assetType == 13) {
                // Font and zip assets are not installed as asset packages.
            } else if (assetPackageInstallEnabled) {
                // In this branch installation is synchronous (true); packageId receives the id
                // from the SDK and is not read afterwards.
                val installResult = nvsAssetPackageManager.installAssetPackage(filePath, parentPath, storyAsset.resolveAssetCode(), true, packageId)
                if (installResult != 0) {
                    // Result 2 is treated as already installed: the installed version and aspect
                    // ratio are read, and the package is upgraded when the file carries a higher
                    // version. The stored version changes only if the upgrade returns 0.
                    if (installResult == 2) {
                        if (debugEnabled) {
                            Log.d("story_asset", "install asset success already")
                        }
                        storyAsset.downloadStatus = 4
                        storyAsset.version = nvsAssetPackageManager.getAssetPackageVersion(storyAsset.uuid, storyAsset.resolveAssetCode())
                        storyAsset.aspectRatio = nvsAssetPackageManager.getAssetPackageSupportedAspectRatio(storyAsset.uuid, storyAsset.resolveAssetCode())
                        val version = nvsAssetPackageManager.getAssetPackageVersionFromAssetPackageFilePath(filePath)
                        if (version > storyAsset.version &&
                            nvsAssetPackageManager.upgradeAssetPackage(filePath, parentPath, storyAsset.resolveAssetCode(), false, packageId) == 0
                        ) {
                            storyAsset.version = version
                        }
                    } else {
                        if (debugEnabled) {
                            Log.d("story_asset", "install asset failed")
                        }
                        // Any other non-zero result marks the entry with status 6 and leaves
                        // version and aspect ratio unread.
                        storyAsset.downloadStatus = 6
                    }
                } else {
                    if (debugEnabled) {
                        Log.d("story_asset", "install asset success")
                    }
                    storyAsset.downloadStatus = 4
                    storyAsset.version = nvsAssetPackageManager.getAssetPackageVersion(storyAsset.uuid, storyAsset.resolveAssetCode())
                    storyAsset.aspectRatio = nvsAssetPackageManager.getAssetPackageSupportedAspectRatio(storyAsset.uuid, storyAsset.resolveAssetCode())
                }
            } else {
                // Without direct install, status 2 leads to an upgrade only if a catalogue entry
                // with this uuid exists and has a lower version; any other status triggers an
                // install with the synchronous flag false. Status is left at 3.
                val packageStatus = nvsAssetPackageManager.getAssetPackageStatus(storyAsset.uuid, storyAsset.resolveAssetCode())
                if (packageStatus == 2) {
                    val version = nvsAssetPackageManager.getAssetPackageVersionFromAssetPackageFilePath(filePath)
                    val findAsset = findAssetByPackageName(storyAsset.uuid)
                    if (findAsset != null && version > findAsset.version) {
                        nvsAssetPackageManager.upgradeAssetPackage(filePath, parentPath, storyAsset.resolveAssetCode(), false, packageId)
                    }
                } else {
                    nvsAssetPackageManager.installAssetPackage(filePath, parentPath, storyAsset.resolveAssetCode(), false, packageId)
                }
            }

            if (debugEnabled) {
                Log.d("story_asset", "asset.aspectRatio:${storyAsset.aspectRatio}")
            }
            // The name is always cleared here; initDownloadAssets sets it afterwards, and bundled
            // stickers get theirs from the info file through applyCustomStickerInfo.
            storyAsset.name = ""
            // A missing or non-positive aspect ratio falls back to 127, the value used for every
            // entry built outside this method.
            if (storyAsset.aspectRatio <= 0) {
                storyAsset.aspectRatio = 127
            }
            return storyAsset
        }

        return null
    }

    /**
     * Applies custom_sticker/info.txt to the type 12 list, setting names and aspect ratios; does
     * nothing if stickers were never loaded.
     */
    private fun applyCustomStickerInfo(context: Context) {
        val assetList = assetsByType[12]
        if (debugEnabled) {
            Log.d("story_asset", "customStickerAssets:$assetList")
        }

        if (assetList != null) {
            loadAssetInfoFile(context, assetList, "custom_sticker/info.txt")
        }
        if (debugEnabled) {
            Log.d("story_asset", "matchAssets 3333")
        }
    }

    /**
     * Searches every type's list and returns the first entry whose uuid matches; the map's key
     * order is not defined, so a uuid used in two types may resolve to either.
     */
    private fun findAssetByPackageName(packageName: String?): StoryAsset? {
        for (assetTypeKey in assetsByType.keys) {
            val assetList = assetsByType[assetTypeKey] ?: continue
            for (asset in assetList) {
                if (asset.uuid == packageName) {
                    return asset
                }
            }
        }
        return null
    }

    /**
     * Returns the first entry of the given type with this uuid, or null when the type has no list.
     */
    private fun findAssetOfType(assetType: Int, uuid: String?): StoryAsset? {
        val assetList = assetsByType[assetType] ?: return null
        for (asset in assetList) {
            if (asset.uuid == uuid) {
                return asset
            }
        }
        return null
    }

    /**
     * Returns the first font (type 6) whose name matches exactly, scanning a copy of the list.
     */
    fun findFontAsset(name: String): StoryAsset? {
        val assetList = assetsByType[6] ?: return null
        val assetListCopy = ArrayList(assetList)
        for (asset in assetListCopy) {
            if (asset.name == name) {
                if (debugEnabled) {
                    Log.d("story_asset", "findFontAsset asset:$asset")
                }
                return asset
            }
        }
        return null
    }

    /**
     * Reads lines of the form uuid,name,aspectRatio and updates matching reserved entries. Returns
     * false if the context is null, the path is empty, or reading or parsing fails.
     */
    private fun loadAssetInfoFile(context: Context?, assetList: ArrayList<StoryAsset>, bundlePath: String): Boolean {
        if (context == null) {
            return false
        }
        if (TextUtils.isEmpty(bundlePath)) {
            return false
        }

        return try {
            val inputStream = context.assets.open(bundlePath)
            val bufferedReader = BufferedReader(InputStreamReader(inputStream))
            var line = bufferedReader.readLine()
            // Reading stops at the first empty line, so lines after a blank one are never applied.
            while (line != null && line.isNotEmpty()) {
                val infoArray = line.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (infoArray.isEmpty()) {
                    line = bufferedReader.readLine()
                    continue
                }

                // Only entries whose isReserved is true and whose uuid is not empty can match. For
                // example, the line "abc,Heart,2" names the entry with uuid abc "Heart".
                val asset = assetList.firstOrNull {
                    it.isReserved && !TextUtils.isEmpty(it.uuid) && it.uuid == infoArray[0]
                }

                if (asset != null) {
                    if (infoArray.size >= 2) {
                        asset.name = infoArray[1]
                    }
                    // The aspect ratio from the file is used only when the entry has none; after
                    // installAssetPackage it is normally at least 127, so this rarely applies.
                    if (infoArray.size >= 3 && asset.aspectRatio <= 0) {
                        asset.aspectRatio = infoArray[2].toInt()
                    }
                }
                line = bufferedReader.readLine()
            }
            bufferedReader.close()
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Returns the first entry of assetType whose name equals name exactly, or null. It scans a
     * copy so that concurrent additions to the live list do not affect the loop.
     */
    fun matchStoryAsset(assetType: Int, name: String): StoryAsset? {
        if (debugEnabled) {
            Log.d("story_asset", "matchStoryAsset assetType:$assetType,name:$name")
        }

        val assetList = assetsByType[assetType] ?: return null
        val assetListCopy = ArrayList(assetList)
        for (asset in assetListCopy) {
            if (asset.name == name) {
                if (debugEnabled) {
                    Log.d("story_asset", "matchStoryAsset it:$asset")
                }
                return asset
            }
        }
        return null
    }

    /**
     * Gives the package file suffix for a type code; any unlisted code falls back to ".videofx".
     */
    private fun getAssetExtension(assetType: Int): String {
        return when (assetType) {
            1 -> ".theme"
            2 -> ".videofx"
            3 -> ".captionstyle"
            4, 12 -> ".animatedsticker"
            5 -> ".videotransition"
            6 -> ".ttf"
            8, 10 -> ".capturescene"
            11, 13 -> ".zip"
            14 -> ".bundle"
            15 -> ".arscene"
            16 -> ".compoundcaption"
            else -> ".videofx"
        }
    }

    /**
     * Orders built-in transitions by the natural String order of their names, which is
     * case-sensitive, so "Zoom" sorts before "fade".
     */
    class TransitionNameComparator : Comparator<StoryAsset> {
        override fun compare(o1: StoryAsset, o2: StoryAsset): Int {
            return compareValues(o1.name, o2.name)
        }
    }

    /**
     * Orders built-in filters by name, in the same case-sensitive order as
     * TransitionNameComparator.
     */
    class FilterNameComparator : Comparator<StoryAsset> {
        override fun compare(o1: StoryAsset, o2: StoryAsset): Int {
            return compareValues(o1.name, o2.name)
        }
    }
}
