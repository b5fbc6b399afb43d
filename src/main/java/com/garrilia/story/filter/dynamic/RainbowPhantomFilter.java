/*
 * Applies a two-pass GLES 2.0 effect that uses a lookup-table texture and a feedback texture
 * holding the previous frame's result. Shader programs come from a native call and are wrapped
 * lazily, on preload or on the first render. onInit must run before rendering, because drawPass
 * reads the three coordinate buffers it fills. Each onRender draws the input into the output
 * texture, sampling the input on unit 0, the offscreen texture on unit 1 and the LUT on unit 2. It
 * then copies the output into the offscreen texture for the next frame, while onCleanup frees
 * everything and nulls the program array so it is rebuilt on next use.
 */
package com.garrilia.story.filter.dynamic;

import android.opengl.GLES20;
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

public final class RainbowPhantomFilter extends BaseRenderer {

    public static final Companion Companion = new Companion(null);

    /**
     * Directory scanned for image files when a program is created; the no-argument constructor
     * leaves it null, and it is passed as is to FileSizeUtils.listImagePaths.
     */
    private final String resParentPath;
    /**
     * Wrapped shader programs, null until prepareShaderPrograms succeeds and again after
     * onCleanup; onRender uses indexes 0 and 1, so the native call must supply at least two.
     */
    private FilterShaderProgram[] programs;

    /**
     * Direct, native-ordered quad buffers filled once in onInit; drawPass picks one of the two
     * texture-coordinate buffers per draw from the input frame's isUpsideDownTexture flag.
     */
    private FloatBuffer vertexBuffer;
    private FloatBuffer textureBufferReverse;
    private FloatBuffer textureBufferNormal;

    /**
     * Single-element arrays so GL gen and delete calls can write ids in place; 0 in framebufferIds
     * or textureIds means not yet created, and 0 in defaultFramebuffer means not yet queried.
     */
    private int[] framebufferIds, textureIds, defaultFramebuffer;
    /**
     * -1 means no LUT texture is loaded; loading is only tried while it holds -1, and onCleanup
     * sets it back to -1.
     */
    private int lutTexture;

    public RainbowPhantomFilter(String resParentPath) {
        this.resParentPath = resParentPath;
        framebufferIds = new int[1];
        textureIds = new int[1];
        defaultFramebuffer = new int[1];
        lutTexture = -1;
    }

    // Kotlin default-argument constructor: bit 0 of the mask means the path was omitted
    public RainbowPhantomFilter(String resParentPath, int mask, DefaultConstructorMarker marker) {
        // With mask 1 the given path is dropped and null is used; with mask 0 the given path is
        // kept.
        this((mask & 1) != 0 ? null : resParentPath);
    }

    public RainbowPhantomFilter() {
        // Mask 1 marks the path as omitted, so resParentPath ends up null.
        this(null, 1, null);
    }

    /**
     * Gates every Log call in this class; being static, it applies to all instances at once.
     */
    private static boolean debugEnabled;

    /**
     * Returns true when programs already exist or were just built, and false when the native call
     * yields no ids; the early return keeps one program set per instance until onCleanup clears
     * it.
     */
    private final boolean prepareShaderPrograms() {
        FilterShaderProgram[] currentPrograms = programs;
        if (currentPrograms != null && currentPrograms.length != 0) {
            return true;
        }
        // Each returned id becomes one FilterShaderProgram in the same order, so ids 0 and 1
        // become the programs of render pass 1 and pass 2.
        int[] programIds = createNativeProgram();
        boolean isEmpty = programIds.length == 0;
        if (isEmpty) {
            return false;
        }
        int length = programIds.length;
        FilterShaderProgram[] newPrograms = new FilterShaderProgram[length];
        for (int index = 0; index < length; index++) {
            newPrograms[index] = createShaderProgram(programIds[index]);
        }
        programs = newPrograms;
        if (debugEnabled && newPrograms != null) {
            for (FilterShaderProgram filterShaderProgram : newPrograms) {
                Log.d("RainbowPhantomFilter", Intrinsics.stringPlus(" prepareShaderProgram id:", Integer.valueOf(filterShaderProgram.getMProgramId())));
            }
        }
        return true;
    }

