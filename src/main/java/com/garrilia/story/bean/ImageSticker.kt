/*
 * Holds the placement data for one image sticker and moves it through an Android Parcel.
 * writeToParcel writes every field in a fixed sequence, and CREATOR.createFromParcel reads them
 * back in exactly that sequence. Adding, removing or reordering a field therefore means changing
 * both sides together, or every later read will pick up the wrong bytes. The nullable template is
 * preceded by a 0/1 presence flag, and each float list is preceded by its length.
 */
package com.garrilia.story.bean

import android.os.Parcel
import android.os.Parcelable
import java.net.URL

data class ImageSticker constructor(
    var stickerTemplate: StickerTemplate?,
    var contentID: String,
    var uuid: String,
    var timeRange: TimeRange,
    var transform: List<Float>,
    var canvasSize: List<Float>,
    var stickerSize: List<Float>,
    var stickerTransform: Matrix2D,
    var directory: URL?,
    var horizontalFlip:Boolean = false,
    // 用户手动添加的贴纸
    var isByUserAdd: Boolean = false
) :Parcelable {

    companion object {

        @JvmField
        val CREATOR = object :Parcelable.Creator<ImageSticker>{
            override fun createFromParcel(parcel: Parcel): ImageSticker {
                return ImageSticker(
                    parcel.let {
                        // A 0 here means writeToParcel found no template, so nothing more is read
                        // for it; any other value means a StickerTemplate follows.
                        if(it.readInt() == 0){
                            null
                        }else{StickerTemplate.CREATOR.createFromParcel(it)}
                    },
                    parcel.readString()!!,
                    parcel.readString()!!,
                    TimeRange.CREATOR.createFromParcel(parcel),
                    parcel.readInt().let { size ->
                        ArrayList<Float>(size).apply {
                            for(i in 0 until size){
                                add(parcel.readFloat())
                            }
                        }
                    },
                    parcel.readInt().let { size ->
                        ArrayList<Float>(size).apply {
                            for(i in 0 until size){
                                add(parcel.readFloat())
                            }
                        }
                    },
                    parcel.readInt().let { size ->
                        ArrayList<Float>(size).apply {
                            for(i in 0 until size){
                                add(parcel.readFloat())
                            }
                        }
                    },
                    Matrix2D.CREATOR.createFromParcel(parcel),
                    parcel.readSerializable() as URL?,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                )
            }

            override fun newArray(size: Int): Array<ImageSticker?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            // A presence flag is written first so the reader knows whether any template data
            // follows.
            stickerTemplate.let {
                if(it == null){
                    writeInt(0)
                }else{
                    writeInt(1)
                    it.writeToParcel(this,flags)
                }
            }
            writeString(contentID)
            writeString(uuid)
            this@ImageSticker.timeRange.writeToParcel(this,flags)
            // The size goes first so the reader knows how many floats belong to this list before
            // the next one starts.
            writeInt(transform.size)
            transform.forEach {
                writeFloat(it)
            }
            writeInt(canvasSize.size)
            canvasSize.forEach {
                writeFloat(it)
            }
            writeInt(stickerSize.size)
            stickerSize.forEach {
                writeFloat(it)
            }
            this@ImageSticker.stickerTransform.writeToParcel(this,flags)
            // This slot must stay between stickerTransform and the two flags to match the read
            // order.
            writeSerializable(this@ImageSticker.directory)
            writeInt(if(horizontalFlip) 1 else 0)
            writeInt(if(isByUserAdd) 1 else 0)
        }
    }
}
