/*
 * Renders a two-pass vertical three-screen effect on a video frame with OpenGL ES 2.0 programs
 * built by native code, overlaying two slider images loaded from a resource folder. onInit fills
 * the quad and texture-coordinate buffers and uploads the left and right slider images into two
 * textures. onRender builds the programs through prepareShaderPrograms on the first frame, draws
 * the input frame into a temporary texture with the first program, then combines that texture with
 * both slider textures into the output frame with the second program. The temporary framebuffer
 * and texture live only inside one onRender call, while programs, slider textures and uniform
 * handles persist until onCleanup frees them. onInit must run before onRender, because the draw
 * passes throw when the coordinate buffers are unset.
 */
package com.garrilia.story.filter.basic;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;
import com.garrilia.story.filter.data.FilterShaderProgram;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.List;

import story.presenter.BaseRenderer;
import kotlin.jvm.internal.DefaultConstructorMarker;
import story.presenter.FileSizeUtils;
import story.presenter.GlHelper;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.QuadCoords;

public final class TrippleScreenVerticalFilter extends BaseRenderer {

    public static final Companion Companion = new Companion(null);
    /**
     * Gates every Log call in this class; defaults to false.
     */
    private static boolean debugLog;
    /**
     * Folder searched in onInit for the slider images; null when built with the no-argument
     * constructor.
     */
    private final String resParentPath;
    /**
     * Programs from the native side, built on first render and set to null by onCleanup so the
     * next render rebuilds them; index 0 draws the frame layout and index 1 the slider overlay.
     */
    private FilterShaderProgram[] programs;
    /**
     * Direct float buffers filled once in onInit and rewound before every draw; the draw methods
     * throw if they are still unset.
     */
    private FloatBuffer textureBufferNormal;
    private FloatBuffer textureBufferReverse;
    private FloatBuffer vertexBuffer;
    /**
     * One-element arrays so the ids can be passed straight to glGen/glDelete calls; the per-frame
     * ids hold 0 when no object is live.
     */
    private int[] midTextureIds;
    /**
     * Framebuffer bound when a frame first rendered, restored before the second pass and after
     * releaseResources.
     */
    private int[] defaultFramebuffer;
    private int[] framebufferIds;
    /**
     * Left and right slider texture ids, generated in onInit.
     */
    private int[] sliderTextureIds;
    /**
     * Width and height in pixels of each slider image; they stay 0 if the image did not load, and
     * drawSliders divides by the width.
     */
    private int[] leftSliderSize;
    private int[] rightSliderSize;
    /**
     * Uniform locations; -1 means not looked up or not found, and GL ignores glUniform calls on
     * location -1.
     */
    private int topSliderScaleHandle;
    private int bottomSliderScaleHandle;
    private int distanceAspHandle;
    private int blackAspHandle;
    private int topOrBottomAspHandle;
    /**
     * Fixed values fed to the first program's distanceAsp, blackAsp and topOrBottomAsp uniforms;
     * sliderRatio also sets the slider width as a fraction of the frame width in drawSliders.
     */
    private final float distanceRatio;
    private final float blackRatio;
    private final float sliderRatio;

    public TrippleScreenVerticalFilter(String resParentPath) {
        this.resParentPath = resParentPath;

        midTextureIds = new int[1];
        defaultFramebuffer = new int[1];
        framebufferIds = new int[1];
        sliderTextureIds = new int[2];

        leftSliderSize = new int[2];
        rightSliderSize = new int[2];

        topSliderScaleHandle = -1;
        bottomSliderScaleHandle = -1;
        distanceAspHandle = -1;
        blackAspHandle = -1;
        topOrBottomAspHandle = -1;

        distanceRatio = 0.15f;
        blackRatio = 0.065f;
        sliderRatio = 0.08f;
    }

