/*
 * Runs a three-pass OpenGL ES 2.0 video effect inside a custom video fx render callback, using
 * shader programs whose ids come from a native library. onInit fills the quad and
 * texture-coordinate buffers, and it must run before any frame because renderPass reads them.
 * onPreloadResources, or failing that the first onRender, builds the programs. Each onRender draws
 * the input frame into the output texture, copies that into a private offscreen texture, and then
 * combines the input frame with the offscreen texture back into the output. Programs, the
 * offscreen framebuffer and texture, and the captured default framebuffer stay in fields across
 * frames until onCleanup deletes the GL objects and zeroes their ids.
 */
package com.garrilia.story.filter.basic;

import android.opengl.GLES20;
import android.util.Log;

import com.meicam.sdk.NvsCustomVideoFx;
import com.garrilia.story.filter.data.FilterShaderProgram;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import story.presenter.BaseRenderer;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.QuadCoords;

public final class FadeInOpenFilter extends BaseRenderer {
    private static final String TAG = "FadeInOpen";
    public static final Companion Companion = new Companion(null);
    /**
     * When true, prepareShaderPrograms logs each program id after building them.
     */
    private static boolean debugEnabled = false;
    /**
     * Framebuffer that was bound on the first render. It is a one-element array so glGetIntegerv
     * can write into it, and 0 means not yet captured.
     */
    private int[] defaultFramebuffer;
    /**
     * Offscreen framebuffer id for the middle pass; 0 means not created, which both
     * initFramebuffer and releaseFramebuffer test.
     */
    private int[] framebufferIds;
    /**
     * Null or empty until built; onRender reads entries 0 to 2, so the native library has to
     * supply at least three ids.
     */
    private FilterShaderProgram[] shaderPrograms;
    private FloatBuffer textureBufferNormal;
    private FloatBuffer textureBufferReverse;
    /**
     * Color texture attached to the offscreen framebuffer; the middle pass writes it and the last
     * pass samples it on texture unit 1.
     */
    private int[] textureIds;
    private FloatBuffer vertexBuffer;

    /**
     * An empty array is taken by prepareShaderPrograms as not ready, and the call is retried on
     * the next attempt.
     */
    private native int[] createNativeProgram();

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    static {
        // Loads the native library when the class initializes so createNativeProgram can link; if
        // the library is absent, the class fails to load with an UnsatisfiedLinkError.
        System.loadLibrary("template-filter");
    }

    /**
     * All ids start at 0, meaning no offscreen framebuffer, no texture and no captured default
     * binding yet.
     */
    public FadeInOpenFilter() {
        this.framebufferIds = new int[1];
        this.textureIds = new int[1];
        this.defaultFramebuffer = new int[1];
    }

    // Builds the shader programs from the native library once; an empty result means they are not ready.
    private final boolean prepareShaderPrograms() {
        FilterShaderProgram[] currentPrograms = this.shaderPrograms;
        // Equivalent to shaderPrograms being null or empty, so a built set is reused and the
        // native call repeats only until it first returns ids.
        if (!((currentPrograms != null ? currentPrograms.length == 0 : true) ^ true)) {
            // Needs a current GL context on this thread, since createShaderProgram queries
            // locations from these ids straight away.
            int[] programIds = createNativeProgram();
            // True when no ids came back; the field stays unset so the next call tries again.
            if (!(programIds.length == 0 ? false : true)) {
                return false;
            }
            FilterShaderProgram[] programs = new FilterShaderProgram[programIds.length];
            for (int index = 0; index < programIds.length; index++) {
                programs[index] = createShaderProgram(programIds[index]);
            }
            this.shaderPrograms = programs;
            // Logging is the only difference between the branches; both return true.
            if (debugEnabled && programs != null) {
                for (FilterShaderProgram p : programs) {
                    Log.d(TAG, Intrinsics.stringPlus(" prepareShaderProgram id:", Integer.valueOf(p.getMProgramId())));
                }
                return true;
            }
            return true;
        }
        return true;
    }

    /**
     * Looks up attribute and uniform locations by name; a name the shader lacks yields -1, and GL
     * ignores uniform writes to location -1.
     */
    private final FilterShaderProgram createShaderProgram(int program) {
        FilterShaderProgram s = new FilterShaderProgram();
        s.setMPositionHandler(GLES20.glGetAttribLocation(program, "position"));
        s.setMTextureCoordinateHandler(GLES20.glGetAttribLocation(program, "inputTextureCoordinate"));
        s.setMTextureWidthHandler(GLES20.glGetUniformLocation(program, "textureWidth"));
        s.setMTextureHeightHandler(GLES20.glGetUniformLocation(program, "textureHeight"));
        s.setMTimerHandler(GLES20.glGetUniformLocation(program, "timer"));
        s.setMProgressHandler(GLES20.glGetUniformLocation(program, "progress"));
        s.setMDurationHandler(GLES20.glGetUniformLocation(program, "duration"));
        s.setMBaseTexWidthHandler(GLES20.glGetUniformLocation(program, "baseTexWidth"));
        s.setMBaseTexHeightHandler(GLES20.glGetUniformLocation(program, "baseTexHeight"));
        s.setMImageTextureHandler(GLES20.glGetUniformLocation(program, "inputImageTexture"));
        s.setMBlurImageTextureHandler(GLES20.glGetUniformLocation(program, "blurImageTexture"));
        s.setMProgramId(program);
        // Sampler uniforms are program state, so setting them once here to units 0 and 1 holds for
        // every later draw; glUseProgram must come first so glUniform1i targets this program.
        GLES20.glUseProgram(s.getMProgramId());
        GLES20.glUniform1i(s.getMImageTextureHandler(), 0);
        GLES20.glUniform1i(s.getMBlurImageTextureHandler(), 1);
        return s;
    }

