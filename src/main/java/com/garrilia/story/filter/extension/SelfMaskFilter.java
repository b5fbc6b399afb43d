/*
 * Configures the masked draw of its base class from a direction string and a clip size. The
 * constructor fixes an integer shader type from the direction. getFillMode compares the clip's
 * aspect ratio, doubled or halved by direction, with the input frame's aspect ratio to pick one of
 * modes 1 to 8, and the ratio and offset getters derive their values from that mode. applyUniforms
 * sends the type and both offsets to the native-built shader each frame. Each getter recomputes
 * the fill mode from the render context, so nothing is cached between frames.
 */
package com.garrilia.story.filter.extension;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SelfMaskFilter extends BaseSelfMaskFilter {
    private static boolean debug2;
    private static final String TAG = "SelfMaskFilter";
    /**
     * Must not be null: the constructor switches on it, and a switch on a null String throws
     * NullPointerException.
     */
    private final String direction;
    /**
     * Clip width in x and height in y; a zero component makes the ratios below infinite or NaN,
     * since float division does not throw.
     */
    private final PointF clipSize;
    private final int type;
    private int typeLocation;
    private int offsetXLocation;
    private int offsetYLocation;
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    public SelfMaskFilter(String direction, PointF clipSize) {
        this.direction = direction;
        this.clipSize = clipSize;
        this.typeLocation = -1;
        this.offsetXLocation = -1;
        this.offsetYLocation = -1;
        // shader mask type for the given direction
        switch (this.direction) {
            case "bottom":
                this.type = 2;
                break;
            case "top":
                this.type = 3;
                break;
            case "left":
                this.type = 1;
                break;
            case "right":
                this.type = 0;
                break;
            // Any other direction gets type 4, while getFillMode gives it clipRatio 1 and fill
            // mode 1.
            default:
                this.type = 4;
                break;
        }
    }

    @Override
    protected int createProgram() {
        return createNativeProgram();
    }

    private native int createNativeProgram();

    @Override
    public float getOffsetX(NvsCustomVideoFx.RenderContext renderContext) {
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
        switch (getFillMode(renderContext)) {
            case 2:
            case 4:
                // Only modes 2 and 4 shift horizontally. Example: input 1920x1080 and clip
                // 1080x1920 in mode 2 give 1080 / 1920 * 2 * 1080 = 1215, so (1920 - 1215) / 1920
                // / 2 ≈ 0.184.
                return (((float) renderContext.inputVideoFrame.width) - (((((float) renderContext.inputVideoFrame.height) / this.clipSize.y) * 2.0f) * this.clipSize.x)) / ((float) renderContext.inputVideoFrame.width) / 2.0f;
            default:
                return 0.0f;
        }
    }

    @Override
    public float getOffsetY(NvsCustomVideoFx.RenderContext renderContext) {
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
        switch (getFillMode(renderContext)) {
            case 6:
            case 8:
                // Only modes 6 and 8 shift vertically, using the getOffsetX formula with width and
                // height swapped.
                return (((float) renderContext.inputVideoFrame.height) - (((((float) renderContext.inputVideoFrame.width) / this.clipSize.x) * 2.0f) * this.clipSize.y)) / ((float) renderContext.inputVideoFrame.height) / 2.0f;
            default:
                return 0.0f;
        }
    }

    @Override
    public int getFillMode(NvsCustomVideoFx.RenderContext renderContext) {
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
        float clipRatio = 1.0f;
        String direction = this.direction;
        // The hash match is confirmed with equals; an unmatched direction keeps clipRatio at 1.
        // Top and bottom halve the clip width, left and right double it.
        switch (direction.hashCode()) {
            case -1383228885:
                if (!direction.equals("bottom")) {
                    break;
                }
                clipRatio = (this.clipSize.x / 2.0f) / this.clipSize.y;
                break;
            case 115029:
                if (!direction.equals("top")) {
                    break;
                }
                clipRatio = (this.clipSize.x / 2.0f) / this.clipSize.y;
                break;
            case 3317767:
                if (!direction.equals("left")) {
                    break;
                }
                clipRatio = (this.clipSize.x * 2.0f) / this.clipSize.y;
                break;
            case 108511772:
                if (!direction.equals("right")) {
                    break;
                }
                clipRatio = (this.clipSize.x * 2.0f) / this.clipSize.y;
                break;
        }
        // Dividing by 1.0f first forces float division; a zero input height gives infinity or NaN,
        // not an exception.
        float timelineRatio = ((float) renderContext.inputVideoFrame.width) / 1.0f / ((float) renderContext.inputVideoFrame.height);
        // Mode 1 is the fallback, reached by left when clipRatio exceeds timelineRatio and by any
        // other direction. Example: left with clip 1080x1920 gives clipRatio 2160 / 1920 = 1.125;
        // input 1920x1080 gives timelineRatio ≈ 1.78, so clipRatio <= timelineRatio and the mode
        // is 2.
        int fillMode = 1;
        switch (direction.hashCode()) {
            case -1383228885:
                if (direction.equals("bottom")) {
                    fillMode = clipRatio > timelineRatio ? 8 : 7;
                    break;
                }
                break;
            case 115029:
                if (direction.equals("top")) {
                    fillMode = clipRatio > timelineRatio ? 6 : 5;
                    break;
                }
                break;
            case 3317767:
                if (direction.equals("left") && clipRatio <= timelineRatio) {
                    fillMode = 2;
                    break;
                }
                break;
            case 108511772:
                if (direction.equals("right")) {
                    fillMode = clipRatio > timelineRatio ? 3 : 4;
                    break;
                }
                break;
        }
        if (debug2) {
            Log.d(TAG, "getFillMode -> clipRatio = [" + clipRatio + "], timelineRatio = [" + timelineRatio + "], transferType = [" + fillMode + "]");
        }
        return fillMode;
    }

    @Override
    public float getWidthRatio(NvsCustomVideoFx.RenderContext renderContext) {
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
        // Modes 1 to 4 draw at half the output width; all other modes keep full width.
        switch (getFillMode(renderContext)) {
            case 1:
            case 2:
            case 3:
            case 4:
                return 0.5f;
            default:
                return 1.0f;
        }
    }

    @Override
    public float getHeightRatio(NvsCustomVideoFx.RenderContext renderContext) {
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
        // Modes 5 to 8 draw at half the output height; all other modes keep full height.
        switch (getFillMode(renderContext)) {
            case 5:
            case 6:
            case 7:
            case 8:
                return 0.5f;
            default:
                return 1.0f;
        }
    }

    @Override
    public void initUniformLocations(int programId) {
        super.initUniformLocations(programId);
        // These uniform names must match the native-built shader; a missing one yields -1, and GL
        // ignores uploads to -1.
        this.typeLocation = GLES20.glGetUniformLocation(programId, "type");
        this.offsetXLocation = GLES20.glGetUniformLocation(programId, "offsetX");
        this.offsetYLocation = GLES20.glGetUniformLocation(programId, "offsetY");
        if (debug2) {
            Log.i(TAG, "initUniformLocation");
            Log.d(TAG, "uTypeHandler = [" + this.typeLocation + "]");
            Log.d(TAG, "uOffsetXHandler = [" + this.offsetXLocation + "]");
            Log.d(TAG, "uOffsetYHandler = [" + this.offsetYLocation + "]");
        }

    }

    @Override
    public void applyUniforms(NvsCustomVideoFx.RenderContext renderContext) {
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
        if (debug2) {
            Log.d(TAG, "onRenderTexture with inputSize: [" + renderContext.inputVideoFrame.width + ", " + renderContext.inputVideoFrame.height + "], offsetSize = [" + getOffsetX(renderContext) + ", " + getOffsetY(renderContext) + "],type = [" + this.type + "]");
        }
        // Offsets are recomputed here, not cached, so they agree with the viewport onRender places
        // using the same getters.
        GLES20.glUniform1i(this.typeLocation, this.type);
        GLES20.glUniform1f(this.offsetXLocation, getOffsetX(renderContext));
        GLES20.glUniform1f(this.offsetYLocation, getOffsetY(renderContext));
    }

    @Override
    public void resetLocations() {
        // Only subclass handles are cleared here; the base onCleanup clears its own before calling
        // this.
        this.typeLocation = -1;
        this.offsetXLocation = -1;
        this.offsetYLocation = -1;
    }

    @Override
    public void onRenderError(String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        if (debug2) {
            Log.e(TAG, "onRenderError with msg: [" + msg + ']');
        }

    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
