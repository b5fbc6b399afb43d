/*
 * Renders a three-pass effect with shader programs whose ids come from the native
 * "template-filter" library. onInit fills client-side buffers with quad positions and two sets of
 * texture coordinates. onPreloadResources or the first onRender wraps each native program id with
 * its attribute and uniform locations. onRender remembers the host's framebuffer, creates one
 * offscreen framebuffer and texture, and draws each pass into a texture through renderPass,
 * feeding each result into the next pass. onCleanup deletes the programs, framebuffer and texture
 * and clears the state, so a later render builds them again.
 */
package com.garrilia.story.filter.basic;

import android.opengl.GLES20;
import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;
import com.garrilia.story.filter.data.FilterShaderProgram;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.BaseRenderer;
import story.presenter.QuadCoords;

public final class SoftLightFilter extends BaseRenderer {

    /**
     * Quad positions, two floats per vertex; filled in onInit and read by every pass.
     */
    private FloatBuffer vertexBuffer;

    /**
     * Texture coordinates used when the input frame is not flagged as upside down.
     */
    private FloatBuffer textureBufferNormal;

    /**
     * Texture coordinates used when the input frame's isUpsideDownTexture flag is set.
     */
    private FloatBuffer textureBufferReverse;

    /**
     * Null or empty until prepareShaderPrograms builds it, and null again after onCleanup;
     * onRender indexes entries 0, 1 and 2, so the native side must supply at least three programs.
     */
    private FilterShaderProgram[] programs;

    /**
     * One-element arrays so glGen and glDelete calls can write the names in place; 0 means not
     * created, which initFramebuffer and releaseFramebuffer both test.
     */
    private int[] frameBufferIds = new int[1];

    private int[] textureIds = new int[1];

    /**
     * Framebuffer the host had bound when rendering first ran; 0 means not captured, so the query
     * repeats on each frame while the value read back is 0.
     */
    private int[] savedFramebuffer = new int[1];

    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    private static boolean debugEnabled;

    private final native int[] createNativeProgram();

    /**
     * Builds programs lazily: once a non-empty array exists it returns true without calling native
     * code; it returns false only when the native call yields no ids, and onRender then draws
     * nothing.
     */
    private boolean prepareShaderPrograms() {
        FilterShaderProgram[] filterShaderProgramArr = this.programs;
        if (filterShaderProgramArr == null || filterShaderProgramArr.length == 0) {
            int[] programIds = createNativeProgram();
            if (programIds.length == 0) {
                return false;
            }
            int length = programIds.length;
            FilterShaderProgram[] newPrograms = new FilterShaderProgram[length];
            for (int i = 0; i < length; i++) {
                newPrograms[i] = createShaderProgram(programIds[i]);
            }
            this.programs = newPrograms;
            if (debugEnabled && newPrograms != null) {
                int length2 = newPrograms.length;
                for (int i2 = 0; i2 < length2; i2++) {
                    Log.d("BaseMoreRender", Intrinsics.stringPlus(" prepareShaderProgram id:", (Object) Integer.valueOf(newPrograms[i2].getMProgramId())));
                }
            }
        }
        return true;
    }

