/*
 * Holds one clip's track index, position, in-point and duration, and moves them through an Android
 * Parcel. The CREATOR reads the four values back in the same order that writeToParcel writes them.
 */
package com.garrilia.story.bean

import android.os.Parcel
import android.os.Parcelable

data class EditorClip(
    val trackIndex: Int, //轨道位置
    val position: Int,  //item 所在路径位置
    var inPoint: Long,  //片段的起始时间
    val duration: Long //片段的持续时间
) : Parcelable {

    /**
     * The path property is never written to the Parcel, so a clip rebuilt by the CREATOR always
     * has a null path. Because it is declared in the class body, it is also left out of equals,
     * hashCode and copy.
     */
    var path: String? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(trackIndex)
        parcel.writeInt(position)
        parcel.writeLong(inPoint)
        parcel.writeLong(duration)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EditorClip> {
        override fun createFromParcel(parcel: Parcel): EditorClip {
            return EditorClip(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readLong(),
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<EditorClip?> {
            return arrayOfNulls(size)
        }
    }
}
