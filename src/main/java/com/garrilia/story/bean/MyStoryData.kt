/*
 * Holds one story record (file paths, timing, frame ratio, payment fields and a work/draft
 * category) and lets Android pass it between components as a Parcelable. writeToParcel stores the
 * fields in a fixed order, and CREATOR.createFromParcel reads them back in that same order, so the
 * two must always be changed together.
 */
package com.garrilia.story.bean

import android.os.Parcel
import android.os.Parcelable

data class MyStoryData(
    var id:Long = 0L,
    var name:String,
    var thumb:String = "",
    var time:Long = 0L,//剧本创建时间
    var absolutePath:String = "",
    var jsonFilePath:String = "",
    var duration:Int = 0,
    var ratio:Float = 1F,//画幅
    var notCopyRes:Boolean = false,//资源是否需要拷贝
    var linkOldDir:String?,
    var flag:Int = 0,
    var category:Int = CATEGORY_WORK, //0：作品，1：草稿
    var templateId:Long = 0,
    var storyIsPayed:Int = 0,
    var storyPayType:Int = 0,
    var exportVideoPath:String?
) : Parcelable {
    /**
     * Returning 0 flags no special contents, such as file descriptors, in the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each field is written in constructor order; notCopyRes goes out as the Int 1 or 0 because
     * the Boolean is stored as an Int.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        out.writeString(name)
        out.writeString(thumb)
        out.writeLong(time)
        out.writeString(absolutePath)
        out.writeString(jsonFilePath)
        out.writeInt(duration)
        out.writeFloat(ratio)
        out.writeInt(if (notCopyRes) 1 else 0)
        // linkOldDir and exportVideoPath may be null, and writeString accepts null.
        out.writeString(linkOldDir)
        out.writeInt(flag)
        out.writeInt(category)
        out.writeLong(templateId)
        out.writeInt(storyIsPayed)
        out.writeInt(storyPayType)
        out.writeString(exportVideoPath)
    }

    companion object {
        const val CATEGORY_WORK = 0 //作品
        const val CATEGORY_DRAFT = 1 //草稿
        const val THUMB_NAME = "thumb.png" //缩略图
        const val TEMPLATE_JSON = "config.json"//模板json
        @JvmField
        val CREATOR: Parcelable.Creator<MyStoryData> = object :
            Parcelable.Creator<MyStoryData> {
            // The reads mirror writeToParcel exactly; name, thumb, absolutePath and jsonFilePath
            // use !!, so a null in any of those slots throws NullPointerException, while any
            // nonzero Int becomes notCopyRes = true.
            override fun createFromParcel(parcel: Parcel): MyStoryData {
                return MyStoryData(
                    id = parcel.readLong(),
                    name = parcel.readString()!!,
                    thumb = parcel.readString()!!,
                    time = parcel.readLong(),
                    absolutePath = parcel.readString()!!,
                    jsonFilePath = parcel.readString()!!,
                    duration = parcel.readInt(),
                    ratio = parcel.readFloat(),
                    notCopyRes = parcel.readInt() != 0,
                    linkOldDir = parcel.readString(),
                    flag = parcel.readInt(),
                    category = parcel.readInt(),
                    templateId = parcel.readLong(),
                    storyIsPayed = parcel.readInt(),
                    storyPayType = parcel.readInt(),
                    exportVideoPath = parcel.readString()
                )
            }
            // Gives an array of the requested size filled with nulls, so a size of 3 yields three
            // null slots.
            override fun newArray(size: Int): Array<MyStoryData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
