/*
 * Holds the per-frame values that BoundsTransition sets, six colors and a layout, and uploads them
 * to the ColorBoundsProgram when onComplete runs during the render pass. createProgram must run
 * before getProgramId or onComplete, because both read the program field without a null check.
 */
package story.presenter;

import android.opengl.GLES20;

import com.garrilia.story.transition.OnCompleteListener;

public final class UniformBinder implements OnCompleteListener {
    /**
     * Colors start transparent, so every color uniform has a value even before the first setter
     * call.
     */
    private Color2 color1 = Color2.COMPANION.getTransparent();
    private Color2 color2 = Color2.COMPANION.getTransparent();
    private Color2 color3 = Color2.COMPANION.getTransparent();
    private Color2 color4 = Color2.COMPANION.getTransparent();
    private Color2 color5 = Color2.COMPANION.getTransparent();
    private Color2 color6 = Color2.COMPANION.getTransparent();
    private ColorBoundsProgram program;
    private TransitionGeometry.Layout2 layout;

    public final ColorBoundsProgram getProgram() {
        return this.program;
    }

    public final void setLayout(TransitionGeometry.Layout2 layout) {
        this.layout = layout;
    }

    public final void setColor1(Color2 color) {
        this.color1 = color;
    }

    public final void setColor2(Color2 color) {
        this.color2 = color;
    }

    public final void setColor3(Color2 color) {
        this.color3 = color;
    }

    public final void setColor4(Color2 color) {
        this.color4 = color;
    }

    public final void setColor5(Color2 color) {
        this.color5 = color;
    }

    public final void setColor6(Color2 color) {
        this.color6 = color;
    }

    public final int createProgram() {
        ColorBoundsProgram colorBoundsProgram = new ColorBoundsProgram();
        this.program = colorBoundsProgram;
        // setupProgram compares this id against 0.
        return colorBoundsProgram.getProgramId();
    }

    public final int getProgramId() {
        ColorBoundsProgram colorBoundsProgram = this.program;
        return colorBoundsProgram.getProgramId();
    }

    @Override
    public void onComplete() {
        ColorBoundsProgram colorBoundsProgram = this.program;
        // Skips all uploads, including glUseProgram, when the program id is 0 or no layout has
        // been set yet.
        if (colorBoundsProgram.getProgramId() == 0 || this.layout == null) {
            return;
        }
        TransitionGeometry.Layout2 layout2 = this.layout;
        GLES20.glUseProgram(colorBoundsProgram.getProgramId());
        Rect2 fgRect = layout2.getFgRect();
        // Packed as x, y, width, height to match the shader's bounds.x..w; the foreground goes to
        // bounds1/matrix1 and the background to bounds2/matrix2.
        float[] fArr = {(float) fgRect.getX(), (float) fgRect.getY(), (float) fgRect.getWidth(), (float) fgRect.getHeight()};
        GLES20.glUniform1fv(colorBoundsProgram.getBounds1Location(), 4, fArr, 0);
        float[] floatArray = layout2.getFgTransform().toFloatArray();
        // The count comes from the array, and the shader reads nine entries as the matrix.
        GLES20.glUniform1fv(colorBoundsProgram.getMatrix1Location(), floatArray.length, floatArray, 0);
        Rect2 bgRect = layout2.getBgRect();
        float[] fArr2 = {(float) bgRect.getX(), (float) bgRect.getY(), (float) bgRect.getWidth(), (float) bgRect.getHeight()};
        GLES20.glUniform1fv(colorBoundsProgram.getBounds2Location(), 4, fArr2, 0);
        float[] floatArray2 = layout2.getBgTransform().toFloatArray();
        GLES20.glUniform1fv(colorBoundsProgram.getMatrix2Location(), floatArray2.length, floatArray2, 0);
        float[] floatArray3 = this.color1.toFloatArray();
        GLES20.glUniform1fv(colorBoundsProgram.getColor1Location(), floatArray3.length, floatArray3, 0);
        float[] floatArray4 = this.color2.toFloatArray();
        GLES20.glUniform1fv(colorBoundsProgram.getColor2Location(), floatArray4.length, floatArray4, 0);
        // color3 to color6 go, in that order, to the top-left, top-right, bottom-left and
        // bottom-right corner uniforms.
        float[] floatArray5 = this.color3.toFloatArray();
        GLES20.glUniform1fv(colorBoundsProgram.getTlColorLocation(), floatArray5.length, floatArray5, 0);
        float[] floatArray6 = this.color4.toFloatArray();
        GLES20.glUniform1fv(colorBoundsProgram.getTrColorLocation(), floatArray6.length, floatArray6, 0);
        float[] floatArray7 = this.color5.toFloatArray();
        GLES20.glUniform1fv(colorBoundsProgram.getBlColorLocation(), floatArray7.length, floatArray7, 0);
        float[] floatArray8 = this.color6.toFloatArray();
        GLES20.glUniform1fv(colorBoundsProgram.getBrColorLocation(), floatArray8.length, floatArray8, 0);
    }
}
