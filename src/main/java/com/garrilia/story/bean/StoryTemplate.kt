/*
 * Holds a story template's clips, stickers, music, ratio, transitions, filters, effects, overlays
 * and canvas size, and copies it into and out of an Android Parcel so it can travel as a
 * Parcelable. A Parcel stores no field names, so writeToParcel and the Parcel constructor must
 * handle the fields in the same order. Nullable fields get a leading 1 or 0 presence marker, and
 * lists get a count before their elements. CREATOR is how the framework reaches the Parcel
 * constructor.
 */
package com.garrilia.story.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * The order of these properties is also the argument order of the Parcel constructor, so each read
 * expression below must sit in the same position as its property.
 */
data class StoryTemplate(
    var id: Long,
    var clips: List<Clip>,
    var imageStickers: ArrayList<ImageSticker>?,
    var music: Music?,
    var name: String,
    var ratio: Ratio,
    var textStickers: List<TextSticker>?,
    var transitions: List<Transition>,
    var version: String,
    var orderInfo: ArrayList<String>,
    var contentRatio: Float?,
    var filters: List<FilterInfo>?,
    var effects: List<FilterInfo>?,
    var overlayClips: List<OverlayClip>?,
    var canvasSize: List<Float>,
    val animTextStickers: List<AnimTextSticker>?
) : Parcelable {

    /**
     * Kotlin evaluates arguments left to right, so each expression reads its own part of the
     * parcel before the next one starts.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.run {
            // Non-null lists have no presence marker, only a count followed by that many element
            // records.
            val size = readInt()
            val list = ArrayList<Clip>(size)
            repeat(size) { list.add(Clip.CREATOR.createFromParcel(this)) }
            list
        },
        if (parcel.readInt() != 0) {
            val size = parcel.readInt()
            val list = ArrayList<ImageSticker>(size)
            repeat(size) { list.add(ImageSticker.CREATOR.createFromParcel(parcel)) }
            list
        } else {
            null
        },
        if (parcel.readInt() != 0) {
            Music.CREATOR.createFromParcel(parcel)
        } else {
            null
        },
        parcel.readString()!!,
        Ratio.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() != 0) {
            val size = parcel.readInt()
            val list = ArrayList<TextSticker>(size)
            repeat(size) {
                list.add(TextSticker.CREATOR.createFromParcel(parcel))
            }
            list
        } else {
            null
        },
        parcel.run {
            val size = readInt()
            val list = ArrayList<Transition>(size)
            repeat(size) { list.add(Transition.CREATOR.createFromParcel(this)) }
            list
        },
        parcel.readString()!!,
        parcel.createStringArrayList()!!,
        if (parcel.readInt() == 0) {
            null
        } else {
            parcel.readFloat()
        },
        if (parcel.readInt() != 0) {
            val size = parcel.readInt()
            val list = ArrayList<FilterInfo>(size)
            repeat(size) { list.add(FilterInfo.CREATOR.createFromParcel(parcel)) }
            list
        } else {
            null
        },
        if (parcel.readInt() != 0) {
            val size = parcel.readInt()
            val list = ArrayList<FilterInfo>(size)
            repeat(size) { list.add(FilterInfo.CREATOR.createFromParcel(parcel)) }
            list
        } else {
            null
        },
        if (parcel.readInt() != 0) {
            val size = parcel.readInt()
            val list = ArrayList<OverlayClip>(size)
            repeat(size) { list.add(OverlayClip.CREATOR.createFromParcel(parcel)) }
            list
        } else {
            null
        },
        parcel.run {
            // Canvas sizes are raw floats after a count. For example, count 2, then 3f and 4f,
            // gives [3.0, 4.0].
            val size = readInt()
            val list = ArrayList<Float>(size)
            repeat(size) { list.add(readFloat()) }
            list
        },
        if (parcel.readInt() != 0) {
            val size = parcel.readInt()
            val list = ArrayList<AnimTextSticker>(size)
            repeat(size) { list.add(AnimTextSticker.CREATOR.createFromParcel(parcel)) }
            list
        } else {
            null
        },
    )

    /**
     * Any write added, removed or moved here without the matching change in the Parcel constructor
     * shifts every field read after it.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeInt(clips.size)
        clips.forEach { it.writeToParcel(parcel, flags) }
        // The 1/0 marker lets the reader tell null from empty. An empty list writes 1 and then a
        // count of 0.
        if (imageStickers == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(imageStickers!!.size)
            imageStickers!!.forEach { it.writeToParcel(parcel, flags) }
        }
        if (music == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            music!!.writeToParcel(parcel, flags)
        }
        parcel.writeString(name)
        ratio.writeToParcel(parcel, flags)
        if (textStickers == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(textStickers!!.size)
            textStickers!!.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
        parcel.writeInt(transitions.size)
        transitions.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeString(version)
        // writeStringList pairs with createStringArrayList in the constructor.
        parcel.writeStringList(orderInfo)
        if (contentRatio == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeFloat(contentRatio!!)
        }
        if (filters == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(filters!!.size)
            filters!!.forEach { it.writeToParcel(parcel, flags) }
        }
        if (effects == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(effects!!.size)
            effects!!.forEach { it.writeToParcel(parcel, flags) }
        }
        if (overlayClips == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(overlayClips!!.size)
            overlayClips!!.forEach { it.writeToParcel(parcel, flags) }
        }
        // The floats are written one by one after the count, with no per-element marker.
        parcel.writeInt(canvasSize.size)
        canvasSize.forEach {
            parcel.writeFloat(it)
        }
        // Because animTextStickers is a val, it smart-casts after the null check and needs no !!
        // here.
        if (animTextStickers == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(animTextStickers.size)
            animTextStickers.forEach { animTextSticker ->
                animTextSticker.writeToParcel(parcel, flags)
            }
        }
    }

    /**
     * Returning 0 declares that no file descriptors are among the written contents.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The framework finds this CREATOR to rebuild instances, and createFromParcel hands off to the
     * Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<StoryTemplate> {
        override fun createFromParcel(parcel: Parcel): StoryTemplate {
            return StoryTemplate(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<StoryTemplate?> {
            return arrayOfNulls(size)
        }
    }
}
