/*
 * Holds one overlay clip's alpha, sizes, timing, animations, transform and blend mode, and moves
 * them through an Android Parcel. writeToParcel emits the fields in a fixed order: alpha,
 * canvasSize with a count prefix, the nested clip, hide animation, local time range, show
 * animation, size with a count prefix, time range, transform, blend mode, then a flag and the
 * optional key frame animation. createFromParcel reads them back in exactly that order, so the two
 * methods must always change together. hashStr builds a string key from the clip and its two time
 * ranges.
 */
package com.garrilia.story.bean

import android.os.Parcel
import android.os.Parcelable

data class OverlayClip(
    var alpha: Float,
    var canvasSize: List<Float>,
    var clipInfo: Clip,
    var hideAnimation: HideAnimation,
    var localTimeRange: TimeRange,
    var showAnimation: ShowAnimation,
    var size: List<Float>,
    var timeRange: TimeRange,
    var transform: Matrix2D,
    var blendMode: String?,
    var keyFrameAnimation: KeyFrameAnimation?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<OverlayClip> {
        override fun createFromParcel(parcel: Parcel): OverlayClip {
            val alpha = parcel.readFloat()
            val canvasSize = arrayListOf<Float>()
            // The count is read once when the range is built, and then that many floats follow, so
            // a count of 0 gives an empty list.
            for (i in 0 until parcel.readInt()) {
                canvasSize.add(parcel.readFloat())
            }
            // Each nested creator reads its own bytes from the current parcel position, so the
            // order of these calls must match writeToParcel.
            val clipInfo = Clip.CREATOR.createFromParcel(parcel)
            val hideAnimation = HideAnimation.CREATOR.createFromParcel(parcel)
            val localTimeRange = TimeRange.CREATOR.createFromParcel(parcel)
            val showAnimation = ShowAnimation.CREATOR.createFromParcel(parcel)
            val sizeBB = arrayListOf<Float>()
            for (i in 0 until parcel.readInt()) {
                sizeBB.add(parcel.readFloat())
            }
            val timeRange = TimeRange.CREATOR.createFromParcel(parcel)
            val transform = Matrix2D.CREATOR.createFromParcel(parcel)
            val blendMode = parcel.readString()
            // Any nonzero value means a key frame animation follows; writeToParcel writes only 1
            // or 0.
            val hasKeyFrameAnimation = parcel.readInt() != 0
            val keyFrameAnimation = if (hasKeyFrameAnimation) {
                KeyFrameAnimation.CREATOR.createFromParcel(parcel)
            } else {
                null
            }
            return OverlayClip(
                alpha = alpha,
                canvasSize = canvasSize,
                clipInfo = clipInfo,
                hideAnimation = hideAnimation,
                localTimeRange = localTimeRange,
                showAnimation = showAnimation,
                size = sizeBB,
                timeRange = timeRange,
                transform = transform,
                blendMode = blendMode,
                keyFrameAnimation = keyFrameAnimation
            )
        }

        override fun newArray(size: Int): Array<OverlayClip?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeFloat(alpha)
        out.writeInt(canvasSize.size)
        canvasSize.forEach {
            out.writeFloat(it)
        }
        clipInfo.writeToParcel(out, flags)
        hideAnimation.writeToParcel(out, flags)
        localTimeRange.writeToParcel(out, flags)
        showAnimation.writeToParcel(out, flags)
        // The size list uses the same count-then-floats layout as canvasSize and is read back by
        // the sizeBB loop in createFromParcel.
        out.writeInt(size.size)
        size.forEach {
            out.writeFloat(it)
        }
        timeRange.writeToParcel(out, flags)
        transform.writeToParcel(out, flags)
        out.writeString(blendMode)
        // A leading 0/1 flag marks whether the optional key frame animation follows
        if (keyFrameAnimation == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            keyFrameAnimation?.writeToParcel(out, flags)
        }
    }

    /**
     * Only clipInfo and the two time ranges feed this key, so changes to alpha, sizes, transform,
     * animations or blendMode leave it unchanged.
     */
    fun hashStr(): String {
        return clipInfo.hashStr() + localTimeRange.hashStr() + timeRange.hashStr()
    }

}
