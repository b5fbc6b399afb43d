/*
 * Masks a clip with an image placed on the canvas. initUniformLocations finds seven uniforms and
 * loads the mask image from maskResPath as a texture. Every frame, applyUniforms binds that
 * texture to unit 1, resolves the canvas and mask sizes, inverts the mask transform and sends all
 * the values. The shader maps each output pixel back into the mask image, averages 25 nearby mask
 * alpha samples to soften the edge, and scales the clip's colour by the result. resetLocations
 * clears the locations and the texture id together.
 */
package com.garrilia.story.filter.mask;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;
import com.garrilia.story.filter.data.MaskData;
import com.meicam.sdk.NvsCustomVideoFx;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.GlHelper;
import story.presenter.TemplateFilter;

/**
 * Cuts a clip to the shape of a mask image. The mask sits on the canvas at MaskData.transform (its
 * centre at the origin before the transform), its edge feathered by softness and optionally inverted.
 * On an overlay clip the cut-away part turns transparent; on a main-track clip it turns black.
 */
public final class FeatherMaskFilter extends TemplateFilter {
    public static final Companion Companion = new Companion(null);
    private final MaskData mask;
    private final boolean isOverlayClip;
    private final String clipId;
    private final String maskResPath;
    /**
     * Stays -1 until initUniformLocations loads the mask; applyUniforms binds texture 0 in its
     * place.
     */
    private int maskTextureId = -1;
    private int maskTextureLocation = -1;
    private int maskMatrixLocation = -1;
    private int maskSizeLocation = -1;
    private int canvasSizeLocation = -1;
    private int invertedLocation = -1;
    private int softnessLocation = -1;
    private int overlayLocation = -1;

    public FeatherMaskFilter(Context context, MaskData mask, boolean isOverlayClip, String clipId, String maskResPath) {
        Intrinsics.checkNotNullParameter(mask, "mask");
        this.mask = mask;
        this.isOverlayClip = isOverlayClip;
        this.clipId = clipId;
        this.maskResPath = maskResPath;
    }

    @Override
    protected int createProgram() {
        // p is the pixel position on the canvas with y counted from the top, because uv0.y is
        // flipped. maskMatrix moves p into mask space centred on the mask, and dividing by
        // maskSize then adding 0.5 gives 0..1 texture coordinates; outside that square maskAlpha
        // returns 0. The 5x5 taps are 0.02 × softness apart, so softness 1 spreads them to ±0.04
        // of the mask size and softness 0 gives a hard edge. inverted 1.0 flips the averaged
        // alpha. Overlay clips scale all four channels; main-track clips keep their alpha and go
        // black.
        return compileProgram("\n"
                + "attribute vec4 position;\n"
                + "attribute vec2 inputTextureCoordinate;\n"
                + "varying vec2 uv0;\n"
                + "void main() {\n"
                + "    gl_Position = position;\n"
                + "    uv0 = inputTextureCoordinate;\n"
                + "}\n",
                "\n"
                + "precision mediump float;\n"
                + "uniform sampler2D inputTexture;\n"
                + "uniform float textureWidth;\n"
                + "uniform float textureHeight;\n"
                + "uniform float timer;\n"
                + "uniform float progress;\n"
                + "varying vec2 uv0;\n"
                + "uniform sampler2D maskTexture;\n"
                + "uniform mat3 maskMatrix;\n"
                + "uniform vec2 maskSize;\n"
                + "uniform vec2 canvasSize;\n"
                + "uniform float inverted;\n"
                + "uniform float softness;\n"
                + "uniform float overlay;\n"
                + "float maskAlpha(vec2 m) {\n"
                + "    if (m.x < 0.0 || m.x > 1.0 || m.y < 0.0 || m.y > 1.0) {\n"
                + "        return 0.0;\n"
                + "    }\n"
                + "    return texture2D(maskTexture, m).a;\n"
                + "}\n"
                + "void main() {\n"
                + "    vec4 color = texture2D(inputTexture, uv0);\n"
                + "    vec2 p = vec2(uv0.x, 1.0 - uv0.y) * canvasSize;\n"
                + "    vec2 m = (maskMatrix * vec3(p, 1.0)).xy / maskSize + 0.5;\n"
                + "    float spacing = 0.02 * softness;\n"
                + "    float a = 0.0;\n"
                + "    for (int i = -2; i <= 2; i++) {\n"
                + "        for (int j = -2; j <= 2; j++) {\n"
                + "            a += maskAlpha(m + vec2(float(i), float(j)) * spacing);\n"
                + "        }\n"
                + "    }\n"
                + "    a = mix(a / 25.0, 1.0 - a / 25.0, inverted);\n"
                + "    gl_FragColor = overlay > 0.5 ? color * a : vec4(color.rgb * a, color.a);\n"
                + "}\n");
    }

