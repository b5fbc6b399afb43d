/*
 * A segment between two mutable points, whose endpoints can be reassigned.
 */
package com.garrilia.story.filter.data

import android.graphics.PointF

data class Line2D(var start: PointF, var end: PointF) {
}
