/*
 * Describes a template by three strings and a string list, parcelling the strings first and the
 * list last. CREATOR rebuilds it by reading in that same sequence.
 */
package com.garrilia.story.bean

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

/**
 * 模板
 *
 * @property anchor String 锚点
 * @property background String 背景图
 * @property introAnimation ArrayList<String> 入场动画列表
 * @property type String 贴纸类型
 */
data class StickerTemplate(
    val background: String,
    val anchor: String,
    val type: String,
    val introAnimation: ArrayList<String>
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(background)
        parcel.writeString(anchor)
        parcel.writeString(type)
        // The list is written as its size followed by each element, and createStringArrayList
        // reads that back as a new ArrayList.
        parcel.writeStringList(introAnimation)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StickerTemplate> {
        override fun createFromParcel(parcel: Parcel): StickerTemplate {
            // Each read is forced non-null with !!, so a null string or list in the parcel throws
            // here.
            return StickerTemplate(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.createStringArrayList()!!,
            )
        }

        override fun newArray(size: Int): Array<StickerTemplate?> {
            return arrayOfNulls(size)
        }
    }
}
