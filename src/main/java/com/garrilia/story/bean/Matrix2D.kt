/*
 * Holds a 2D affine transform as six floats, with a, b, c and d as the linear part and x and y as
 * the translation. It can be reset to identity, set to a pure rotation, given a translation, and
 * passed through a Parcel.
 */
package com.garrilia.story.bean

import android.graphics.PointF
import android.os.Parcel
import android.os.Parcelable
import kotlin.math.cos
import kotlin.math.sin

data class Matrix2D(
    var a: Float = 1f,
    var b: Float = 0f,
    var c: Float = 0f,
    var d: Float = 1f,
    var x: Float = 0f,
    var y: Float = 0f
) : Parcelable {
    fun reset() {
        a = 1f
        b = 0f
        c = 0f
        d = 1f
        x = 0f
        y = 0f
    }

    /**
     * Overwrites the linear part rather than composing with it, so any earlier rotation or scale
     * is lost, while x and y are left alone; for radian = π/2, a and d become about 0, b becomes 1
     * and c becomes -1.
     */
    fun rotate(radian: Float) {
        val cos = cos(radian.toDouble()).toFloat()
        val sin = sin(radian.toDouble()).toFloat()
        a = cos
        b = sin
        c = -sin
        d = cos
    }

    fun translated(point: PointF) {
        x = point.x
        y = point.y
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeFloat(a)
        writeFloat(b)
        writeFloat(c)
        writeFloat(d)
        writeFloat(x)
        writeFloat(y)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Matrix2D> = object : Parcelable.Creator<Matrix2D> {
            // The six floats must be read in the same order writeToParcel writes them.
            override fun createFromParcel(source: Parcel): Matrix2D = Matrix2D(
                source.readFloat(),
                source.readFloat(),
                source.readFloat(),
                source.readFloat(),
                source.readFloat(),
                source.readFloat()
            )
            override fun newArray(size: Int): Array<Matrix2D?> = arrayOfNulls(size)
        }
    }
}