    @Override
    public void onInit() {
        // Direct buffers in native byte order, 4 bytes per float, as glVertexAttribPointer reads
        // native memory; put advances the position, so each buffer is rewound to 0.
        this.vertexBuffer = ByteBuffer.allocateDirect(QuadCoords.vertexCoords().length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        FloatBuffer vertex = this.vertexBuffer;
        if (vertex == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mVertexBuffer");
            vertex = null;
        }
        vertex.put(QuadCoords.vertexCoords());
        vertex.position(0);
        // Flipped texture coordinates, chosen in renderPass when the input frame is upside down.
        this.textureBufferReverse = ByteBuffer.allocateDirect(QuadCoords.textureCoordsReverse().length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        FloatBuffer reverse = this.textureBufferReverse;
        if (reverse == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTextureBufferReverse");
            reverse = null;
        }
        reverse.put(QuadCoords.textureCoordsReverse());
        reverse.position(0);
        // Unflipped coordinates, used for upright input frames.
        this.textureBufferNormal = ByteBuffer.allocateDirect(QuadCoords.textureCoordsNormal().length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        FloatBuffer normal = this.textureBufferNormal;
        if (normal == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTextureBufferNormal");
            normal = null;
        }
        normal.put(QuadCoords.textureCoordsNormal());
        normal.position(0);
    }

    @Override
    public void onPreloadResources() {
        // Builds programs ahead of the first frame; if that yields nothing, onRender tries again.
        prepareShaderPrograms();
    }

    @Override
    public void onRender(NvsCustomVideoFx.RenderContext renderContext) {
        // Skips the frame when no programs exist yet or the context is null, leaving the output
        // texture untouched.
        if (prepareShaderPrograms() && renderContext != null) {
            // Records whatever framebuffer is bound on the first render, for reuse in passes 0 and
            // 2; while it reads 0 the query repeats every frame.
            if (this.defaultFramebuffer[0] == 0) {
                GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, IntBuffer.wrap(this.defaultFramebuffer));
            }
            // Creates the offscreen framebuffer and texture once, sized to this frame's output;
            // frames of another size later keep the first size.
            initFramebuffer(renderContext, this.framebufferIds, this.textureIds);
            FilterShaderProgram[] shaderPrograms = this.shaderPrograms;
            if (shaderPrograms == null) {
                return;
            }
            // Pass 0 draws the input frame into the output texture attached to the default
            // framebuffer, with -1 passed as the second texture.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.defaultFramebuffer[0]);
            renderPass(renderContext, shaderPrograms[0], renderContext.inputVideoFrame.texId, -1, renderContext.outputVideoFrame.texId);
            // Pass 1 reads the output of pass 0 and writes the offscreen texture.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferIds[0]);
            renderPass(renderContext, shaderPrograms[1], renderContext.outputVideoFrame.texId, -1, this.textureIds[0]);
            // Pass 2 samples the original input on unit 0 and the pass 1 result on unit 1; it
            // clears and overwrites what pass 0 left in the output texture.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.defaultFramebuffer[0]);
            renderPass(renderContext, shaderPrograms[2], renderContext.inputVideoFrame.texId, this.textureIds[0], renderContext.outputVideoFrame.texId);
        }
    }

    /**
     * Attaches outputTexture to whichever framebuffer is bound, clears it to opaque black and
     * draws one quad with the program, so the caller must bind the framebuffer first. A program id
     * of 0 skips the pass without clearing.
     */
    private final void renderPass(NvsCustomVideoFx.RenderContext context, FilterShaderProgram program, int inputTexture, int blurTexture, int outputTexture) {
        if (program.getMProgramId() == 0) {
            return;
        }
        // Nearest filtering is set on the target here and on both inputs below, so texels are read
        // without blending.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, outputTexture);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, outputTexture, 0);
        // The viewport follows the output size, while the size uniforms below come from the input
        // frame.
        GLES20.glViewport(0, 0, context.outputVideoFrame.width, context.outputVideoFrame.height);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program.getMProgramId());
        GLES20.glUniform1i(program.getMTextureWidthHandler(), context.inputVideoFrame.width);
        GLES20.glUniform1i(program.getMTextureHeightHandler(), context.inputVideoFrame.height);
        // Elapsed and total effect time, each divided by 1,000,000: with start 0, end 2,000,000
        // and time 500,000, timer is 0.5, duration 2.0 and progress 0.25.
        GLES20.glUniform1f(program.getMTimerHandler(), ((context.effectTime - context.effectStartTime) / 1000.0f) / 1000.0f);
        GLES20.glUniform1f(program.getMDurationHandler(), ((context.effectEndTime - context.effectStartTime) / 1000.0f) / 1000.0f);
        // Multiplying by 1.0f makes this a floating-point division of elapsed time by total time.
        float progress = ((context.effectTime - context.effectStartTime) * 1.0f) / (context.effectEndTime - context.effectStartTime);
        GLES20.glUniform1f(program.getMProgressHandler(), progress);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, blurTexture);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        // Unit 0 is made active again so later texture binds, such as the next pass binding its
        // output, leave the unit 1 texture alone.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        FloatBuffer vertex = this.vertexBuffer;
        FloatBuffer textureBuffer = null;
        if (vertex == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mVertexBuffer");
            vertex = null;
        }
        vertex.position(0);
        // Two floats per vertex, tightly packed (stride 0), read from position 0.
        GLES20.glVertexAttribPointer(program.getMPositionHandler(), 2, GLES20.GL_FLOAT, false, 0, vertex);
        // Upside-down input frames take the flipped coordinates so the sampled image is turned
        // back over.
        if (context.inputVideoFrame.isUpsideDownTexture) {
            FloatBuffer reverse = this.textureBufferReverse;
            if (reverse == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mTextureBufferReverse");
                reverse = null;
            }
            reverse.position(0);
            int mTextureCoordinateHandler = program.getMTextureCoordinateHandler();
            FloatBuffer reverseBuffer = this.textureBufferReverse;
            if (reverseBuffer == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mTextureBufferReverse");
            } else {
                textureBuffer = reverseBuffer;
            }
            GLES20.glVertexAttribPointer(mTextureCoordinateHandler, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        } else {
            FloatBuffer normal = this.textureBufferNormal;
            if (normal == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mTextureBufferNormal");
                normal = null;
            }
            normal.position(0);
            int mTextureCoordinateHandler2 = program.getMTextureCoordinateHandler();
            FloatBuffer normalBuffer = this.textureBufferNormal;
            if (normalBuffer == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mTextureBufferNormal");
            } else {
                textureBuffer = normalBuffer;
            }
            GLES20.glVertexAttribPointer(mTextureCoordinateHandler2, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        }
        GLES20.glEnableVertexAttribArray(program.getMPositionHandler());
        GLES20.glEnableVertexAttribArray(program.getMTextureCoordinateHandler());
        // Four vertices drawn as a triangle strip form one quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(program.getMPositionHandler());
        GLES20.glDisableVertexAttribArray(program.getMTextureCoordinateHandler());
        // Detaches the output texture so the framebuffer stops writing to it once the pass ends.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
    }

    /**
     * Does nothing once framebufferIds[0] is non-zero. Otherwise it allocates an RGBA texture at
     * the output size with no initial data, linear filtering and edge clamping, and attaches it to
     * a new framebuffer. That framebuffer is left bound, and onRender rebinds as it needs.
     */
    private final void initFramebuffer(NvsCustomVideoFx.RenderContext renderContext, int[] framebufferIds, int[] textureIds) {
        if (framebufferIds[0] == 0) {
            GLES20.glGenFramebuffers(1, framebufferIds, 0);
            GLES20.glGenTextures(1, textureIds, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, renderContext.outputVideoFrame.width, renderContext.outputVideoFrame.height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferIds[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureIds[0], 0);
        }
    }

    @Override
    public void onCleanup() {
        // Deletes each built program with a non-zero id, then the offscreen objects. Setting
        // shaderPrograms to null makes the next prepareShaderPrograms rebuild from the native
        // library, while the captured default framebuffer is kept.
        FilterShaderProgram[] shaderPrograms = this.shaderPrograms;
        if (shaderPrograms != null) {
            for (FilterShaderProgram p : shaderPrograms) {
                if (p.getMProgramId() != 0) {
                    GLES20.glDeleteProgram(p.getMProgramId());
                }
            }
        }
        releaseFramebuffer(this.framebufferIds, this.textureIds);
        this.shaderPrograms = null;
    }

    /**
     * Unbinds before deleting, then zeroes both ids so a later render recreates them; the default
     * framebuffer is rebound if one was captured.
     */
    private final void releaseFramebuffer(int[] framebufferIds, int[] textureIds) {
        if (framebufferIds[0] == 0) {
            return;
        }
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glDeleteFramebuffers(1, framebufferIds, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glDeleteTextures(1, textureIds, 0);
        framebufferIds[0] = 0;
        textureIds[0] = 0;
        if (this.defaultFramebuffer[0] != 0) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.defaultFramebuffer[0]);
        }
    }
}