    // Default-argument constructor: bit 0 of mask means resParentPath was omitted.
    public TrippleScreenVerticalFilter(String resParentPath, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : resParentPath);
    }

    /**
     * Passes mask 1, so resParentPath ends up null.
     */
    public TrippleScreenVerticalFilter() {
        this(null, 1, null);
    }

    /**
     * Builds the programs once and caches them; returns true when programs exist and false when
     * the native side returned no ids, in which case onRender skips the frame and the next frame
     * tries again. It expects at least two ids, since the lookups below read indexes 0 and 1.
     */
    private final boolean prepareShaderPrograms() {
        FilterShaderProgram[] currentPrograms = this.programs;
        if ((currentPrograms == null || currentPrograms.length == 0) ? false : true) {
            return true;
        }

        int[] programIds = createNativeProgram();
        if (!(programIds.length == 0)) {
            int length = programIds.length;
            FilterShaderProgram[] newPrograms = new FilterShaderProgram[length];
            for (int index = 0; index < length; index++) {
                newPrograms[index] = createShaderProgram(programIds[index]);
            }
            this.programs = newPrograms;
            if (debugLog && newPrograms != null) {
                for (FilterShaderProgram program : newPrograms) {
                    Log.d("BaseTexFilter", Intrinsics.stringPlus(" prepareShaderProgram id:", Integer.valueOf(program.getMProgramId())));
                }
            }
            FilterShaderProgram[] preparedPrograms = this.programs;
            if (preparedPrograms == null) {
                return false;
            }
            // Lookups are skipped for a negative program id, leaving those handles at -1.
            if (preparedPrograms[0].getMProgramId() > -1) {
                // These three handles belong to program 0, so they only mean anything while
                // program 0 is in use, as in drawToFramebuffer.
                this.distanceAspHandle = GLES20.glGetUniformLocation(preparedPrograms[0].getMProgramId(), "distanceAsp");
                this.blackAspHandle = GLES20.glGetUniformLocation(preparedPrograms[0].getMProgramId(), "blackAsp");
                this.topOrBottomAspHandle = GLES20.glGetUniformLocation(preparedPrograms[0].getMProgramId(), "topOrBottomAsp");
            }
            if (preparedPrograms[1].getMProgramId() > -1) {
                // The slider scale handles belong to program 1 and are set in drawSliders.
                this.topSliderScaleHandle = GLES20.glGetUniformLocation(preparedPrograms[1].getMProgramId(), "topSliderScale");
                this.bottomSliderScaleHandle = GLES20.glGetUniformLocation(preparedPrograms[1].getMProgramId(), "bottomSliderScale");
            }
            return true;
        }
        return false;
    }

    /**
     * Collects the attribute and uniform locations shared by every program into one
     * FilterShaderProgram.
     */
    private final FilterShaderProgram createShaderProgram(int programId) {
        FilterShaderProgram program = new FilterShaderProgram();
        program.setMPositionHandler(GLES20.glGetAttribLocation(programId, "position"));
        program.setMTextureCoordinateHandler(GLES20.glGetAttribLocation(programId, "inputTextureCoordinate"));
        program.setMTextureWidthHandler(GLES20.glGetUniformLocation(programId, "textureWidth"));
        program.setMTextureHeightHandler(GLES20.glGetUniformLocation(programId, "textureHeight"));
        program.setMBaseTexWidthHandler(GLES20.glGetUniformLocation(programId, "baseTexWidth"));
        program.setMBaseTexHeightHandler(GLES20.glGetUniformLocation(programId, "baseTexHeight"));
        program.setMImageTextureHandler(GLES20.glGetUniformLocation(programId, "inputImageTexture"));
        program.setMProgramId(programId);
        // glUniform applies to the program in use, so the program is made current before its image
        // sampler is pointed at texture unit 0; that setting stays with the program.
        GLES20.glUseProgram(program.getMProgramId());
        GLES20.glUniform1i(program.getMImageTextureHandler(), 0);
        return program;
    }

    private final native int[] createNativeProgram();

    /**
     * Draws the input texture over a full-screen quad into outputTextureId by attaching that
     * texture as color attachment 0 of whichever framebuffer is bound; onRender binds the
     * temporary one first. The attachment is removed at the end so the texture is not left
     * attached.
     */
    private final void drawToFramebuffer(NvsCustomVideoFx.RenderContext renderContext, FilterShaderProgram program, int inputTextureId, int outputTextureId) {
        // Id 0 is GL's value for no program, so nothing is drawn.
        if (program.getMProgramId() == 0) {
            return;
        }
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, outputTextureId, 0);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program.getMProgramId());
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTextureId);
        GLES20.glUniform1f(this.distanceAspHandle, this.distanceRatio);
        GLES20.glUniform1f(this.blackAspHandle, this.blackRatio);
        GLES20.glUniform1f(this.topOrBottomAspHandle, this.sliderRatio);

        FloatBuffer vertices = this.vertexBuffer;
        if (vertices == null) {
            // Throws when onInit has not filled the buffer.
            Intrinsics.throwUninitializedPropertyAccessException("mVertexBuffer");
            vertices = null;
        }
        vertices.position(0);

        // Two floats per vertex, tightly packed (stride 0).
        GLES20.glVertexAttribPointer(program.getMPositionHandler(), 2, GLES20.GL_FLOAT, false, 0, (Buffer) vertices);

        // An input frame flagged upside down takes the reversed texture coordinates, any other
        // frame the normal set.
        if (renderContext.inputVideoFrame.isUpsideDownTexture) {
            FloatBuffer reverseCoords = this.textureBufferReverse;
            if (reverseCoords == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mTextureBufferReverse");
                reverseCoords = null;
            }
            reverseCoords.position(0);
            GLES20.glVertexAttribPointer(program.getMTextureCoordinateHandler(), 2, GLES20.GL_FLOAT, false, 0, (Buffer) reverseCoords);
        } else {
            FloatBuffer normalCoords = this.textureBufferNormal;
            if (normalCoords == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mTextureBufferNormal");
                normalCoords = null;
            }
            normalCoords.position(0);
            GLES20.glVertexAttribPointer(program.getMTextureCoordinateHandler(), 2, GLES20.GL_FLOAT, false, 0, (Buffer) normalCoords);
        }
        GLES20.glEnableVertexAttribArray(program.getMPositionHandler());
        GLES20.glEnableVertexAttribArray(program.getMTextureCoordinateHandler());
        // Four vertices as a triangle strip form two triangles covering the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(program.getMPositionHandler());
        GLES20.glDisableVertexAttribArray(program.getMTextureCoordinateHandler());
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
    }

    /**
     * Second pass: composites the first pass result in inputTextureId with the two slider textures
     * into outputTextureId using program 1, sampling on units 0, 1 and 2.
     */
    private final void drawSliders(NvsCustomVideoFx.RenderContext renderContext, FilterShaderProgram program, int inputTextureId, int[] sliderTextures, int outputTextureId) {
        if (program.getMProgramId() == 0) {
            return;
        }
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, outputTextureId, 0);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program.getMProgramId());

        // These sampler locations are looked up on every call rather than cached.
        int inputTextureLocation = GLES20.glGetUniformLocation(program.getMProgramId(), "inputTexture");
        int sliderLeftLocation = GLES20.glGetUniformLocation(program.getMProgramId(), "sliderLeftTexture");
        int sliderRightLocation = GLES20.glGetUniformLocation(program.getMProgramId(), "sliderRightTexture");

        // The slider is scaled to sliderRatio of the frame width: x is that width over the image
        // width, and the y offset is half the gap between the scaled slider height and the frame
        // height, relative to the scaled height. For a 1080x1920 frame and a 100x400 image: scaleX
        // = 1080*0.08/100 = 0.864, height = 4*1080*0.08 = 345.6, offsetY = (345.6-1920)*0.5/345.6
        // ≈ -2.278. A zero width from an unloaded image gives infinity or NaN in float math rather
        // than an exception.
        float topScaleX = (renderContext.inputVideoFrame.width * this.sliderRatio) / ((float) this.leftSliderSize[0]);
        float topSliderHeight = ((this.leftSliderSize[1] / ((float) this.leftSliderSize[0])) * renderContext.inputVideoFrame.width) * this.sliderRatio;
        float topOffsetY = ((topSliderHeight - renderContext.inputVideoFrame.height) * 0.5f) / topSliderHeight;
        // Units 0, 1 and 2 must match the GL_TEXTURE0/1/2 bindings below.
        GLES20.glUniform1i(inputTextureLocation, 0);
        GLES20.glUniform1i(sliderLeftLocation, 1);
        GLES20.glUniform1i(sliderRightLocation, 2);

        GLES20.glUniform2f(this.topSliderScaleHandle, topScaleX, topOffsetY);

        // The bottom slider uses the same formula with the right image size; the trailing 1.0f
        // leaves the value unchanged.
        float bottomScaleX = ((renderContext.inputVideoFrame.width * this.sliderRatio) / ((float) this.rightSliderSize[0])) * 1.0f;
        float bottomSliderHeight = ((this.rightSliderSize[1] / ((float) this.rightSliderSize[0])) * this.sliderRatio) * renderContext.inputVideoFrame.width;
        float bottomOffsetY = ((bottomSliderHeight - renderContext.inputVideoFrame.height) * 0.5f) / bottomSliderHeight;

        GLES20.glUniform2f(this.bottomSliderScaleHandle, bottomScaleX, bottomOffsetY);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTextureId);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, sliderTextures[0]);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, sliderTextures[1]);

        FloatBuffer vertices = this.vertexBuffer;
        if (vertices == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mVertexBuffer");
            vertices = null;
        }
        vertices.position(0);
        GLES20.glVertexAttribPointer(program.getMPositionHandler(), 2, GLES20.GL_FLOAT, false, 0, (Buffer) vertices);
        // Always the normal coordinate set, since the input here is the intermediate texture
        // rather than the raw frame whose upside-down flag drawToFramebuffer checks.
        FloatBuffer normalCoords = this.textureBufferNormal;
        if (normalCoords == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTextureBufferNormal");
            normalCoords = null;
        }
        normalCoords.position(0);
        GLES20.glVertexAttribPointer(program.getMTextureCoordinateHandler(), 2, GLES20.GL_FLOAT, false, 0, (Buffer) normalCoords);

        GLES20.glEnableVertexAttribArray(program.getMPositionHandler());
        GLES20.glEnableVertexAttribArray(program.getMTextureCoordinateHandler());
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(program.getMPositionHandler());
        GLES20.glDisableVertexAttribArray(program.getMTextureCoordinateHandler());
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
    }

    /**
     * When the framebuffer id is nonzero, unbinds and deletes one framebuffer and one texture,
     * then rebinds the saved framebuffer if one was recorded. onRender zeroes both ids after each
     * complete frame, so this frees something only when a frame left ids behind, such as one that
     * returned early after creating them.
     */
    private final void releaseResources(int[] framebuffers, int[] textures) {
        if (framebuffers[0] != 0) {
            GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glDeleteFramebuffers(1, framebuffers, 0);

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glDeleteTextures(1, textures, 0);

            if (this.defaultFramebuffer[0] != 0) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.defaultFramebuffer[0]);
            }
        }
    }

    @Override
    public void onCleanup() {
        if (debugLog) {
            Log.d("BaseTexFilter", "清除竖三屏效果");
        }
        FilterShaderProgram[] currentPrograms = this.programs;
        if (currentPrograms != null) {
            for (FilterShaderProgram program : currentPrograms) {
                if (program.getMProgramId() != 0) {
                    GLES20.glDeleteProgram(program.getMProgramId());
                }
            }
        }

        releaseResources(this.framebufferIds, this.midTextureIds);
        GLES20.glDeleteTextures(2, this.sliderTextureIds, 0);
        // Zeroed after deletion so a repeated cleanup passes 0, which glDeleteTextures ignores.
        this.sliderTextureIds[0] = 0;
        this.sliderTextureIds[1] = 0;
        this.programs = null;
    }

    @Override
    public void onInit() {
        // Client-side vertex data for glVertexAttribPointer must sit in a direct buffer in native
        // byte order; the size is 4 bytes per float.
        FloatBuffer newVertexBuffer = ByteBuffer.allocateDirect(QuadCoords.getVertexCoords().length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        Intrinsics.checkNotNullExpressionValue(newVertexBuffer, "allocateDirect(VERTEX_CO\u2026         .asFloatBuffer()");
        this.vertexBuffer = newVertexBuffer;

        if (newVertexBuffer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mVertexBuffer");
            newVertexBuffer = null;
        }
        newVertexBuffer.put(QuadCoords.getVertexCoords());
        FloatBuffer currentVertexBuffer = this.vertexBuffer;
        if (currentVertexBuffer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mVertexBuffer");
            currentVertexBuffer = null;
        }
        // Rewinding after put leaves the buffer at position 0 for the first draw.
        currentVertexBuffer.position(0);

        FloatBuffer newReverseBuffer = ByteBuffer.allocateDirect(QuadCoords.getTextureCoordsReverse().length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        Intrinsics.checkNotNullExpressionValue(newReverseBuffer, "allocateDirect(TEXTURE_C\u2026         .asFloatBuffer()");
        this.textureBufferReverse = newReverseBuffer;
        if (newReverseBuffer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTextureBufferReverse");
            newReverseBuffer = null;
        }
        newReverseBuffer.put(QuadCoords.getTextureCoordsReverse());
        FloatBuffer currentReverseBuffer = this.textureBufferReverse;
        if (currentReverseBuffer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTextureBufferReverse");
            currentReverseBuffer = null;
        }
        currentReverseBuffer.position(0);

        FloatBuffer newNormalBuffer = ByteBuffer.allocateDirect(QuadCoords.getTextureCoordsNormal().length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        Intrinsics.checkNotNullExpressionValue(newNormalBuffer, "allocateDirect(TEXTURE_C\u2026         .asFloatBuffer()");
        this.textureBufferNormal = newNormalBuffer;
        if (newNormalBuffer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTextureBufferNormal");
            newNormalBuffer = null;
        }
        newNormalBuffer.put(QuadCoords.getTextureCoordsNormal());
        FloatBuffer currentNormalBuffer = this.textureBufferNormal;
        if (currentNormalBuffer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTextureBufferNormal");
            currentNormalBuffer = null;
        }
        currentNormalBuffer.position(0);

        Bitmap bitmap = null;

        // Both slider ids are generated before any image is found, so onCleanup has two ids to
        // delete.
        GLES20.glGenTextures(2, this.sliderTextureIds, 0);

        if (debugLog) {
            Log.d("BaseTexFilter", Intrinsics.stringPlus("resParentPath:", (Object) this.resParentPath));
        }
        // Lists images under resParentPath and decodes the first one matching the left slider
        // name; with a null or empty list the left texture gets no image and leftSliderSize stays
        // 0.
        List<String> list = FileSizeUtils.listImagePaths(this.resParentPath);
        if (list != null && !list.isEmpty()){
            String leftImagePath = FileSizeUtils.findFirstImageMatching(list, "film3screen_left");
            if (debugLog) {
                Log.d("BaseTexFilter", Intrinsics.stringPlus("film3screen_left findPath:", (Object) leftImagePath));
            }
            bitmap = GlHelper.INSTANCE.decodeBitmap(leftImagePath);
        }


        if (bitmap != null) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.sliderTextureIds[0]);
            // Without mipmaps, the
            // default mipmap min filter would leave the texture incomplete.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            // The pixel size is recorded for the scale math in drawSliders, and the bitmap is
            // recycled once its pixels are in the texture.
            this.leftSliderSize[0] = bitmap.getWidth();
            this.leftSliderSize[1] = bitmap.getHeight();
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            bitmap.recycle();
        }


        // The folder is listed again and the right slider image found the same way.
        List<String> list1 = FileSizeUtils.listImagePaths(this.resParentPath);
        if (list1 != null && !list1.isEmpty()){
            String rightImagePath = FileSizeUtils.findFirstImageMatching(list1, "film3screen_right");
            if (debugLog) {
                Log.d("BaseTexFilter", Intrinsics.stringPlus("film3screen_right findPath:", (Object) rightImagePath));
            }
            bitmap = GlHelper.INSTANCE.decodeBitmap(rightImagePath);
        }

        if (bitmap != null) {
            // Uploads into the second slider texture with the same filters and records
            // rightSliderSize.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.sliderTextureIds[1]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            this.rightSliderSize[0] = bitmap.getWidth();
            this.rightSliderSize[1] = bitmap.getHeight();
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            bitmap.recycle();
        }
    }

    @Override
    public void onPreloadResources() {
    }

    @Override
    public void onRender(NvsCustomVideoFx.RenderContext renderContext) {
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
        if (!prepareShaderPrograms()) {
            return;
        }

        // Read only while the saved value is 0, so a binding of 0 is re-read on each frame.
        if (this.defaultFramebuffer[0] == 0) {
            GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, IntBuffer.wrap(this.defaultFramebuffer));
        }
        this.framebufferIds[0] = GlHelper.INSTANCE.createFramebuffer();

        // The intermediate texture matches the output frame size, as does the viewport used by
        // both passes.
        this.midTextureIds[0] = GlHelper.INSTANCE.createTexture(renderContext.outputVideoFrame.width, renderContext.outputVideoFrame.height);
        FilterShaderProgram[] currentPrograms = this.programs;
        if (currentPrograms == null) {
            return;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferIds[0]);
        GLES20.glViewport(0, 0, renderContext.outputVideoFrame.width, renderContext.outputVideoFrame.height);
        drawToFramebuffer(renderContext, currentPrograms[0], renderContext.inputVideoFrame.texId, this.midTextureIds[0]);
        // Rebinding the saved framebuffer first makes drawSliders attach the output texture to it
        // instead of the temporary framebuffer.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.defaultFramebuffer[0]);
        drawSliders(renderContext, currentPrograms[1], this.midTextureIds[0], this.sliderTextureIds, renderContext.outputVideoFrame.texId);
        // The ids are reset to 0 after deletion, so the later releaseResources call skips them.
        GLES20.glDeleteFramebuffers(1, this.framebufferIds, 0);
        GLES20.glDeleteTextures(1, this.midTextureIds, 0);
        this.framebufferIds[0] = 0;
        this.midTextureIds[0] = 0;
    }

    static {
        // Loads the native library when the class initializes, before any createNativeProgram call
        // can run.
        System.loadLibrary("template-filter");
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