    /**
     * Also makes the program current and points the "inputImageTexture" sampler at unit 0 and
     * "blurImageTexture" at unit 1; sampler values persist in the program, so renderPass only has
     * to bind textures to those units. Names the shader lacks come back as -1.
     */
    private FilterShaderProgram createShaderProgram(int programId) {
        FilterShaderProgram filterShaderProgram = new FilterShaderProgram();
        filterShaderProgram.setMPositionHandler(GLES20.glGetAttribLocation(programId, "position"));
        filterShaderProgram.setMTextureCoordinateHandler(GLES20.glGetAttribLocation(programId, "inputTextureCoordinate"));
        filterShaderProgram.setMTextureWidthHandler(GLES20.glGetUniformLocation(programId, "textureWidth"));
        filterShaderProgram.setMTextureHeightHandler(GLES20.glGetUniformLocation(programId, "textureHeight"));
        filterShaderProgram.setMTimerHandler(GLES20.glGetUniformLocation(programId, "timer"));
        filterShaderProgram.setMProgressHandler(GLES20.glGetUniformLocation(programId, "progress"));
        filterShaderProgram.setMDurationHandler(GLES20.glGetUniformLocation(programId, "duration"));
        filterShaderProgram.setMBaseTexWidthHandler(GLES20.glGetUniformLocation(programId, "baseTexWidth"));
        filterShaderProgram.setMBaseTexHeightHandler(GLES20.glGetUniformLocation(programId, "baseTexHeight"));
        filterShaderProgram.setMImageTextureHandler(GLES20.glGetUniformLocation(programId, "inputImageTexture"));
        filterShaderProgram.setMBlurImageTextureHandler(GLES20.glGetUniformLocation(programId, "blurImageTexture"));
        filterShaderProgram.setMProgramId(programId);
        GLES20.glUseProgram(filterShaderProgram.getMProgramId());
        GLES20.glUniform1i(filterShaderProgram.getMImageTextureHandler(), 0);
        GLES20.glUniform1i(filterShaderProgram.getMBlurImageTextureHandler(), 1);
        return filterShaderProgram;
    }

