/*
 * Finds bright rectangles in an image. toMask samples a pixel buffer down to a grid of booleans
 * that marks near-white pixels, and findRects scans that grid for rectangles, then scales each one
 * back to source pixels. For each set cell, findRects grows a rectangle with traceRect, traces
 * again from its center, and then clears that area via clearRegion so later scan steps skip it.
 * traceRect calls extendEdge in turn for up, right, down and left, growing a side by one line at a
 * time while every cell on the new line is set. The grid passed to findRects is changed in place,
 * and each call stores a new scale on the instance.
 */
package com.garrilia.story.filter

import android.util.Log
import java.nio.Buffer
import story.presenter.Vec2

class SparkleRegionFinder {

    // padding added around a found rect before it is cleared from the white list
    private val margin = 0

    //min size
    private val minSize = 0

    //缩放比例
    private var scale: Float = 1f

    /**
     * Returns 30 slots holding the found rects in row-by-row scan order, followed by nulls, and
     * the Boolean in the pair is always false. Rects are in source pixels, with x as column and y
     * as row.
     */
    fun findRects(
        width: Int,
        height: Int,
        computeSize: Vec2,
        whiteList: Array<Array<Boolean>>
    ): Pair<Array<Rect2?>, Boolean> {
        // Ratio of mask size to source size. For example, computeSize.x of 270 over a width of
        // 1080 gives 0.25, so dividing by it maps mask cells back to source pixels.
        scale = computeSize.x.toFloat() / width

        // whiteList is expected to have computeSize.y rows of computeSize.x cells, because
        // traceRect and clearRegion check bounds only against this size.
        val bitmapSize = Size(computeSize.x.toInt(), computeSize.y.toInt())

        val drawRects: Array<Rect2?> = arrayOfNulls(30)
        var rectCount = 0

        for (j in 0..29) {
            drawRects[j] = null
        }

        LOOP@ for (top2 in whiteList.indices) {
            for (left2 in whiteList[top2].indices) {
                if (!whiteList[top2][left2])
                    continue

                // Every cell of a traced rect is set, so its center is set too and is a valid
                // start for a second trace that can grow in all four directions from inside the
                // region.
                val initialRect = traceRect(whiteList, left2, top2, bitmapSize)
                val midPoint = initialRect.center
                val secondPassRect = traceRect(whiteList, midPoint.x, midPoint.y, bitmapSize)
                // Clearing comes before the border and size checks, so a rejected region is still
                // removed from the grid and is not traced again.
                clearRegion(whiteList, secondPassRect, bitmapSize)

                // Example: in a grid 270 wide and 480 high, a center at x 5 or at y 475 is
                // dropped.
                val center2 = secondPassRect.center
                // 裁剪太靠近图片边界的矩形
                if (center2.x < 8 || center2.y < 8
                    || center2.x > bitmapSize.width - 8 || center2.y > bitmapSize.height - 8
                ) {
                    continue
                }

                //裁剪小矩形
                if (secondPassRect.size.width > minSize && secondPassRect.size.height > minSize) {
                    // With minSize at 0 every rect passes, since a trace is at least one cell each
                    // way. These setters change the rect's origin and size in place, and it was
                    // already cleared in mask units, so the conversion must come after
                    // clearRegion. With scale 0.25, a left of 10 becomes 40 and a width of 3
                    // becomes 12.
                    secondPassRect.left = (secondPassRect.left.toFloat() / scale).toInt()
                    secondPassRect.top = (secondPassRect.top.toFloat() / scale).toInt()
                    secondPassRect.width = (secondPassRect.width / scale).toInt()
                    secondPassRect.height = (secondPassRect.height / scale).toInt()
                    drawRects[rectCount] = secondPassRect
                    rectCount++
                }

                // The array has 30 slots, so scanning stops once it is full, and any set cells
                // left over stay in the grid.
                if (rectCount >= 30) {
                    break@LOOP
                }
            }
        }
        return Pair(drawRects, false)
    }


