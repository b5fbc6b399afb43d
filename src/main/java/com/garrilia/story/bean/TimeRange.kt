/*
 * Pairs a Duration with a Start and parcels them with the duration first and the start second.
 * CREATOR reads them back in that same order.
 */
package com.garrilia.story.bean

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

data class TimeRange(var duration: Duration, var start: Start) : Parcelable {
    /**
     * Concatenates the duration's timeScale and value, then the start's timeScale and value, into
     * one string with no separators between them.
     */
    fun hashStr(): String {
        return "${duration.timeScale}${duration.value}${start.timeScale}${start.value}"
    }

    @SuppressLint("ParcelCreator")
    companion object CREATOR : Parcelable.Creator<TimeRange> {
        override fun createFromParcel(parcel: Parcel): TimeRange = TimeRange(
            Duration.CREATOR.createFromParcel(parcel),
            Start.CREATOR.createFromParcel(parcel)
        )

        override fun newArray(size: Int): Array<out TimeRange?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        duration.writeToParcel(out, flags)
        start.writeToParcel(out, flags)
    }
}
