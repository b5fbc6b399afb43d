/*
 * Each call to onComplete takes the rectangle (0, 0, width, height), rotates it by amount through
 * rotatedBounds, and uploads the result into TransformProgram's nine-float matrix uniform.
 */
package story.presenter;

import android.opengl.GLES20;

import com.garrilia.story.transition.OnCompleteListener;

/**
 * @Description: bundle of FloatArray9 uniform
 */
public final class TransformUniform implements OnCompleteListener {
    private TransformProgram program;
    private double amount;
    /**
     * The size starts as the zero vector, so without setSize the rectangle is empty.
     */
    private Vec2 size = Vec2.COMPANION.getZero();

    public final TransformProgram getProgram() {
        return program;
    }

    public final void setAmount(double amount) {
        this.amount = amount;
    }

    public final void setSize(Vec2 size) {
        this.size = size;
    }

    public final int createProgram() {
        this.program = new TransformProgram();
        return this.program.getProgramId();
    }

    public final int getProgramHandle() {
        return this.program.getProgramId();
    }

    @Override
    public void onComplete() {
        if (this.program.getProgramId() == 0) {
            return;
        }
        GLES20.glUseProgram(this.program.getProgramId());
        Rect2 rect2 = new Rect2(0.0, 0.0, this.size.getX(), this.size.getY());
        float[] tmp = GeometryKt.rotatedBounds(rect2, this.amount).toFloatArray();
        // The float count comes from the array itself, and the shader reads nine entries.
        GLES20.glUniform1fv(this.program.getTextureTransformLocation(), tmp.length, tmp, 0);
    }
}