    /**
     * Clears every cell inside bounds grown by margin on each side, clipped to the grid.
     */
    private fun clearRegion(
        whiteList: Array<Array<Boolean>>,
        bounds: Rect2,
        bitmapSize: Size
    ) {
        val bounds2 = Rect2(
            Point2(bounds.origin.x - margin, bounds.origin.y - margin),
            Size(bounds.size.width + margin * 2, bounds.size.height + margin * 2)
        )

        // Folding a negative origin into the size keeps the right edge where it was.
        if (bounds2.origin.x < 0) {
            bounds2.size.width += bounds2.origin.x
            bounds2.origin.x = 0
        }
        if (bounds2.origin.y < 0) {
            bounds2.size.height += bounds2.origin.y
            bounds2.origin.y = 0
        }
        // Example: in a grid 10 wide, a rect at x 7 of width 5 has right 11, so its width becomes
        // 3 and its right becomes 9.
        if (bounds2.right >= bitmapSize.width) {
            bounds2.size.width = bitmapSize.width - bounds2.origin.x
        }
        if (bounds2.bottom >= bitmapSize.height) {
            bounds2.size.height = bitmapSize.height - bounds2.origin.y
        }

        // A single loop walks the area row by row, wrapping x back to left after each row and
        // stopping after the bottom row.
        var x = bounds2.left
        var y = bounds2.top
        while (x <= bounds2.right && y <= bounds2.bottom) {
            if (whiteList[y][x]) {
                whiteList[y][x] = false
            }

            x++
            if (x > bounds2.right) {
                y++
                x = bounds2.left
            }
        }
    }

    /**
     * Grows a rectangle of set cells from the cell at column left and row top. A side that fails
     * once is never tried again, and the loop ends when all four sides have failed.
     */
    private fun traceRect(
        whiteList: Array<Array<Boolean>>,
        left: Int,
        top: Int,
        bitmapSize: Size
    ): Rect2 {
        // The start cell is a 1 by 1 box, with its row in left and bottom and its column in top
        // and right.
        val bounds = Bounds(top, left, left, top)
        val isEdgeValid = booleanArrayOf(true, true, true, true)

        var direction = 0
        while (isEdgeValid[0] || isEdgeValid[1] || isEdgeValid[2] || isEdgeValid[3]) {
            when (direction % 4) {
                0 -> if (isEdgeValid[0]) {
                    isEdgeValid[0] = extendEdge(whiteList, bounds, 0, bitmapSize)
                }
                1 -> if (isEdgeValid[1]) {
                    isEdgeValid[1] = extendEdge(whiteList, bounds, 1, bitmapSize)
                }
                2 -> if (isEdgeValid[2]) {
                    isEdgeValid[2] = extendEdge(whiteList, bounds, 2, bitmapSize)
                }
                3 -> if (isEdgeValid[3]) {
                    isEdgeValid[3] = extendEdge(whiteList, bounds, 3, bitmapSize)
                }
            }
            direction++
        }

        // Example: rows 2 to 4 and columns 5 to 9 give an origin of (5, 2) and a size of 5 by 3.
        val origin = Point2(bounds.top, bounds.left)
        val size = Size(bounds.right - bounds.top + 1, bounds.bottom - bounds.left + 1)

        return Rect2(origin, size)
    }

    /**
     * Side 0 adds the row above, side 1 the column to the right, side 2 the row below and side 3
     * the column to the left. The edge moves and true is returned only when the new line lies
     * inside the grid and all its cells are set. Otherwise edge is left unchanged and false is
     * returned, as it is for any other side value.
     */
    fun extendEdge(
        whiteList: Array<Array<Boolean>>,
        edge: Bounds,
        side: Int,
        size: Size
    ): Boolean {
        val maxWidth = size.width
        val maxHeight = size.height
        when (side) {
            0 -> {
                val newLeft = edge.left - 1
                if (newLeft < 0) return false
                for (x in edge.top..edge.right) {
                    if (!whiteList[newLeft][x]) {
                        return false
                    }
                }
                edge.left = newLeft
                return true
            }
            1 -> {
                val newRight = edge.right + 1
                if (newRight >= maxWidth) return false
                for (y in edge.left..edge.bottom) {
                    if (!whiteList[y][newRight]) {
                        return false
                    }
                }
                edge.right = newRight
                return true
            }
            2 -> {
                val newBottom = edge.bottom + 1
                if (newBottom >= maxHeight) return false
                for (x in edge.top..edge.right) {
                    if (!whiteList[newBottom][x]) {
                        return false
                    }
                }
                edge.bottom = newBottom
                return true
            }
            3 -> {
                val newTop = edge.top - 1
                if (newTop < 0) return false
                for (y in edge.left..edge.bottom) {
                    if (!whiteList[y][newTop]) {
                        return false
                    }
                }
                edge.top = newTop
                return true
            }
            else -> return false
        }
    }

