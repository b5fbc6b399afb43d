/*
 * Helpers for a 2D affine matrix held as a, b, c, d, x, y. They apply it to a point, read its
 * scale and rotation, and copy it to and from android.graphics.Matrix, whose row-major order is a,
 * c, x then b, d, y then 0, 0, 1.
 */
package com.garrilia.story.vieka.util;

import android.graphics.Matrix;
import android.graphics.PointF;

import com.garrilia.story.bean.Matrix2D;

import kotlin.jvm.internal.Intrinsics;

public final class Matrix2DUtils {

    /**
     * Computes x' = a*x0 + c*y0 + x and y' = b*x0 + d*y0 + y; with a=2, d=3, b=c=0, x=10 and y=5,
     * the point (1, 1) maps to (12, 8).
     */
    public static final PointF transformPoint(Matrix2D m, float x0, float y0) {
        Intrinsics.checkNotNullParameter(m, "m");
        float x1 = m.getA() * x0 + m.getC() * y0 + 1 * m.getX();
        float y1 = m.getB() * x0 + m.getD() * y0 + 1 * m.getY();
        return new PointF(x1, y1);
    }

    public static final PointF getScale(Matrix2D m) {
        Intrinsics.checkNotNullParameter(m, "m");
        // Lengths of the two columns; a reflection gives the same positive scale, so the sign is
        // lost.
        float x = (float) Math.sqrt(m.getA() * m.getA() + m.getB() * m.getB());
        float y = (float) Math.sqrt(m.getC() * m.getC() + m.getD() * m.getD());
        return new PointF(x, y);
    }

    public static final double getRotation(Matrix2D m) {
        Intrinsics.checkNotNullParameter(m, "m");
        // Angle of the first column in radians, between minus pi and pi; a=0 and b=1 gives pi/2.
        return Math.atan2(m.getB(), m.getA());
    }

    public static final Matrix2D fromMatrix(Matrix matrix, float[] floatArray, Matrix2D matrix2D) {
        Intrinsics.checkNotNullParameter(matrix, "<this>");
        Intrinsics.checkNotNullParameter(floatArray, "floatArray");
        Intrinsics.checkNotNullParameter(matrix2D, "matrix2D");
        // getValues writes nine entries, so floatArray needs at least nine. The perspective row is
        // dropped, and matrix2D is filled in place and returned.
        matrix.getValues(floatArray);
        matrix2D.setA(floatArray[0]);
        matrix2D.setC(floatArray[1]);
        matrix2D.setX(floatArray[2]);
        matrix2D.setB(floatArray[3]);
        matrix2D.setD(floatArray[4]);
        matrix2D.setY(floatArray[5]);
        return matrix2D;
    }

    public static final Matrix toMatrix(Matrix2D matrix2D) {
        Intrinsics.checkNotNullParameter(matrix2D, "<this>");
        // The last row is fixed at 0, 0, 1, so the result is always affine.
        float[] values = new float[]{matrix2D.getA(), matrix2D.getC(), matrix2D.getX(), matrix2D.getB(), matrix2D.getD(), matrix2D.getY(), 0.0F, 0.0F, 1.0F};
        Matrix matrix = new Matrix();
        matrix.setValues(values);
        return matrix;
    }
}
