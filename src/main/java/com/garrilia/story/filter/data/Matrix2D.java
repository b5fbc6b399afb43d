/*
 * Six-float 2D affine transform that maps (x, y) to (scaleX*x + skewX*y + translateX, skewY*x +
 * scaleY*y + translateY), as CREATOR.times shows. Fields are assigned only in constructors, so
 * every operation returns a new Matrix2D. The static methods forward to the nested CREATOR, which
 * builds rotations, scalings, skews and translations about the origin or a center, and also serves
 * as the Parcelable creator. decompose splits a matrix into translation, per-axis scale and either
 * a rotation or two skew angles.
 */
package com.garrilia.story.filter.data;

import android.graphics.Point;
import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Matrix2D implements Parcelable {
    /**
     * Column-major 3x3 layout: the first column is (scaleX, skewY, 0), the second is (skewX,
     * scaleY, 0), and the third is the translation followed by 1.
     */
    public final float[] getFloatArray() {
        return new float[]{scaleX, skewY, 0.0F, skewX, scaleY, 0.0F, translateX, translateY, 1.0F};
    }

    /**
     * The same matrix in row-major order, which is the transpose of getFloatArray's array.
     */
    public final float[] getTransposedFloatArray() {
        return new float[]{scaleX, skewX, translateX, skewY, scaleY, translateY, 0.0F, 0.0F, 1.0F};
    }

    /**
     * Returns m2 times this, so the result applies this matrix first and m2 second: translate(5,
     * 0).times(scale(2, 2)) maps (1, 0) to (12, 0), not (7, 0).
     */
    public final Matrix2D times(Matrix2D m2) {
        Intrinsics.checkNotNullParameter(m2, "m2");
        float m1ScaleX = this.scaleX;
        float m1SkewY = this.skewY;
        float m1SkewX = this.skewX;
        float m1ScaleY = this.scaleY;
        float m1TranslateX = this.translateX;
        float m1TranslateY = this.translateY;
        float m2ScaleX = m2.scaleX;
        float m2SkewX = m2.skewX;
        float m2SkewY = m2.skewY;
        float m2ScaleY = m2.scaleY;
        float m2TranslateX = m2.translateX;
        float m2TranslateY = m2.translateY;

        return new Matrix2D(
                m1ScaleX * m2ScaleX + m1SkewY * m2SkewX,
                m1ScaleX * m2SkewY + m1SkewY * m2ScaleY,
                m1ScaleY * m2SkewX + m1SkewX * m2ScaleX,
                m1SkewX * m2SkewY + m1ScaleY * m2ScaleY,
                m2ScaleX * m1TranslateX + m2SkewX * m1TranslateY + m2TranslateX,
                m1TranslateX * m2SkewY + m1TranslateY * m2ScaleY + m2TranslateY
        );
    }

    public Matrix2D(float scaleX, float skewY, float skewX, float scaleY, float translateX, float translateY) {
        this.scaleX = scaleX;
        this.skewY = skewY;
        this.skewX = skewX;
        this.scaleY = scaleY;
        this.translateX = translateX;
        this.translateY = translateY;
    }

    /**
     * Mask 63 sets every fallback bit, so this is the identity (1, 0, 0, 1, 0, 0) whatever the
     * zero arguments say.
     */
    public Matrix2D(){
        this(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 63, null);
    }

    /**
     * This is atan2(skewY, scaleX) in degrees: rotate(pi/2) gives about 90, and a pure positive
     * scale gives 0.
     */
    public final float getRotateDegree() {
        return (float)(Math.atan2((double)this.skewY, (double)this.scaleX) * (double)180 / Math.PI);
    }

    /**
     * Like every static helper here, this passes its arguments to CREATOR by position, so the
     * first two values land in CREATOR's scale parameters and the third is used as radians.
     */
    public static final Matrix2D composeAroundCenter(float transX, float transY, float degree, float rotateX, float rotateY, float centerX, float centerY) {
        return Matrix2D.CREATOR.composeAroundCenter(transX, transY, degree, rotateX, rotateY, centerX, centerY);
    }

    public static final Matrix2D pretranslate(float x, float y, Matrix2D m) {
        return Matrix2D.CREATOR.pretranslate(x, y, m);
    }

    public static final Matrix2D rotate(float degree) {
        return Matrix2D.CREATOR.rotate(degree);
    }

    public static final Matrix2D rotate(float degree, Point center) {
        return Matrix2D.CREATOR.rotate(degree, center);
    }

    public static final Matrix2D scale(float sx, float sy) {
        return Matrix2D.CREATOR.scale(sx, sy);
    }

    public static final Matrix2D scale(float sx, float sy, Point center) {
        return Matrix2D.CREATOR.scale(sx, sy, center);
    }

    public static final Matrix2D scaleAlongAngle(float scale, float angle) {
        return Matrix2D.CREATOR.scaleAlongAngle(scale, angle);
    }

    public static final Matrix2D scaleAroundCenter(float scale, Point center, float angle) {
        return Matrix2D.CREATOR.scaleAroundCenter(scale, center, angle);
    }

    public static final Matrix2D skew(float radians, float radians1) {
        return Matrix2D.CREATOR.skew(radians, radians1);
    }

    public static final Matrix2D transformAroundCenter(Matrix2D m, Point center) {
        return Matrix2D.CREATOR.transformAroundCenter(m, center);
    }

    public static final Matrix2D translate(float dx, float dy) {
        return Matrix2D.CREATOR.translate(dx, dy);
    }

    public static final Matrix2D translateAlongAngle(float offset, float angle) {
        return Matrix2D.CREATOR.translateAlongAngle(offset, angle);
    }

    static {
        CREATOR = new CREATOR(null);
        identity = new Matrix2D(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 63, null);
    }

    /**
     * Reads six floats in exactly the order writeToParcel writes them; changing either order swaps
     * fields after a round trip.
     */
    public Matrix2D(Parcel parcel) {
        this(
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readFloat()
        );
    }

    /**
     * The first argument is used as an angle in radians, and the result rotates about center,
     * which stays fixed. For example, angle pi/2 with center (1, 1) gives translation (2, 0) and
     * maps (1, 1) back to (1, 1).
     */
    public Matrix2D(float scaleX, PointF center) {
        this(0,0,0,0,0,0);
        double radianAngle = scaleX;
        float cosX = (float) Math.cos(radianAngle);
        float sinScaleX = (float) Math.sin(radianAngle);
        this.scaleX = cosX;
        this.skewY = sinScaleX;
        this.skewX = -sinScaleX;
        this.scaleY = cosX;
        this.translateX = (float) sinScaleX * center.y - cosX * center.x + center.x;
        this.translateY = (float) (-cosX) * center.y - sinScaleX * center.x + center.y;
    }


    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeFloat(scaleX);
        parcel.writeFloat(skewY);
        parcel.writeFloat(skewX);
        parcel.writeFloat(scaleY);
        parcel.writeFloat(translateX);
        parcel.writeFloat(translateY);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    private float scaleX;
    private float skewY;
    private float skewX;
    private float scaleY;
    private float translateX;
    private float translateY;

    public final static Matrix2D identity;

    /**
     * Named CREATOR because Android's Parcelable mechanism looks for a public static field of that
     * name.
     */
    public final static CREATOR CREATOR;

    // Bits of mask select which arguments fall back to the identity defaults.
    public Matrix2D(
                    float scaleX,
                    float skewY,
                    float skewX,
                    float scaleY,
                    float translateX ,
                    float translateY, int mask, DefaultConstructorMarker marker) {
        // Example: rotate passes mask 48 (16 + 32), which zeroes both translations and keeps the
        // four linear values given.
        this((mask & 1) != 0 ? 1.0f : scaleX,
                (mask & 2) != 0 ? 0.0f : skewY,
                (mask & 4) != 0 ? 0.0f : skewX,
                (mask & 8) != 0 ? 1.0f : scaleY,
                (mask & 16) != 0 ? 0.0f : translateX,
                (mask & 32) != 0 ? 0.0f : translateY);
    }


    /**
     * The scale along each axis is the length of the matching column, so scale(3, 4) yields 3 and
     * 4. The two column angles are compared exactly. If they are equal, the result is a rotation
     * with zero skew; otherwise rotation is 0 and both angles are returned as skew angles, which
     * for skew(a, b) gives back about a and b.
     */
    public final TransformResult decompose() {
        float sqrt0 = (float) Math.sqrt(this.scaleX * this.scaleX + this.skewY * this.skewY);
        float sqrt1 = (float) Math.sqrt(this.skewX * this.skewX + this.scaleY * this.scaleY);
        float atan2 = (float) Math.atan2(-this.skewX, this.scaleY);
        float atan22 = (float) Math.atan2( this.skewY, this.scaleX);
        float rotation;
        float skewXAngle;
        float skewYAngle;
        if (atan2 == atan22) {
            rotation = atan22;
            skewXAngle = 0.0f;
            skewYAngle = 0.0f;
        } else {
            rotation = 0.0f;
            skewXAngle = atan2;
            skewYAngle = atan22;
        }
        return new TransformResult(
                translateX,
                translateY,
                sqrt0,
                sqrt1,
                rotation,
                skewXAngle,
                skewYAngle
        );
    }


    public static final  class CREATOR implements Creator<Matrix2D> {

        /**
         * Builds a scale, then a rotation by angle radians, then a translation chosen so that
         * (centerX, centerY) ends at (centerX + dx, centerY + dy). For example, scale 2, 2 with
         * angle 0, dx 5, dy 0 and center (10, 10) gives translation (-5, -10) and maps (10, 10) to
         * (15, 10).
         */
        public final Matrix2D composeAroundCenter(float scaleX, float scaleY, float angle, float dx, float dy, float centerX, float centerY) {
            double radianAngle = angle;
            float cos = (float)Math.cos(radianAngle);
            float sin = (float)Math.sin(radianAngle);
            float scaledCosX = scaleX * cos;
            float scaledSinX = scaleX * sin;
            float scaledSinY = sin * scaleY;
            float scaledCosY = scaleY * cos;
            return new Matrix2D(
                    scaledCosX,
                    scaledSinX,
                    -scaledSinY,
                    scaledCosY,
                    scaledSinY * centerY - centerX * scaledCosX + dx + centerX,
                    dy + centerY - centerX * scaledSinX - centerY * scaledCosY
            );
        }

        /**
         * Rotation about the origin by the given radians; mask 48 only zeroes translations that
         * are already 0.
         */
        public final Matrix2D rotate(float skewY) {
            double radianAngle = skewY;
            float cosAngle = (float)Math.cos(radianAngle);
            float sinAngle = (float)Math.sin(radianAngle);
            return new Matrix2D(cosAngle, sinAngle, -sinAngle, cosAngle, 0.0F, 0.0F, 48, null);
        }

        public final Matrix2D rotate(float skewY, Point center) {
            Intrinsics.checkNotNullParameter(center, "center");
            double radianAngle = skewY;
            float cosAngle = (float) Math.cos(radianAngle);
            float sinAngle = (float) Math.sin(radianAngle);
            float cosX = center.y * sinAngle - center.x * cosAngle + center.x;
            float cosY = -center.y * cosAngle - center.x * sinAngle + center.y;
            return new Matrix2D(cosAngle, sinAngle, -sinAngle, cosAngle, cosX, cosY);
        }

        public final Matrix2D scale(float skewY, float skewX) {
            return new Matrix2D(skewY, 0.0F, 0.0F, skewX, 0.0F, 0.0F);
        }

        /**
         * The translation center - center*scale keeps center fixed: factor 2 on x with center.x 5
         * gives translateX -5, and 5 still maps to 5.
         */
        public final Matrix2D scale(float skewY, float skewX, Point center) {
            Intrinsics.checkNotNullParameter(center, "center");
            float deltaX = center.x - center.x * skewY;
            float deltaY = center.y - center.y * skewX;
            return new Matrix2D(skewY, 0.0F, 0.0F, skewX, deltaX, deltaY);
        }

        /**
         * Keeps m's linear part and sets the translation to m applied to the (first, second)
         * offset, so the result equals translating by that offset before m. With m = scale(2, 2)
         * and offset (3, 0), the translation becomes (6, 0).
         */
        public final Matrix2D pretranslate(float skewY, float skewX, Matrix2D m) {
            Intrinsics.checkNotNullParameter(m, "m");
            float scaleX = m.scaleX;
            float skewYFloat = m.skewY;
            float scaleYFloat = m.skewX;
            float translateXFloat = m.scaleY;
            float translateYFloat = m.scaleX * skewY + m.skewX * skewX + m.translateX;
            float translateXFloat2 = skewY * m.skewY + skewX * m.scaleY + m.translateY;
            return new Matrix2D(scaleX, skewYFloat, scaleYFloat, translateXFloat, translateYFloat, translateXFloat2);
        }

        /**
         * Stretches by scale along the direction at angle radians and leaves the perpendicular
         * direction unchanged, so skewX equals skewY; the translation keeps center fixed. For
         * example, scale 2 at angle 0 doubles x only.
         */
        public final Matrix2D scaleAroundCenter(float scale, Point center, float angle) {
            Intrinsics.checkNotNullParameter(center, "center");
            double radianAngle = angle;
            float cosAngle = (float)Math.cos(radianAngle);
            float sinAngle = (float)Math.sin(radianAngle);
            float diffFromOne = scale - 1.0F;
            float scaledCosAngle = diffFromOne * cosAngle;
            float scaleX = cosAngle * scaledCosAngle + 1.0F;
            float skew = scaledCosAngle * sinAngle;
            float scaleY = diffFromOne * sinAngle * sinAngle + 1.0F;
            float translateX = -center.x * scaleX - center.y * skew + center.x;
            float translateY = -center.x * skew - center.y * scaleY + center.y;
            return new Matrix2D(scaleX, skew, skew, scaleY, translateX, translateY);
        }
        /**
         * The same directional stretch as scaleAroundCenter, but about the origin with zero
         * translation.
         */
        public final Matrix2D scaleAlongAngle(float scale, float angle) {
            double radianAngle = angle;
            float cosAngle = (float)Math.cos(radianAngle);
            float sinAngle = (float)Math.sin(radianAngle);
            float diff = scale - 1.0F;
            float cosTimesDiff = diff * cosAngle;
            float skew = cosTimesDiff * sinAngle;
            float scaleX = cosAngle * cosTimesDiff + 1.0F;
            float scaleY = diff * sinAngle * sinAngle + 1.0F;
            float translateX = 0.0F;
            float translateY = 0.0F;
            return new Matrix2D(scaleX, skew, skew, scaleY, translateX, translateY);
        }
        public final Matrix2D translate(float dx, float dy) {
            return new Matrix2D(1.0f, 0.0f, 0.0f, 1.0f, dx, dy);
        }

        /**
         * Applies m's linear part about center instead of the origin, then adds m's own
         * translation, so center moves by exactly m's translateX and translateY.
         */
        public final Matrix2D transformAroundCenter(Matrix2D m, Point center) {
            Intrinsics.checkNotNullParameter(m, "m");
            Intrinsics.checkNotNullParameter(center, "center");
            float scaleX = m.scaleX;
            float skewY = m.skewY;
            float skewX = m.skewX;
            float scaleY = m.scaleY;
            float translateX = center.x - center.x * m.scaleX - center.y * m.skewX + m.translateX;
            float translateY = center.y - center.x * m.skewY - center.y * m.scaleY + m.translateY;
            return new Matrix2D(scaleX, skewY, skewX, scaleY, translateX, translateY);
        }

        @Override
        public Matrix2D createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new Matrix2D(parcel);
        }

        /**
         * Applies m to the point with the formula the class is built on, returning a new PointF
         * and leaving point unchanged.
         */
        public final PointF times(PointF point, Matrix2D m) {
            Intrinsics.checkNotNullParameter(point, "<this>");
            Intrinsics.checkNotNullParameter(m, "m");
            float x = m.scaleX * point.x + m.skewX * point.y + m.translateX;
            float y = m.skewY * point.x + m.scaleY * point.y + m.translateY;
            return new PointF(x, y);
        }


        @Override
        public Matrix2D[] newArray(int size) {
            return new Matrix2D[size];
        }

        /**
         * Pure translation by distance along angle radians: distance 10 at angle 0 gives (10, 0).
         */
        public final Matrix2D translateAlongAngle(float distance, float angle) {
            double radianAngle = angle;
            float cosAngle = (float)Math.cos(radianAngle);
            float sinAngle = (float)Math.sin(radianAngle);
            float sumOfSquares = cosAngle * cosAngle + sinAngle * sinAngle;
            return new Matrix2D(sumOfSquares, 0.0F, 0.0F, sumOfSquares, distance * cosAngle, distance * sinAngle);
        }

        /**
         * Tilts the x-axis column by skewY and the y-axis column by skewX, both in radians. Equal
         * angles give a plain rotation, and decompose recovers both angles.
         */
        public final Matrix2D skew(float skewX, float skewY) {
            double radianAngleY = skewY;
            float cosY = (float) Math.cos(radianAngleY);
            float sinY = (float) Math.sin(radianAngleY);
            double radianAngleX = skewX;
            float negSinX = -(float) Math.sin(radianAngleX);
            float cosX = (float) Math.cos(radianAngleX);
            return new Matrix2D(cosY, sinY, negSinX, cosX, 0.0F, 0.0F);
        }

        private CREATOR() {
        }

        /**
         * This public constructor takes the marker and only forwards to the private one; the
         * static block passes null.
         */
        public CREATOR(DefaultConstructorMarker marker) {
            this();
        }
    }
}