    /**
     * Builds a newHeight by newWidth grid in which a cell is set when red, green, blue and alpha
     * all exceed 200. buf must be backed by an accessible int array, because array() throws
     * otherwise.
     */
    public fun toMask(buf: Buffer, width: Int, height: Int, newWidth: Int, newHeight: Int): Array<Array<Boolean>> {
        // This is an integer step used for both rows and columns, so 1080 / 270 gives 4. The step
        // must be at least 1 for the loops to advance, so newWidth may not exceed width.
        val abs = width / newWidth
        val pixels = buf.array() as IntArray

        if (DebugFlags.getDebugEnabled()) {
            Log.d("KirakiraEffect", "-pixels.size:${pixels.size},abs:$abs")
            Log.d("KirakiraEffect", "-newWidth * newHeight size-${newWidth * newHeight}")
        }

        // 记录处理时间
        var mBeginSparkleTime = System.currentTimeMillis()

        var index = 0

        val tempColors = IntArray(newWidth * newHeight)
        val filtered = Array(newHeight) { Array(newWidth) { false } }

        var i = 0
        while (i < height) {
            var j = 0
            while (j < width) {
                var color = pixels[i * width + j]
                // swap the red and blue channels, keep alpha and green
                color = (color shl 16 and 0xFF0000) or (color and 0xFF00FF.inv()) or (color shr 16 and 0xFF)
                val red = color shr 16 and 0xFF
                val green = color shr 8 and 0xFF
                val blue = color and 0xFF
                val alpha = color ushr 24
                // Samples are placed by a running index, not by i and j, so extra samples in a
                // source row run into the next grid row. Once every cell is filled, later samples
                // are dropped.
                if (index < newWidth * newHeight) {
                    // Rows are filled bottom first: with newHeight 4, the first sampled row lands
                    // in row 3.
                    tempColors[(newHeight - index / newWidth - 1) * newWidth + index % newWidth] =
                        color
                    filtered[newHeight - index / newWidth - 1][index % newWidth] =
                        (red > 200
                                && green > 200
                                && blue > 200
                                && alpha > 200)
                    index++
                }
                j += abs
            }
            i += abs
        }
        if (DebugFlags.getDebugEnabled()) {
            Log.d("KirakiraEffect", "-saveIntColors2Bitmap index-$index")
            Log.d("KirakiraEffect", "-saveIntColors2Bitmap time-${System.currentTimeMillis() - mBeginSparkleTime}")
        }
        return filtered
    }

    class Point2(var x: Int, var y: Int)

    class Size(var width: Int, var height: Int)

    /**
     * The left, top, width and height setters write straight through to origin and size.
     */
    class Rect2(val origin: Point2, val size: Size) {

        private val offset = Point2(0, 0)

        var left: Int
            get() = origin.x
            set(i) {
                origin.x = i
            }

        var top: Int
            get() = origin.y
            set(i) {
                origin.y = i
            }

        var width: Int
            get() = size.width
            set(i) {
                size.width = i
            }

        var height: Int
            get() = size.height
            set(i) {
                size.height = i
            }

        /**
         * right and bottom are inclusive, so x 2 with width 3 gives a right of 4.
         */
        val right: Int
            get() = origin.x + size.width - 1

        val bottom: Int
            get() = origin.y + size.height - 1

        /**
         * The halves use integer division, so left 4 with width 5 gives a center x of 6.
         */
        val center: Point2
            get() = Point2(left + width / 2, top + height / 2)
    }

    // left holds the first row and top the first column; right and bottom hold the last column and row
    class Bounds(
        var left: Int,
        var top: Int,
        var right: Int,
        var bottom: Int
    )

}
