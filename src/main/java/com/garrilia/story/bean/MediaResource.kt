/*
 * Bundles a media Uri, its path, the album Item it belongs to and an original path into one
 * Parcelable, written and read field by field in the same order.
 */
package com.garrilia.story.bean

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.garrilia.story.album.loader.Item

data class MediaResource(
    var mediaUri: Uri,
    var mediaPath: String,
    var item: Item,
    var originalPath: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(mediaUri, flags)
        dest.writeString(mediaPath)
        dest.writeParcelable(item, flags)
        dest.writeString(originalPath)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<MediaResource> {
            override fun createFromParcel(source: Parcel): MediaResource {
                // Every read is forced non-null with !!, so a parcel holding a null Uri, Item or
                // string makes this throw; the MediaResource class loader is passed so the nested
                // Parcelables can be instantiated.
                return MediaResource(
                    source.readParcelable<Uri>(MediaResource::class.java.classLoader)!!,
                    source.readString()!!,
                    source.readParcelable<Item>(MediaResource::class.java.classLoader)!!,
                    source.readString()!!
                )
            }

            override fun newArray(size: Int): Array<MediaResource?> {
                return arrayOfNulls(size)
            }
        }
    }
}
