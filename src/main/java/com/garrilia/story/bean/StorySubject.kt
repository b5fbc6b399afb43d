/*
 * Holds one story subject's display and subscription data and passes it between Android components
 * as a Parcelable. writeToParcel writes every field in a fixed sequence, and the companion CREATOR
 * reads them back in that same sequence. Adding, removing or reordering a field therefore means
 * changing both places together.
 */
package com.garrilia.story.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * As a data class, equals and hashCode cover all fourteen constructor fields, including the var
 * ones, so mutating an instance used as a map key or set member changes its hash.
 */
data class StorySubject(
    val id: Long,
    val subjectName: String? = null,
    val icon: String? = null,
    val showIcon: Int = 0,
    var storyIndex: Int = 0,
    var bannerUrl: String? = null,
    var description: String? = null,
    var templateCount: Long? = null,
    var executeCount: Long? = null,
    var hidden: Int = 0,
    var isSubscribe: Int = 0,
    var numberOfSubscribers: Long = 1,//订阅人数
    var backgroundImage: String? = null,//背景图
    var numberOfChanges: Int = 0,
) : Parcelable {

    companion object {

        /**
         * JvmField exposes CREATOR as a static field, which is where Android's Parcel looks for
         * it.
         */
        @JvmField
        val  CREATOR: Parcelable.Creator<StorySubject> =
            object : Parcelable.Creator<StorySubject> {
                override fun createFromParcel(parcel: Parcel): StorySubject {
                    // Each read mirrors writeToParcel's order. For templateCount and executeCount
                    // a flag of 0 yields null, otherwise the next long is read; for example, a
                    // stored 1 then 42 restores 42.
                    return StorySubject(
                        id = parcel.readLong(),
                        subjectName = parcel.readString(),
                        icon = parcel.readString(),
                        showIcon = parcel.readInt(),
                        storyIndex = parcel.readInt(),
                        bannerUrl = parcel.readString(),
                        description = parcel.readString(),
                        templateCount = if (parcel.readInt() == 0) null else parcel.readLong(),
                        executeCount = if (parcel.readInt() == 0) null else parcel.readLong(),
                        hidden = parcel.readInt(),
                        isSubscribe = parcel.readInt(),
                        numberOfSubscribers = parcel.readLong(),
                        backgroundImage = parcel.readString(),
                        numberOfChanges = parcel.readInt(),
                    )
                }

                override fun newArray(size: Int): Array<StorySubject?> {
                    return arrayOfNulls(size)
                }

            }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * flags is ignored, so the output is the same for every flag value.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(this.id)
        out.writeString(this.subjectName)
        out.writeString(this.icon)
        out.writeInt(this.showIcon)
        out.writeInt(this.storyIndex)
        out.writeString(this.bannerUrl)
        out.writeString(this.description)
        // Nullable longs are written as a presence flag followed by the value
        if (this.templateCount == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(this.templateCount!!)
        }
        if (this.executeCount == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(this.executeCount!!)
        }
        out.writeInt(this.hidden)
        out.writeInt(this.isSubscribe)
        out.writeLong(this.numberOfSubscribers)
        out.writeString(this.backgroundImage)
        out.writeInt(this.numberOfChanges)
    }


}