    @Override
    public void initUniformLocations(int program) {
        super.initUniformLocations(program);
        this.maskTextureLocation = GLES20.glGetUniformLocation(program, "maskTexture");
        this.maskMatrixLocation = GLES20.glGetUniformLocation(program, "maskMatrix");
        this.maskSizeLocation = GLES20.glGetUniformLocation(program, "maskSize");
        this.canvasSizeLocation = GLES20.glGetUniformLocation(program, "canvasSize");
        this.invertedLocation = GLES20.glGetUniformLocation(program, "inverted");
        this.softnessLocation = GLES20.glGetUniformLocation(program, "softness");
        this.overlayLocation = GLES20.glGetUniformLocation(program, "overlay");
        this.maskTextureId = GlHelper.INSTANCE.loadTexture(this.maskResPath, -1);
    }

    @Override
    public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
        float frameWidth = renderContext.inputVideoFrame.width;
        float frameHeight = renderContext.inputVideoFrame.height;
        // Sizes missing from the mask data fall back to the frame size.
        float canvasWidth = this.mask.getCanvasSize().size() >= 2 ? this.mask.getCanvasSize().get(0) : frameWidth;
        float canvasHeight = this.mask.getCanvasSize().size() >= 2 ? this.mask.getCanvasSize().get(1) : frameHeight;
        // The mask size falls back to the already resolved canvas size, not straight to the frame
        // size.
        float maskWidth = this.mask.getSize().size() >= 2 ? this.mask.getSize().get(0) : canvasWidth;
        float maskHeight = this.mask.getSize().size() >= 2 ? this.mask.getSize().get(1) : canvasHeight;
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        // Math.max binds texture 0 while maskTextureId is still -1, rather than passing -1 to
        // glBindTexture.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Math.max(this.maskTextureId, 0));
        GLES20.glUniform1i(this.maskTextureLocation, 1);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // The shader needs the mapping from canvas to mask, the opposite of the transform, so the
        // inverse is sent. transpose false matches the column-major layout that inverse returns.
        GLES20.glUniformMatrix3fv(this.maskMatrixLocation, 1, false, inverse(this.mask.getTransform().getFloatArray()), 0);
        // The floor of 1 keeps the shader's division by maskSize away from zero when a size is 0
        // or missing.
        GLES20.glUniform2f(this.maskSizeLocation, Math.max(maskWidth, 1.0f), Math.max(maskHeight, 1.0f));
        GLES20.glUniform2f(this.canvasSizeLocation, canvasWidth, canvasHeight);
        GLES20.glUniform1f(this.invertedLocation, this.mask.isInverted() ? 1.0f : 0.0f);
        GLES20.glUniform1f(this.softnessLocation, this.mask.getSoftness());
        GLES20.glUniform1f(this.overlayLocation, this.isOverlayClip ? 1.0f : 0.0f);
    }

    // Inverse of a column-major affine 3x3 {a, b, 0, c, d, 0, tx, ty, 1}; canvas points go back
    // into mask space.
    private static float[] inverse(float[] m) {
        // Only indices 0, 1, 3, 4, 6 and 7 are read, so the array needs at least 8 values; the
        // bottom row is taken as 0, 0, 1.
        float a = m[0], b = m[1], c = m[3], d = m[4], tx = m[6], ty = m[7];
        float det = a * d - b * c;
        // A transform with a zero determinant cannot be undone, so the identity is returned and
        // the shader still gets a usable matrix.
        if (det == 0.0f) {
            return new float[]{1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f};
        }
        // Worked case: a scale of 2 with translation (100, 50) gives det 4, ia = id = 0.5 and
        // translation (-50, -25), so the canvas point (100, 50) maps to the mask centre (0, 0).
        float ia = d / det, ib = -b / det, ic = -c / det, id = a / det;
        return new float[]{ia, ib, 0.0f, ic, id, 0.0f, -(ia * tx + ic * ty), -(ib * tx + id * ty), 1.0f};
    }

    @Override
    public void resetLocations() {
        this.maskTextureLocation = -1;
        this.maskMatrixLocation = -1;
        this.maskSizeLocation = -1;
        this.canvasSizeLocation = -1;
        this.invertedLocation = -1;
        this.softnessLocation = -1;
        this.overlayLocation = -1;
        // With the id back at -1, applyUniforms binds texture 0 until initUniformLocations loads
        // the mask again.
        this.maskTextureId = -1;
    }

    @Override
    public void onRenderError(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (TemplateFilter.isDebug()) {
            // clipId in the message identifies which clip's mask failed.
            Log.e("FeatherMaskFilter", "clip " + this.clipId + " onRenderError with msg: [" + msg + "]");
        }
    }

    /**
     * Holds no members; the constructor taking DefaultConstructorMarker only forwards to the
     * private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