    @Override
    public void onInit() {
        // Direct buffers in native byte order, 4 bytes per float, because glVertexAttribPointer
        // reads these from client memory on each draw.
        FloatBuffer vertices = ByteBuffer.allocateDirect(QuadCoords.getVertexCoords().length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        Intrinsics.checkNotNullExpressionValue(vertices, "allocateDirect(VERTEX_CO…         .asFloatBuffer()");
        this.vertexBuffer = vertices;
        FloatBuffer normalResult = null;
        if (vertices == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mVertexBuffer");
            vertices = null;
        }
        vertices.put(QuadCoords.getVertexCoords());
        FloatBuffer currentVertices = this.vertexBuffer;
        if (currentVertices == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mVertexBuffer");
            currentVertices = null;
        }
        // put advances the buffer position, so it is rewound to 0 for GL to read from the first
        // float; the same applies to the two coordinate buffers below.
        currentVertices.position(0);
        FloatBuffer reverseCoords = ByteBuffer.allocateDirect(QuadCoords.getTextureCoordsReverse().length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        Intrinsics.checkNotNullExpressionValue(reverseCoords, "allocateDirect(TEXTURE_C…         .asFloatBuffer()");
        this.textureBufferReverse = reverseCoords;
        if (reverseCoords == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTextureBufferReverse");
            reverseCoords = null;
        }
        reverseCoords.put(QuadCoords.getTextureCoordsReverse());
        FloatBuffer currentReverse = this.textureBufferReverse;
        if (currentReverse == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTextureBufferReverse");
            currentReverse = null;
        }
        currentReverse.position(0);
        FloatBuffer normalCoords = ByteBuffer.allocateDirect(QuadCoords.getTextureCoordsNormal().length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        Intrinsics.checkNotNullExpressionValue(normalCoords, "allocateDirect(TEXTURE_C…         .asFloatBuffer()");
        this.textureBufferNormal = normalCoords;
        if (normalCoords == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTextureBufferNormal");
            normalCoords = null;
        }
        normalCoords.put(QuadCoords.getTextureCoordsNormal());
        FloatBuffer currentNormal = this.textureBufferNormal;
        if (currentNormal == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTextureBufferNormal");
        } else {
            normalResult = currentNormal;
        }
        normalResult.position(0);
    }

    @Override
    public void onPreloadResources() {
        // Builds the programs ahead of the first frame; onRender calls the same method, so either
        // order gives the same result.
        prepareShaderPrograms();
    }

    @Override
    public void onRender(NvsCustomVideoFx.RenderContext renderContext) {
        // Skips drawing entirely when no programs could be made or no context is given.
        if (prepareShaderPrograms()) {
            if (renderContext != null) {
                int[] saved = this.savedFramebuffer;
                // Captured once, so passes 1 and 3 attach their output to the host's framebuffer
                // rather than to the offscreen one.
                if (saved[0] == 0) {
                    GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, IntBuffer.wrap(saved));
                }
                // Creates the offscreen framebuffer and texture on the first frame only, leaving
                // them bound; the explicit binds below choose the target for each pass.
                initFramebuffer(renderContext, this.frameBufferIds, this.textureIds);
                FilterShaderProgram[] filterShaderProgramArr = this.programs;
                if (filterShaderProgramArr != null) {
                    // Pass 1 draws into the output texture, pass 2 copies it into the offscreen texture,
                    // pass 3 combines the input with the offscreen result into the output
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.savedFramebuffer[0]);
                    // renderPass attaches its output texture to whichever framebuffer is bound, so
                    // the bind before each call decides where that pass writes.
                    renderPass(renderContext, filterShaderProgramArr[0], renderContext.inputVideoFrame.texId, -1, renderContext.outputVideoFrame.texId);
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.frameBufferIds[0]);
                    // Pass 3 draws into the output texture, so it reads pass 1's result from this
                    // offscreen copy rather than from the texture it is writing.
                    renderPass(renderContext, filterShaderProgramArr[1], renderContext.outputVideoFrame.texId, -1, this.textureIds[0]);
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.savedFramebuffer[0]);
                    renderPass(renderContext, filterShaderProgramArr[2], renderContext.inputVideoFrame.texId, this.textureIds[0], renderContext.outputVideoFrame.texId);
                }
            }
        }
    }

    private final void renderPass(NvsCustomVideoFx.RenderContext renderContext, FilterShaderProgram filterShaderProgram, int inputTexture, int secondTexture, int outputTexture) {
        // A program id of 0 skips the pass and leaves its target untouched.
        if (filterShaderProgram.getMProgramId() != 0) {
            // Nearest filtering is set on the output texture as well, because a later pass samples
            // it as an input.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, outputTexture);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, outputTexture, 0);
            // The viewport always follows the output frame size, while textureWidth and
            // textureHeight below report the input frame size.
            GLES20.glViewport(0, 0, renderContext.outputVideoFrame.width, renderContext.outputVideoFrame.height);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glUseProgram(filterShaderProgram.getMProgramId());
            GLES20.glUniform1i(filterShaderProgram.getMTextureWidthHandler(), renderContext.inputVideoFrame.width);
            GLES20.glUniform1i(filterShaderProgram.getMTextureHeightHandler(), renderContext.inputVideoFrame.height);
            // All three come from microsecond times: start 0, end 2,000,000 and time 500,000 give
            // timer 0.5 s, duration 2.0 s and progress 0.25.
            GLES20.glUniform1f(filterShaderProgram.getMTimerHandler(), (((float) (renderContext.effectTime - renderContext.effectStartTime)) / 1000.0f) / 1000.0f);
            GLES20.glUniform1f(filterShaderProgram.getMDurationHandler(), (((float) (renderContext.effectEndTime - renderContext.effectStartTime)) / 1000.0f) / 1000.0f);
            GLES20.glUniform1f(filterShaderProgram.getMProgressHandler(), (((float) (renderContext.effectTime - renderContext.effectStartTime)) * 1.0f) / ((float) (renderContext.effectEndTime - renderContext.effectStartTime)));
            // The input goes on unit 0 and the second texture on unit 1, matching the sampler
            // units set in createShaderProgram; unit 0 is left active afterwards.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, secondTexture);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            FloatBuffer vertices = this.vertexBuffer;
            FloatBuffer coords = null;
            if (vertices == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mVertexBuffer");
                vertices = null;
            }
            vertices.position(0);
            int mPositionHandler = filterShaderProgram.getMPositionHandler();
            FloatBuffer positionBuffer = this.vertexBuffer;
            if (positionBuffer == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mVertexBuffer");
                positionBuffer = null;
            }
            // Two floats per vertex, tightly packed with stride 0; the buffer is rewound first
            // because GL reads from its current position.
            GLES20.glVertexAttribPointer(mPositionHandler, 2, GLES20.GL_FLOAT, false, 0, (Buffer) positionBuffer);
            // The choice between reversed and normal texture coordinates is made in each pass from
            // the input frame's flag.
            if (renderContext.inputVideoFrame.isUpsideDownTexture) {
                FloatBuffer reverse = this.textureBufferReverse;
                if (reverse == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mTextureBufferReverse");
                    reverse = null;
                }
                reverse.position(0);
                int mTextureCoordinateHandler = filterShaderProgram.getMTextureCoordinateHandler();
                FloatBuffer reverseCoords = this.textureBufferReverse;
                if (reverseCoords == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mTextureBufferReverse");
                } else {
                    coords = reverseCoords;
                }
                GLES20.glVertexAttribPointer(mTextureCoordinateHandler, 2, GLES20.GL_FLOAT, false, 0, (Buffer) coords);
            } else {
                FloatBuffer normal = this.textureBufferNormal;
                if (normal == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mTextureBufferNormal");
                    normal = null;
                }
                normal.position(0);
                int mTextureCoordinateHandler = filterShaderProgram.getMTextureCoordinateHandler();
                FloatBuffer normalCoords = this.textureBufferNormal;
                if (normalCoords == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mTextureBufferNormal");
                } else {
                    coords = normalCoords;
                }
                GLES20.glVertexAttribPointer(mTextureCoordinateHandler, 2, GLES20.GL_FLOAT, false, 0, (Buffer) coords);
            }
            GLES20.glEnableVertexAttribArray(filterShaderProgram.getMPositionHandler());
            GLES20.glEnableVertexAttribArray(filterShaderProgram.getMTextureCoordinateHandler());
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            // After the draw, the attributes are disabled and the texture is detached from the
            // bound framebuffer, so no pass leaves its target attached when the next bind happens.
            GLES20.glDisableVertexAttribArray(filterShaderProgram.getMPositionHandler());
            GLES20.glDisableVertexAttribArray(filterShaderProgram.getMTextureCoordinateHandler());
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
        }
    }

    private final void initFramebuffer(NvsCustomVideoFx.RenderContext renderContext, int[] framebuffers, int[] textures) {
        // Runs only while no framebuffer exists, so the texture keeps the output size of the frame
        // it was created for until releaseFramebuffer zeroes the ids.
        if (framebuffers[0] == 0) {
            GLES20.glGenFramebuffers(1, framebuffers, 0);
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            // Null data only allocates storage; the passes fill it by drawing.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, renderContext.outputVideoFrame.width, renderContext.outputVideoFrame.height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, (Buffer) null);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, (float) GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, (float) GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, (float) GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, (float) GLES20.GL_CLAMP_TO_EDGE);
            // Attaches the new texture to the new framebuffer; renderPass attaches textureIds[0]
            // again before pass 2.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textures[0], 0);
        }
    }

    @Override
    public void onCleanup() {
        // Programs with id 0 are skipped; programs is then set to null so prepareShaderPrograms
        // asks native code for new ones on the next render.
        FilterShaderProgram[] filterShaderProgramArr = this.programs;
        if (filterShaderProgramArr != null) {
            for (FilterShaderProgram filterShaderProgram : filterShaderProgramArr) {
                if (filterShaderProgram.getMProgramId() != 0) {
                    GLES20.glDeleteProgram(filterShaderProgram.getMProgramId());
                }
            }
        }
        releaseFramebuffer(this.frameBufferIds, this.textureIds);
        this.programs = null;
    }

    private final void releaseFramebuffer(int[] framebuffers, int[] textures) {
        // Does nothing when no framebuffer was created.
        if (framebuffers[0] != 0) {
            // Unbinds before deleting, then zeroes the ids so the next onRender makes
            // initFramebuffer create them again.
            GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glDeleteFramebuffers(1, framebuffers, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glDeleteTextures(1, textures, 0);
            framebuffers[0] = 0;
            textures[0] = 0;
            int[] saved = this.savedFramebuffer;
            // Rebinds the host's framebuffer if one was captured; savedFramebuffer itself keeps
            // its value.
            if (saved[0] != 0) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, saved[0]);
            }
        }
    }

    static {
        // Loads the native library that supplies createNativeProgram; this runs when the class
        // loads, before any instance can call it.
        System.loadLibrary("template-filter");
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
