/*
 * Carries one item of the album editing page and writes it to and from a Parcel field by field.
 * Parcel values are read back by position, so writeToParcel and createFromParcel must keep exactly
 * the same order. Any new field has to be added at the same place in both.
 */
package com.garrilia.story.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 编辑相册页面的项。
 * @param duration 展示时长
 * @param hashCodeToClip 此项目中的媒体剪辑（片段）散列代码
 * @param mediaResource 媒体资源对象
 * @param isCheckMode  是否处于选择模式
 * @param isEditable 是否可编辑
 * @param cropPath 剪切后的路径
 * @param clipType 剪辑类型
 * @param ratio 此项目缩放比例
 * @param inPointTime 剪辑的入点时间
 */
data class AlbumEditBean(
    var duration: Float,
    var hashCodeToClip: Int = -1,
    var mediaResource: MediaResource? = null,
    var isCheckMode: Boolean = false,
    var isEditable: Boolean = true,
    var cropPath: String = "",
    var clipType: Int = 0,
    var ratio: Float = 1f,
    var inPointTime: Float = 0f,
    var isLostUsePlaceHold: Boolean = false
) :
    Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(duration)
        parcel.writeInt(hashCodeToClip)
        // A 0/1 marker comes before the optional media resource. For example, a null mediaResource
        // writes just 0, and the reader then returns null without reading any MediaResource data.
        if (mediaResource == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            mediaResource?.writeToParcel(parcel, flags)
        }

        // Booleans are stored as ints and read back as true for any non-zero value.
        parcel.writeInt(if (isCheckMode) 1 else 0)
        parcel.writeInt(if (isEditable) 1 else 0)
        parcel.writeString(cropPath)
        parcel.writeInt(clipType)
        parcel.writeFloat(ratio)
        parcel.writeFloat(inPointTime)
        parcel.writeInt(if (isLostUsePlaceHold) 1 else 0)

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AlbumEditBean> {
        override fun createFromParcel(parcel: Parcel): AlbumEditBean {
            // Arguments follow the constructor order, which matches the write order above.
            // cropPath is non-null, so the non-null assertion on readString holds for data written
            // here.
            return AlbumEditBean(
                parcel.readFloat(),
                parcel.readInt(),
                if (parcel.readInt() == 0) null else MediaResource.CREATOR.createFromParcel(parcel),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<AlbumEditBean?> {
            return arrayOfNulls(size)
        }
    }
}
