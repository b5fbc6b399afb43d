/*
 * Holds one keyframe sample: a numeric value at a time, the curve that shapes it, and optional
 * forward and backward control points. No method changes value, time or curve after construction,
 * but both control points can be replaced through setters. Equality and hashing cover all five
 * fields, so two wrappers match only when every field matches; two null control points count as
 * equal.
 */
package com.garrilia.story.vieka.util;

import android.graphics.PointF;

import com.garrilia.story.bean.BaseKeyFrameCurve;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class KeyFrameAttributeWrapper {
	private double value;
	private long time;
	private BaseKeyFrameCurve curve;
	private PointF forwardControlPoint;
	private PointF backwardControlPoint;
	public KeyFrameAttributeWrapper(double value, long time, BaseKeyFrameCurve curve,
	                                PointF forwardControlPoint, PointF backwardControlPoint) {
		// The curve is required, and Kotlin's check throws a NullPointerException naming "curve"
		// when it is null; the control points may be null.
		Intrinsics.checkNotNullParameter(curve, "curve");
		this.value = value;
		this.time = time;
		this.curve = curve;
		this.forwardControlPoint = forwardControlPoint;
		this.backwardControlPoint = backwardControlPoint;
	}

	public KeyFrameAttributeWrapper(double value, long time, BaseKeyFrameCurve curve) {
		// Leaves both control points null.
		this(value, time, curve, null, null);
	}

	// Default-argument constructor: control points flagged in the mask fall back to null.
	public KeyFrameAttributeWrapper(double value, long time, BaseKeyFrameCurve curve,
	                                PointF forwardControlPoint, PointF backwardControlPoint,
	                                int defaultsMask, DefaultConstructorMarker marker) {
		// Bit 8 nulls the forward point and bit 0x10 the backward one, and other bits are ignored,
		// so a mask of 0x18 nulls both whatever was passed; the marker argument is not read.
		this(value, time, curve, (defaultsMask & 8) != 0 ? null : forwardControlPoint,
		        (defaultsMask & 0x10) != 0 ? null : backwardControlPoint);
	}

	public final double getValue() {
		return value;
	}

	public final long getTime() {
		return time;
	}

	public final BaseKeyFrameCurve getCurve() {
		return curve;
	}

	public final void setForwardControlPoint(PointF point) {
		forwardControlPoint = point;
	}

	public final void setBackwardControlPoint(PointF point) {
		backwardControlPoint = point;
	}

	public final PointF getForwardControlPoint() {
		return forwardControlPoint;
	}

	public final PointF getBackwardControlPoint() {
		return backwardControlPoint;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) return true;

		if (!(other instanceof KeyFrameAttributeWrapper)) return false;
		KeyFrameAttributeWrapper o = (KeyFrameAttributeWrapper)other;
		// Values are compared as boxed Doubles, so NaN equals NaN while 0.0 and -0.0 differ, which
		// matches Double.hashCode in hashCode.
		if (!Intrinsics.areEqual(Double.valueOf(value), Double.valueOf(o.value))) return false;
		else if (time != o.time) return false;
		else if (!Intrinsics.areEqual(curve, o.curve)) return false;
		else if (!Intrinsics.areEqual(forwardControlPoint, o.forwardControlPoint)) return false;
		else if (!Intrinsics.areEqual(backwardControlPoint, o.backwardControlPoint)) return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Folds the fields with multiplier 31 in declaration order, and a null control point adds
		// 0, so equal wrappers always hash alike.
		return ((((((Double.hashCode(value) * 31 + Long.hashCode(time)) * 31 + curve.hashCode()) * 31 + (forwardControlPoint == null ? 0 : forwardControlPoint.hashCode())) * 31 +  (backwardControlPoint != null ? backwardControlPoint.hashCode() : 0))));
	}

	@Override
	public String toString() {
		return "KeyFrameAttributeWrapper(value=" + value + ", time=" + time
		        + ", curve=" + curve + ", forwardControlPoint=" + forwardControlPoint
		        + ", backwardControlPoint=" + backwardControlPoint + ")";
	}

}