    /**
     * Looks up attribute and sampler locations by name and loads the LUT on the first call that
     * finds image paths. It fixes the sampler units as image 0, previous result 1 and LUT 2, and
     * leaves this program in use.
     */
    private final FilterShaderProgram createShaderProgram(int mProgramId) {
        FilterShaderProgram filterShaderProgram = new FilterShaderProgram();
        filterShaderProgram.setMPositionHandler(GLES20.glGetAttribLocation(mProgramId, "position"));
        filterShaderProgram.setMTextureCoordinateHandler(GLES20.glGetAttribLocation(mProgramId, "inputTextureCoordinate"));
        filterShaderProgram.setMImageTextureHandler(GLES20.glGetUniformLocation(mProgramId, "inputImageTexture"));
        filterShaderProgram.setMBlurImageTextureHandler(GLES20.glGetUniformLocation(mProgramId, "inputImageTextureLast"));
        filterShaderProgram.setMLutTextureHandler(GLES20.glGetUniformLocation(mProgramId, "inputImageTextureLookup"));
        filterShaderProgram.setMProgramId(mProgramId);

        if (debugEnabled) Log.d("RainbowPhantomFilter", Intrinsics.stringPlus("resParentPath:", (Object) resParentPath));

        // Paths are listed for every program, but the LUT is only loaded while lutTexture is -1,
        // so the second program reuses the texture loaded for the first.
        List<String> paths = FileSizeUtils.listImagePaths(resParentPath);
        if (lutTexture == -1 && paths != null && !paths.isEmpty()) {
            String lutPath = FileSizeUtils.findFirstImageMatching(paths, "filter_lut_rainbow_phantom");

            if (debugEnabled) Log.d("RainbowPhantomFilter", Intrinsics.stringPlus("findPath:", (Object) lutPath));

            // Once this stores an id other than -1, later programs and later frames skip the load.
            lutTexture = GlHelper.INSTANCE.loadTexture(lutPath, -1);
        }

        // glUniform1i applies to the program in use, hence glUseProgram first; these units match
        // the glActiveTexture units that drawPass binds.
        GLES20.glUseProgram(filterShaderProgram.getMProgramId());
        GLES20.glUniform1i(filterShaderProgram.getMImageTextureHandler(), 0);
        GLES20.glUniform1i(filterShaderProgram.getMBlurImageTextureHandler(), 1);
        GLES20.glUniform1i(filterShaderProgram.getMLutTextureHandler(), 2);
        return filterShaderProgram;
    }

