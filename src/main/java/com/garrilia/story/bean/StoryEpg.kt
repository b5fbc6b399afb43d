/*
 * Carries a channel id and an optional name as a Parcelable, so it can be written to and rebuilt
 * from a Parcel; writeToParcel and createFromParcel must agree on field order.
 */
package com.garrilia.story.bean

import android.os.Parcel
import android.os.Parcelable

data class StoryEpg(
        val epgSchedulingChannelReId: Long,
        val channelName: String? = null
) : Parcelable {

    override fun describeContents(): Int = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(this.epgSchedulingChannelReId)
        out.writeString(this.channelName)
    }

    companion object CREATOR : Parcelable.Creator<StoryEpg> {
        /**
         * Reads in the order written: the Long first, then the nullable name.
         */
        override fun createFromParcel(parcel: Parcel): StoryEpg {
            return StoryEpg(
                    parcel.readLong(),
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<StoryEpg?> {
            return arrayOfNulls(size)
        }
    }
}
