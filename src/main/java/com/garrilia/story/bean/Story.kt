/*
 * Defines the story record that the app passes between Android components as a Parcelable, along
 * with hand-written value equality and hashing. writeToParcel flattens every constructor field
 * into a Parcel in a fixed sequence, and CREATOR.createFromParcel reads them back in exactly that
 * sequence before rebuilding the object through the primary constructor by position. Nullable
 * nested objects and lists are framed with an int presence marker, and lists add a size. The
 * equals and hashCode overrides cover the same constructor fields, so two stories that survive a
 * parcel round trip compare equal. forcePayType lives outside the constructor, so it is not
 * parcelled, compared or hashed.
 */
package com.garrilia.story.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * CREATOR calls this constructor with positional arguments, so the parameter order here must stay
 * in step with that call; many neighbours share a type (String?, Int, ArrayList<Tag>?), so a
 * reordering would still compile but would put values into the wrong fields.
 */
data class Story(

    var id: Long = 0,
    var name: String? = null,
    var staticUrl: String? = null,
    var dynamicUrl: String? = null,
    var templateUrl: String? = null,
    var isPayed: Int = 0,
    var price: Int = 0,
    var iconStatus: Int = 0,
    var remark: String? = null,
    var templateJson: String? = null,
    var historyCoverImage: String? = null,
    var width: Int = 0,
    var height: Int = 0,
    var ratio: Float = 0f,
    var selected: Boolean = false,
    var imagePathNoWaterMark: String? = null,
    private val videoPath: String? = null,
    val aut: Author? = null,
    var categoryIndex: Int = 0,
    var tags: ArrayList<Tag>? = null,
    var volume: Boolean = true,
    var fileSize: String? = null,
    var m3u8Url: String? = null,
    var payType: Int = 0,
    var config: String? = null,
    val strategy: String? = null,
    val recId: String? = null,
    var collectStatus: Int = 0,
    val classify: Classify? = null,
    val hiddenTags: ArrayList<Tag>? = null,
    val scenes: ArrayList<Scenes>? = null,
    var gifUrl: String? = null,
    var extendJson: String? = null,
    var configExpand: ExportConfig? = null,
    val stylesTags: ArrayList<Tag>? = null,
    val dynamicTags: ArrayList<Tag>? = null,
    val materialTags: ArrayList<Tag>? = null,
    val feelingTags: ArrayList<Tag>? = null,
    val executeCount: Long = 0,
    var duration: Long = 0,
    var fragmentMin: Int = 0,
    var fragmentMax: Int = 0,
    var editorVersion: Int = 0,
) : Parcelable {

    // A non-negative forced pay type resets the regular pay state.
    var forcePayType = -1
        set(value) {
            // Only a value of 0 or more clears payType and isPayed. Setting a negative value
            // afterwards stores it but does not bring back the cleared values. Because this
            // property is declared in the class body, it is lost when a Story is parcelled and
            // rebuilt.
            field = value;
            if (value >= 0) {
                this.payType = 0
                this.isPayed = 0
            }
        }

    /**
     * Zero is the Parcelable flag bitmask that reports no special contents, such as file
     * descriptors, inside the parcel.
     */
    override fun describeContents(): Int = 0


    /**
     * The write order here is the wire format; createFromParcel reads field by field in this same
     * order with no tags, so adding, removing or moving one write without the matching read shifts
     * every later value.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        out.writeString(name)
        out.writeString(staticUrl)
        out.writeString(dynamicUrl)
        out.writeString(templateUrl)
        out.writeInt(isPayed)
        out.writeInt(price)
        out.writeInt(iconStatus)
        out.writeString(remark)
        out.writeString(templateJson)
        out.writeString(historyCoverImage)
        out.writeInt(width)
        out.writeInt(height)
        out.writeFloat(ratio)
        // Booleans go out as ints, 1 for true and 0 for false; the reader treats any non-zero int
        // as true.
        out.writeInt(if (selected) 1 else 0)
        out.writeString(imagePathNoWaterMark)
        out.writeString(videoPath)
        // The leading int tells the reader whether an Author follows: 0 means null and nothing
        // else is written, while 1 is followed by the author's own fields.
        if (aut == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            aut.writeToParcel(out, flags)
        }
        out.writeInt(categoryIndex)
        // tags is a var, so Kotlin will not smart-cast it after a null check; copying it into a
        // local val lets the branches below use it as non-null.
        val tags = this.tags
        // Lists are framed in three ways: a null list writes just 0, an empty list writes 1 then
        // 0, and a list of two tags writes 1, 2 and then each tag's fields in order. Null and
        // empty therefore remain different after reading.
        if (tags == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(tags.size)
            tags.forEach {
                it.writeToParcel(out, flags)
            }
        }
        out.writeInt(if (volume) 1 else 0)
        out.writeString(fileSize)
        out.writeString(m3u8Url)
        out.writeInt(payType)
        out.writeString(config)
        out.writeString(strategy)
        out.writeString(recId)
        out.writeInt(collectStatus)

        // classify is a val, so the null check smart-casts it directly, unlike the var fields that
        // need a local copy or a safe call.
        if (classify == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            classify.writeToParcel(out, flags)
        }
        if (hiddenTags == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(hiddenTags.size)
            hiddenTags.forEach {
                it.writeToParcel(out, flags)
            }
        }
        if (scenes == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(scenes.size)
            scenes.forEach {
                it.writeToParcel(out, flags)
            }
        }
        out.writeString(gifUrl)
        out.writeString(extendJson)

        // configExpand is a var, so a safe call is used in place of a smart cast; at this point it
        // has just been checked as non-null.
        if (configExpand == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            configExpand?.writeToParcel(out, flags)
        }
        if (stylesTags == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(stylesTags.size)
            stylesTags.forEach {
                it.writeToParcel(out, flags)
            }
        }
        if (dynamicTags == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(dynamicTags.size)
            dynamicTags.forEach {
                it.writeToParcel(out, flags)
            }
        }
        if (materialTags == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(materialTags.size)
            materialTags.forEach {
                it.writeToParcel(out, flags)
            }
        }

        if (feelingTags == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(feelingTags.size)
            feelingTags.forEach {
                it.writeToParcel(out, flags)
            }
        }

        // These trailing numeric fields are written without presence markers because they are
        // non-null primitives, and they must be the last reads in createFromParcel as well.
        out.writeLong(executeCount)

        out.writeLong(duration)
        out.writeInt(fragmentMin)
        out.writeInt(fragmentMax)
        out.writeInt(editorVersion)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Story?> = object : Parcelable.Creator<Story?> {
            // Reads mirror writeToParcel value for value. Each nullable object or list first reads
            // its presence int, and only a non-zero marker leads to a nested read.
            override fun createFromParcel(parcel: Parcel): Story {
                val id = parcel.readLong()
                val name = parcel.readString()
                val staticUrl = parcel.readString()
                val dynamicUrl = parcel.readString()
                val templateUrl = parcel.readString()
                val isPayed = parcel.readInt()
                val price = parcel.readInt()
                val iconStatus = parcel.readInt()
                val remark = parcel.readString()
                val templateJson = parcel.readString()
                val historyCoverImage = parcel.readString()
                val width = parcel.readInt()
                val height = parcel.readInt()
                val ratio = parcel.readFloat()
                val selected = parcel.readInt() != 0
                val imagePathNoWaterMark = parcel.readString()
                val videoPath = parcel.readString()
                // A marker of 0 gives null without reading further; any other value hands the
                // parcel to Author.CREATOR, which consumes the author's fields.
                val aut = if (parcel.readInt() == 0) null else Author.CREATOR.createFromParcel(parcel)
                val categoryIndex = parcel.readInt()
                // The size read back sizes the ArrayList's capacity, and the loop then builds
                // exactly that many tags. A size of 0 gives an empty, non-null list.
                val tags = if (parcel.readInt() == 0) null else {
                    val size = parcel.readInt()
                    val list = ArrayList<Tag>(size)
                    for (ix in 0 until size) {
                        list.add(Tag.CREATOR.createFromParcel(parcel))
                    }
                    list
                }


                val volume = parcel.readInt() != 0
                val fileSize = parcel.readString()
                val m3u8Url = parcel.readString()
                val payType = parcel.readInt()
                val config = parcel.readString()
                // tgs receives the string that writeToParcel wrote from strategy, and it is passed
                // in the strategy position of the constructor call below.
                val tgs = parcel.readString()
                val recId = parcel.readString()
                val collectStatus = parcel.readInt()
                val classify =
                    if (parcel.readInt() == 0) null else Classify.CREATOR.createFromParcel(parcel)
                val hiddenTags = if (parcel.readInt() == 0) null else {
                    val size = parcel.readInt()
                    val list = ArrayList<Tag>(size)
                    for (ix in 0 until size) {
                        list.add(Tag.CREATOR.createFromParcel(parcel))
                    }
                    list
                }
                val scenes = if (parcel.readInt() == 0) null else {
                    val size = parcel.readInt()
                    val list = ArrayList<Scenes>(size)
                    for (ix in 0 until size) {
                        list.add(Scenes.CREATOR.createFromParcel(parcel))
                    }
                    list
                }

                val gifUrl = parcel.readString()
                val extendJson = parcel.readString()
                // configExpand is read only after extendJson, matching where its marker was
                // written.
                val configExpand =
                    if (parcel.readInt() == 0) null else ExportConfig.CREATOR.createFromParcel(
                        parcel
                    )

                val stylesTags = if (parcel.readInt() == 0) null else {
                    val size = parcel.readInt()
                    val list = ArrayList<Tag>(size)
                    for (ix in 0 until size) {
                        list.add(Tag.CREATOR.createFromParcel(parcel))
                    }
                    list
                }
                val dynamicTags = if (parcel.readInt() == 0) null else {
                    val size = parcel.readInt()
                    val list = ArrayList<Tag>(size)
                    for (ix in 0 until size) {
                        list.add(Tag.CREATOR.createFromParcel(parcel))
                    }
                    list
                }
                val materialTags = if (parcel.readInt() == 0) null else {
                    val size = parcel.readInt()
                    val list = ArrayList<Tag>(size)
                    for (ix in 0 until size) {
                        list.add(Tag.CREATOR.createFromParcel(parcel))
                    }
                    list
                }

                val feelingTags = if (parcel.readInt() == 0) null else {
                    val size = parcel.readInt()
                    val list = ArrayList<Tag>(size)
                    for (ix in 0 until size) {
                        list.add(Tag.CREATOR.createFromParcel(parcel))
                    }
                    list
                }

                val executeCount = parcel.readLong()
                val duration = parcel.readLong()
                val fragmentMin = parcel.readInt()
                val fragmentMax = parcel.readInt()
                val editorVersion = parcel.readInt()
                // Arguments are positional, so their order must match the primary constructor
                // exactly. forcePayType is not restored here, so a rebuilt Story starts with the
                // default of -1.
                return Story(
                    id,
                    name,
                    staticUrl,
                    dynamicUrl,
                    templateUrl,
                    isPayed,
                    price,
                    iconStatus,
                    remark,
                    templateJson,
                    historyCoverImage,
                    width,
                    height,
                    ratio,
                    selected,
                    imagePathNoWaterMark,
                    videoPath,
                    aut,
                    categoryIndex,
                    tags,
                    volume,
                    fileSize,
                    m3u8Url,
                    payType,
                    config,
                    tgs,
                    recId,
                    collectStatus,
                    classify,
                    hiddenTags,
                    scenes,
                    gifUrl,
                    extendJson,
                    configExpand,
                    stylesTags,
                    dynamicTags,
                    materialTags,
                    feelingTags,
                    executeCount,
                    duration,
                    fragmentMin,
                    fragmentMax, editorVersion
                )
            }

            // Produces an empty array of the requested length for Parcel code that reads arrays of
            // stories.
            override fun newArray(size: Int): Array<Story?> = arrayOfNulls(size)
        }
    }

    /**
     * Replaces the data-class toString with a short summary of selected fields; author is printed
     * through Author's own toString.
     */
    override fun toString() =
        "Story(id:$id,name:$name,isPayed:$isPayed,payType:$payType,m3u8Url:$m3u8Url,gifUrl:$gifUrl,author:$aut,config:$config,templateUrl:$templateUrl,duration:$duration)"

    /**
     * Compares the same constructor fields that writeToParcel handles, and stops at the first
     * difference; forcePayType is ignored, so two stories that differ only there are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Story) {
            return false
        }
        if (id != other.id) {
            return false
        }

        if (name != other.name) {
            return false
        }
        if (staticUrl != other.staticUrl) {
            return false
        }
        if (dynamicUrl != other.dynamicUrl) {
            return false
        }
        if (templateUrl != other.templateUrl) {
            return false
        }
        if (isPayed != other.isPayed) {
            return false
        }
        if (price != other.price) {
            return false
        }
        if (iconStatus != other.iconStatus) {
            return false
        }
        if (remark != other.remark) {
            return false
        }
        if (templateJson != other.templateJson) {
            return false
        }
        if (historyCoverImage != other.historyCoverImage) {
            return false
        }
        if (width != other.width) {
            return false
        }
        if (height != other.height) {
            return false
        }
        // ratio is compared by its raw bits, not with ==, so NaN equals NaN, while 0.0f and -0.0f
        // count as different. This matches the bit-based term in hashCode.
        if (ratio.toBits() != other.ratio.toBits()) {
            return false
        }
        if (selected != other.selected) {
            return false
        }
        if (imagePathNoWaterMark != other.imagePathNoWaterMark) {
            return false
        }
        if (videoPath != other.videoPath) {
            return false
        }
        // Nested objects and lists use their own equals; lists compare element by element in
        // order, so the same tags in a different order make stories unequal.
        if (aut != other.aut) {
            return false
        }
        if (categoryIndex != other.categoryIndex) {
            return false
        }
        if (tags != other.tags) {
            return false
        }
        if (volume != other.volume) {
            return false
        }
        if (fileSize != other.fileSize) {
            return false
        }
        if (m3u8Url != other.m3u8Url) {
            return false
        }
        if (payType != other.payType) {
            return false
        }
        if (config != other.config) {
            return false
        }
        if (strategy != other.strategy) {
            return false
        }
        if (recId != other.recId) {
            return false
        }
        if (collectStatus != other.collectStatus) {
            return false
        }
        if (classify != other.classify) {
            return false
        }
        if (hiddenTags != other.hiddenTags) {
            return false
        }
        if (scenes != other.scenes) {
            return false
        }
        if (gifUrl != other.gifUrl) {
            return false
        }

        if (extendJson != other.extendJson) {
            return false
        }

        if (configExpand != other.configExpand) {
            return false
        }
        if (stylesTags != other.stylesTags) {
            return false
        }

        if (dynamicTags != other.dynamicTags) {
            return false
        }

        if (materialTags != other.materialTags) {
            return false
        }

        if (feelingTags != other.feelingTags) {
            return false
        }

        if (executeCount != other.executeCount) {
            return false
        }

        if (duration != other.duration) {
            return false
        }

        if (fragmentMin != other.fragmentMin) {
            return false
        }
        if (fragmentMax != other.fragmentMax) {
            return false
        }
        if (editorVersion != other.editorVersion) {
            return false
        }
        return true
    }

    /**
     * Folds each field into the result with the usual multiply-by-31 step, in the same field order
     * as equals. Int arithmetic wraps on overflow, which is harmless for a hash, and null fields
     * add 0.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (staticUrl?.hashCode() ?: 0)
        result = 31 * result + (dynamicUrl?.hashCode() ?: 0)
        result = 31 * result + (templateUrl?.hashCode() ?: 0)
        result = 31 * result + isPayed
        result = 31 * result + price
        result = 31 * result + iconStatus
        result = 31 * result + (remark?.hashCode() ?: 0)
        result = 31 * result + (templateJson?.hashCode() ?: 0)
        result = 31 * result + (historyCoverImage?.hashCode() ?: 0)
        result = 31 * result + width
        result = 31 * result + height
        // Uses the bit pattern of ratio so that hashes agree with the bit-based comparison in
        // equals.
        result = 31 * result + ratio.toBits()
        // Booleans add 1 or 0, the same encoding used when they are written to the parcel.
        result = 31 * result + if (selected) 1 else 0
        result = 31 * result + (imagePathNoWaterMark?.hashCode() ?: 0)
        result = 31 * result + (videoPath?.hashCode() ?: 0)
        result = 31 * result + (aut?.hashCode() ?: 0)
        result = 31 * result + categoryIndex
        result = 31 * result + (tags?.hashCode() ?: 0)
        result = 31 * result + if (volume) 1 else 0
        result = 31 * result + (fileSize?.hashCode() ?: 0)
        result = 31 * result + (m3u8Url?.hashCode() ?: 0)
        result = 31 * result + payType
        result = 31 * result + (config?.hashCode() ?: 0)
        result = 31 * result + (strategy?.hashCode() ?: 0)
        result = 31 * result + (recId?.hashCode() ?: 0)
        result = 31 * result + collectStatus
        result = 31 * result + (classify?.hashCode() ?: 0)
        result = 31 * result + (hiddenTags?.hashCode() ?: 0)
        result = 31 * result + (scenes?.hashCode() ?: 0)
        result = 31 * result + (gifUrl?.hashCode() ?: 0)
        result = 31 * result + (extendJson?.hashCode() ?: 0)
        result = 31 * result + (configExpand?.hashCode() ?: 0)
        result = 31 * result + (stylesTags?.hashCode() ?: 0)
        result = 31 * result + (dynamicTags?.hashCode() ?: 0)
        result = 31 * result + (materialTags?.hashCode() ?: 0)
        result = 31 * result + (feelingTags?.hashCode() ?: 0)
        // Long fields go through hashCode, which folds their 64 bits into an Int before they are
        // combined.
        result = 31 * result + executeCount.hashCode()
        result = 31 * result + duration.hashCode()
        result = 31 * result + fragmentMin
        result = 31 * result + fragmentMax
        result = 31 * result + editorVersion
        return result
    }
}