    @Override
    public void onInit() {

        // Each float takes 4 bytes, and direct native-order storage is what glVertexAttribPointer
        // can read from Java.
        FloatBuffer vertexData = ByteBuffer.allocateDirect(QuadCoords.vertexCoords().length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        Intrinsics.checkNotNullExpressionValue(vertexData, "allocateDirect(VERTEX_CO\u2026         .asFloatBuffer()");
        vertexBuffer = vertexData;

        if (vertexData == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mVertexBuffer");
            vertexData = null;
        }

        vertexData.put(QuadCoords.vertexCoords());

        FloatBuffer vertices = vertexBuffer;
        if (vertices == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mVertexBuffer");
            vertices = null;
        }
        // Rewind after put so GL reads from the first coordinate; drawPass rewinds again before
        // every use.
        vertices.position(0);

        FloatBuffer reverseData = ByteBuffer.allocateDirect(QuadCoords.textureCoordsReverse().length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        Intrinsics.checkNotNullExpressionValue(reverseData, "allocateDirect(TEXTURE_C\u2026         .asFloatBuffer()");
        textureBufferReverse = reverseData;

        if (textureBufferReverse == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTextureBufferReverse");
            reverseData = null;
        }

        reverseData.put(QuadCoords.textureCoordsReverse());

        if (textureBufferReverse == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTextureBufferReverse");
            reverseData = null;
        }

        reverseData.position(0);

        FloatBuffer normalData = ByteBuffer.allocateDirect(QuadCoords.textureCoordsNormal().length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        Intrinsics.checkNotNullExpressionValue(normalData, "allocateDirect(TEXTURE_C\u2026         .asFloatBuffer()");

        textureBufferNormal = normalData;

        if (textureBufferNormal == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTextureBufferNormal");
            normalData = null;
        }

        normalData.put(QuadCoords.textureCoordsNormal());

        if (textureBufferNormal == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTextureBufferNormal");
            normalData = null;
        }

        normalData.position(0);

    }

    @Override
    public void onPreloadResources() {
        // Builds the programs ahead of the first frame; the result is ignored, because onRender
        // retries if this failed.
        prepareShaderPrograms();
    }

    @Override
    public void onRender(NvsCustomVideoFx.RenderContext ctx) {
        // Skips the frame when no programs could be built.
        if (!prepareShaderPrograms()) return;
        if (ctx == null) return;

        int[] savedFramebuffer = defaultFramebuffer;
        // Saves the framebuffer the host has bound on the first call; because 0 also marks
        // not-yet-queried, a host that binds 0 causes a query on every frame.
        if (savedFramebuffer[0] == 0) GLES20.glGetIntegerv('\u8ca6', IntBuffer.wrap(savedFramebuffer));

        FilterShaderProgram[] currentPrograms = programs;
        if (currentPrograms == null) return;

        // Pass 1 draws into the output texture attached to the saved framebuffer, with the
        // offscreen texture as the previous result. On the very first frame textureIds[0] is still
        // 0, so drawPass points that sampler at unit 0, the input, instead.
        GLES20.glBindFramebuffer('\u8d40', defaultFramebuffer[0]);
        drawPass(ctx, currentPrograms[0], ctx.inputVideoFrame.texId, textureIds[0], lutTexture, ctx.outputVideoFrame.texId);

        int[] framebuffers = framebufferIds;
        // The offscreen target is created after pass 1 on the first render, sized to that frame's
        // output; it is only recreated after onCleanup releases it.
        if (framebuffers[0] == 0) createFramebuffer(ctx, framebuffers, textureIds);

        // Pass 2 copies the output into the offscreen texture with program 1 and blur id 0, so the
        // next frame's pass 1 can sample this result.
        GLES20.glBindFramebuffer('\u8d40', framebufferIds[0]);
        drawPass(ctx, currentPrograms[1], ctx.outputVideoFrame.texId, 0, lutTexture, textureIds[0]);
        // Rebinds the saved framebuffer before control returns to the host.
        GLES20.glBindFramebuffer('\u8d40', defaultFramebuffer[0]);
    }

    /**
     * Draws one full-screen quad into outTextureId, attaching it to whichever framebuffer is bound
     * and detaching it afterwards. A blurTextureId of 0 or less makes the previous-result sampler
     * read unit 0 instead of binding a texture on unit 1. Returns without drawing when the program
     * id is 0.
     */
    private final void drawPass(NvsCustomVideoFx.RenderContext ctx, FilterShaderProgram filterShaderProgram, int textureId, int blurTextureId, int mLutTexture, int outTextureId) {
        if (filterShaderProgram.getMProgramId() == 0) return;
        GLES20.glBindTexture('\u0de1', outTextureId);
        GLES20.glTexParameteri('\u0de1', '\u2801', '\u2600');
        GLES20.glTexParameteri('\u0de1', '\u2800', '\u2600');
        GLES20.glFramebufferTexture2D('\u8d40', '\u8ce0', '\u0de1', outTextureId, 0);
        // The viewport follows the current output frame size in both passes, including pass 2,
        // whose target was allocated with the first frame's size.
        GLES20.glViewport(0, 0, ctx.outputVideoFrame.width, ctx.outputVideoFrame.height);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear('\u4000');
        GLES20.glUseProgram(filterShaderProgram.getMProgramId());
        if (blurTextureId > 0) {
            GLES20.glActiveTexture('\u84c1');
            GLES20.glBindTexture('\u0de1', blurTextureId);
            GLES20.glTexParameteri('\u0de1', '\u2801', '\u2600');
            GLES20.glTexParameteri('\u0de1', '\u2800', '\u2600');
            GLES20.glUniform1i(filterShaderProgram.getMBlurImageTextureHandler(), 1);
        } else {
            GLES20.glUniform1i(filterShaderProgram.getMBlurImageTextureHandler(), 0);
        }
        GLES20.glActiveTexture('\u84c2');
        GLES20.glBindTexture('\u0de1', mLutTexture);
        GLES20.glTexParameteri('\u0de1', '\u2801', '\u2600');
        GLES20.glTexParameteri('\u0de1', '\u2800', '\u2600');
        GLES20.glUniform1i(filterShaderProgram.getMLutTextureHandler(), 2);
        // The input texture is bound last, which leaves unit 0 active after the call.
        GLES20.glActiveTexture('\u84c0');
        GLES20.glBindTexture('\u0de1', textureId);
        GLES20.glTexParameteri('\u0de1', '\u2801', '\u2600');
        GLES20.glTexParameteri('\u0de1', '\u2800', '\u2600');
        FloatBuffer vertices = vertexBuffer;
        if (vertices == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mVertexBuffer");
            vertices = null;
        }
        vertices.position(0);
        int mPositionHandler = filterShaderProgram.getMPositionHandler();
        FloatBuffer vertexPointer = vertexBuffer;
        if (vertexPointer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mVertexBuffer");
            vertexPointer = null;
        }
        GLES20.glVertexAttribPointer(mPositionHandler, 2, '\u1406', false, 0, vertexPointer);
        // Both passes choose coordinates by the input frame's flag, including pass 2, whose source
        // is the output texture.
        if (ctx.inputVideoFrame.isUpsideDownTexture) {
            FloatBuffer reverseCoords = textureBufferReverse;
            if (reverseCoords == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mTextureBufferReverse");
                reverseCoords = null;
            }
            reverseCoords.position(0);
            int mTextureCoordinateHandler = filterShaderProgram.getMTextureCoordinateHandler();
            FloatBuffer reversePointer = textureBufferReverse;
            if (reversePointer == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mTextureBufferReverse");
                reversePointer = null;
            }
            GLES20.glVertexAttribPointer(mTextureCoordinateHandler, 2, '\u1406', false, 0, reversePointer);
        } else {
            FloatBuffer normalCoords = textureBufferNormal;
            if (normalCoords == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mTextureBufferNormal");
                normalCoords = null;
            }
            normalCoords.position(0);
            int mTextureCoordinateHandler = filterShaderProgram.getMTextureCoordinateHandler();
            FloatBuffer normalPointer = textureBufferNormal;
            if (normalPointer == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mTextureBufferNormal");
                normalPointer = null;
            }
            GLES20.glVertexAttribPointer(mTextureCoordinateHandler, 2, '\u1406', false, 0, normalPointer);
        }
        GLES20.glEnableVertexAttribArray(filterShaderProgram.getMPositionHandler());
        GLES20.glEnableVertexAttribArray(filterShaderProgram.getMTextureCoordinateHandler());
        // Four vertices drawn as a triangle strip cover the quad held in the two-component
        // buffers.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(filterShaderProgram.getMPositionHandler());
        GLES20.glDisableVertexAttribArray(filterShaderProgram.getMTextureCoordinateHandler());

        // 解绑FBO
        GLES20.glFramebufferTexture2D('\u8d40', '\u8ce0', '\u0de1', 0, 0);
    }

    /**
     * Generates one framebuffer and one texture, writing their ids into the given arrays, and
     * allocates the texture at the output frame's size with no initial data. It leaves the new
     * framebuffer bound with the texture attached; onRender rebinds right after.
     */
    private final void createFramebuffer(NvsCustomVideoFx.RenderContext ctx, int[] framebuffers, int[] textures) {
        GLES20.glGenFramebuffers(1, framebuffers, 0);
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture('\u0de1', textures[0]);
        GLES20.glTexImage2D('\u0de1', 0, '\u1908', ctx.outputVideoFrame.width, ctx.outputVideoFrame.height, 0, '\u1908', '\u1401', (Buffer) null);
        GLES20.glTexParameterf('\u0de1', '\u2800', '\u2601');
        GLES20.glTexParameterf('\u0de1', '\u2801', '\u2601');
        GLES20.glTexParameterf('\u0de1', '\u2802', '\u812f');
        GLES20.glTexParameterf('\u0de1', '\u2803', '\u812f');
        GLES20.glBindFramebuffer('\u8d40', framebuffers[0]);
        GLES20.glFramebufferTexture2D('\u8d40', '\u8ce0', '\u0de1', textures[0], 0);
    }

    @Override
    public void onCleanup() {
        FilterShaderProgram[] currentPrograms = programs;
        if (currentPrograms != null) {
            for (FilterShaderProgram filterShaderProgram : currentPrograms) {
                // Ids of 0 are skipped, since drawPass also treats 0 as no program.
                if (filterShaderProgram.getMProgramId() != 0) {
                    GLES20.glDeleteProgram(filterShaderProgram.getMProgramId());
                }
            }
        }

        // releaseFramebuffer zeroes both ids, so the next onRender creates a new offscreen target.
        releaseFramebuffer(framebufferIds, textureIds);
        if (lutTexture != -1) {
            GLES20.glDeleteTextures(1, new int[]{lutTexture}, 0);
            lutTexture = -1;
        }
        // defaultFramebuffer keeps its saved value, so it is not queried again after cleanup.
        GLES20.glBindFramebuffer('\u8d40', defaultFramebuffer[0]);
        // Nulling the array makes prepareShaderPrograms fetch new native programs on next use.
        programs = null;
    }

    /**
     * Does nothing while the framebuffer id is 0, so calling it before any render or twice in a
     * row has no effect.
     */
    private final void releaseFramebuffer(int[] framebuffers, int[] textures) {
        if (framebuffers[0] != 0) {
            // Unbinds the renderbuffer, framebuffer and texture before deleting, so no deleted
            // object stays bound.
            GLES20.glBindRenderbuffer('\u8d41', 0);
            GLES20.glBindFramebuffer('\u8d40', 0);
            GLES20.glDeleteFramebuffers(1, framebuffers, 0);
            GLES20.glBindTexture('\u0de1', 0);
            GLES20.glDeleteTextures(1, textures, 0);
            framebuffers[0] = 0;
            textures[0] = 0;
        }
    }


    static {
        // Loads the native library that supplies createNativeProgram, once when the class is
        // initialized.
        System.loadLibrary("template-filter");
    }

    /**
     * Returns the GL program ids to wrap; an empty array makes prepareShaderPrograms report
     * failure.
     */
    private final native int[] createNativeProgram();

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
