/*
 * Renders a three-pass glitch transition between an outgoing and an incoming video frame through
 * the Meicam custom transition hook. onRender first makes sure all three shader programs exist,
 * then draws pass one (the outgoing frame cut into horizontally shifted slices that grow with
 * progress) into a first offscreen texture. Pass two (the incoming frame with slices that shrink
 * as progress rises) goes into a second offscreen texture. Pass three switches between those two
 * textures at half progress and writes into the framebuffer that was bound when rendering first
 * ran. Programs, framebuffers, textures and the saved binding persist across frames until
 * onCleanup. onInit must run before any onRender, because drawTransition fills the vertex buffer
 * that onInit allocates.
 */
package story.presenter;

import android.opengl.GLES20;
import android.util.Log;

import com.meicam.sdk.NvsCustomVideoTransition;
import com.garrilia.story.transition.ShaderProgram;
import com.garrilia.story.transition.TransitionRenderer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 抖动转场，分三遍渲染
 */

public final class GlitchTransition2 extends TransitionRenderer {

    /**
     * Companion has only constructors and holds no state.
     */
    public static final Companion companion = new Companion(null);
    /**
     * Scratch array of 4 vertices times 6 floats each: clip-space x,y, then the incoming texture
     * u,v, then the outgoing texture u,v. drawTransition rewrites it on every draw.
     */
    private final float[] vertexData = new float[24];
    /**
     * Framebuffer and colour texture for pass one; an id of 0 means not yet created, which is what
     * initFramebuffer and deleteFramebufferAndTexture test.
     */
    private int[] firstFramebuffer = new int[1];
    private int[] firstTexture = new int[1];
    /**
     * Direct, native-order buffer created in onInit and set to null in onCleanup;
     * glVertexAttribPointer reads the vertex data from it.
     */
    private FloatBuffer vertexBuffer;

    /**
     * Programs built from shaderSources in the same order; the position of each program in this
     * list decides which pass it renders in onRender.
     */
    private ArrayList<ShaderProgram> transitions = new ArrayList<ShaderProgram>(3);

    /**
     * Pass one samples goingSampler with amount = 0.8 * progress; slices stop when i > 10 *
     * amount, so at progress 0.5 (amount 0.4) slices i = 0..4 run, each shifted by up to ±0.2 in
     * x. Pass two does the same on inComingsampler with amount = 0.8 * (1 - progress); at progress
     * 1 the amount is 0 and the offset range is zero, so the frame is unchanged. Pass three
     * outputs goingSampler below progress 0.5 and inComingsampler from 0.5 on.
     */
    private List<String> shaderSources = Arrays.asList("\n        precision highp float;\n        uniform sampler2D inComingsampler;\n        uniform sampler2D goingSampler;\n        uniform lowp float progress;\n        varying vec2 inCommingTexCoord;\n        varying vec2 outGoingTexCoord;\n        #define texCoord inCommingTexCoord\n        float random1d(float n) { return fract(sin(n) * 43758.5453); }\n        float random2d(vec2 n) {\n          return fract(sin(dot(n, vec2(12.9898, 4.1414))) * 43758.5453);\n        }\n        float randomRange(in vec2 seed, in float min, in float max) {\n          return min + random2d(seed) * (max - min);\n        }\n        float insideRange(float v, float bottom, float top) {\n          return step(bottom, v) - step(top, v);\n        }\n        float rand(vec2 co) {\n          return fract(sin(dot(co.xy, vec2(12.9898, 78.233))) * 43758.5453);\n        }\n        \n        void main() {\n          vec2 uv = texCoord;\n        \n          float iTime = clamp(progress, 0.0, 1.0);\n          float speed = 0.2 * iTime;\n          float amount = 0.8 * iTime;\n        \n          float sTime = floor(iTime * speed * 6.0 * 24.0);\n          vec3 inCol = texture2D(goingSampler, uv).rgb;\n          vec3 outCol = inCol;\n          float maxOffset = amount / 2.0;\n          vec2 uvOff;\n          for (float i = 0.0; i < 10.0; i += 1.0) {\n            if (i > 10.0 * amount) break;\n            float sliceY = random2d(vec2(sTime + amount, 2345.0 + float(i)));\n            float sliceH = random2d(vec2(sTime + amount, 9035.0 + float(i))) * 0.25;\n            float hOffset = randomRange(vec2(sTime + amount, 9625.0 + float(i)),\n                                        -maxOffset, maxOffset);\n            uvOff = uv;\n            uvOff.x += hOffset;\n            vec2 uvOff = fract(uvOff);\n            if (insideRange(uv.y, sliceY, fract(sliceY + sliceH)) == 1.0) {\n              outCol = texture2D(goingSampler, uvOff).rgb;\n            }\n          }\n          gl_FragColor = vec4(outCol, 1.0);\n        }\n\n        ", "\n        precision highp float;\n        uniform sampler2D inComingsampler;\n        uniform sampler2D goingSampler;\n        uniform lowp float progress;\n        varying vec2 inCommingTexCoord;\n        varying vec2 outGoingTexCoord;\n        #define texCoord inCommingTexCoord\n        float random1d(float n) { return fract(sin(n) * 43758.5453); }\n        float random2d(vec2 n) {\n          return fract(sin(dot(n, vec2(12.9898, 4.1414))) * 43758.5453);\n        }\n        float randomRange(in vec2 seed, in float min, in float max) {\n          return min + random2d(seed) * (max - min);\n        }\n        float insideRange(float v, float bottom, float top) {\n          return step(bottom, v) - step(top, v);\n        }\n        float rand(vec2 co) {\n          return fract(sin(dot(co.xy, vec2(12.9898, 78.233))) * 43758.5453);\n        }\n        \n        void main() {\n          vec2 uv = texCoord;\n        \n          float iTime = clamp(progress, 0.0, 1.0);\n        //   iTime = (iTime - 0.5) * 2.0;\n          float speed = 0.2 * (1.0 - iTime);\n          float amount = 0.8 * (1.0 - iTime);\n        \n          float sTime = floor(progress * speed * 6.0 * 24.0);\n          vec3 inCol = texture2D(inComingsampler, uv).rgb;\n          vec3 outCol = inCol;\n          float maxOffset = amount / 2.0;\n          vec2 uvOff;\n          for (float i = 0.0; i < 10.0; i += 1.0) {\n            if (i > 10.0 * amount) break;\n            float sliceY = random2d(vec2(sTime + amount, 2345.0 + float(i)));\n            float sliceH = random2d(vec2(sTime + amount, 9035.0 + float(i))) * 0.25;\n            float hOffset = randomRange(vec2(sTime + amount, 9625.0 + float(i)),\n                                        -maxOffset, maxOffset);\n            uvOff = uv;\n            uvOff.x += hOffset;\n            vec2 uvOff = fract(uvOff);\n            if (insideRange(uv.y, sliceY, fract(sliceY + sliceH)) == 1.0) {\n              outCol = texture2D(inComingsampler, uvOff).rgb;\n            }\n          }\n        \n          gl_FragColor = vec4(outCol, 1.0);\n        }\n\n        ", "\n            precision highp float;\n            uniform sampler2D inComingsampler;\n            uniform sampler2D goingSampler;\n            uniform lowp float progress;\n            varying vec2 inCommingTexCoord;\n            varying vec2 outGoingTexCoord;\n            #define texCoord inCommingTexCoord \n            void main() {\n              float iTime = clamp(progress, 0.0, 1.0);\n              if(iTime < 0.5){\n                gl_FragColor = texture2D(goingSampler, texCoord);\n              }else{\n                gl_FragColor = texture2D(inComingsampler, texCoord);\n              }\n              gl_FragColor.a = 1.0;\n            }\n            ");

    /**
     * Framebuffer binding read on the first render; 0 means not yet read, so if the binding that
     * was read is itself 0 it is read again on the next frame.
     */
    private int[] savedFramebuffer = new int[1];
    private int[] secondFramebuffer = new int[1];
    private int[] secondTexture = new int[1];


    @Override
    public void onInit() {
        // 24 floats at 4 bytes each; the buffer must be direct because GL reads it from native
        // memory during the draw.
        vertexBuffer = ByteBuffer.allocateDirect(4 * 24).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
    }


    @Override
    public void onCleanup() {
        // Programs are deleted while the list still holds them; the list is cleared only
        // afterwards, so their ids remain reachable.
        deletePrograms();
        deleteFramebufferAndTexture(firstFramebuffer, firstTexture);
        deleteFramebufferAndTexture(secondFramebuffer, secondTexture);
        // deleteFramebufferAndTexture binds framebuffer 0, so the binding captured in onRender is
        // restored here.
        if (savedFramebuffer[0] != 0) {
            android.opengl.GLES20.glBindFramebuffer(android.opengl.GLES20.GL_FRAMEBUFFER, savedFramebuffer[0]);
        }
        transitions.clear();
        // After this, onInit has to run again before another render, because drawTransition writes
        // into this buffer.
        vertexBuffer = null;
    }

    @Override
    public void onPreloadResources() {
        // Compiles and links the three programs ahead of time, so the first onRender does not have
        // to; a failure here is retried by onRender.
        ensurePrograms();

    }


    @Override
    public void onRender(NvsCustomVideoTransition.RenderContext renderContext) {
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
        // If any program failed to build, the frame is skipped and nothing is drawn.
        if (!ensurePrograms()) {
            return;
        }

        //获取原始的FBO
        if (savedFramebuffer[0] == 0) {
            // The binding is read before any of this class's framebuffers are bound, so it holds
            // the caller's target for pass three.
            android.opengl.GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, IntBuffer.wrap(savedFramebuffer));
        }

        // Both textures are created once, at the output frame size of the first render; later
        // frames reuse them at that size.
        initFramebuffer(renderContext, firstFramebuffer, firstTexture);
        initFramebuffer(renderContext, secondFramebuffer, secondTexture);
        // The counter maps list position to pass: 0 and 1 draw offscreen, and any later index
        // draws into the saved framebuffer. ensurePrograms guarantees three entries here.
        int count = 0;
        for (final ShaderProgram shaderProgram : transitions) {
            switch (count++) {
                case 0:
                    android.opengl.GLES20.glBindFramebuffer(android.opengl.GLES20.GL_FRAMEBUFFER, firstFramebuffer[0]);
                    // Pass one receives both frames, but its shader reads only goingSampler, which
                    // is the outgoing frame on texture unit 1.
                    drawTransition(renderContext, shaderProgram, renderContext.comingInVideoFrame.texId, renderContext.outGoingVideoFrame.texId, firstTexture[0]);
                    break;
                case 1:
                    android.opengl.GLES20.glBindFramebuffer(android.opengl.GLES20.GL_FRAMEBUFFER, secondFramebuffer[0]);
                    // Pass two's shader reads only inComingsampler, which is the incoming frame on
                    // texture unit 0.
                    drawTransition(renderContext, shaderProgram, renderContext.comingInVideoFrame.texId, renderContext.outGoingVideoFrame.texId, secondTexture[0]);
                    break;
                default:
                    // The two offscreen results become the inputs: the second texture goes to unit
                    // 0 (incoming) and the first goes to unit 1 (outgoing). The final shader
                    // therefore shows pass one below progress 0.5 and pass two after.
                    android.opengl.GLES20.glBindFramebuffer(android.opengl.GLES20.GL_FRAMEBUFFER, savedFramebuffer[0]);
                    //第三个滤镜渲染到outputFrame
                    drawTransition(renderContext, shaderProgram, secondTexture[0], firstTexture[0], renderContext.outputVideoFrame.texId);
                    break;
            }

        }
    }

    /**
     * Works only when a framebuffer id exists; the texture is created together with it in
     * initFramebuffer, so both are deleted together. Both ids are reset to 0 so the next onRender
     * recreates them.
     */
    private void deleteFramebufferAndTexture(int[] data, int[] texture) {
        if (data[0] != 0) {
            // Unbinds before deleting, so nothing still bound refers to the deleted objects.
            GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glDeleteFramebuffers(1, data, 0);

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glDeleteTextures(1, texture, 0);
            data[0] = 0;
            texture[0] = 0;
        }
    }

    /**
     * Draws one full-screen pass with the given program. comingIn and outGoing are sampled on
     * units 0 and 1, and texture becomes colour attachment 0 of whichever framebuffer the caller
     * bound just before.
     */
    private void drawTransition(NvsCustomVideoTransition.RenderContext renderContext, ShaderProgram shaderProgram, int comingIn, int outGoing, int texture) {
        // Sets nearest filtering on the target texture, replacing the linear filtering that
        // initFramebuffer set on the offscreen textures.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        android.opengl.GLES20.glTexParameteri(android.opengl.GLES20.GL_TEXTURE_2D, android.opengl.GLES20.GL_TEXTURE_MIN_FILTER, android.opengl.GLES20.GL_NEAREST);
        android.opengl.GLES20.glTexParameteri(android.opengl.GLES20.GL_TEXTURE_2D, android.opengl.GLES20.GL_TEXTURE_MAG_FILTER, android.opengl.GLES20.GL_NEAREST);

        android.opengl.GLES20.glFramebufferTexture2D(android.opengl.GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture, 0);
        // The viewport always matches the output frame, so the full-screen quad covers the whole
        // target.
        android.opengl.GLES20.glViewport(0, 0, renderContext.outputVideoFrame.width, renderContext.outputVideoFrame.height);


        // Clears to opaque black first; every shader writes alpha 1 as well.
        android.opengl.GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        android.opengl.GLES20.glClear(android.opengl.GLES20.GL_COLOR_BUFFER_BIT);
        android.opengl.GLES20.glUseProgram(shaderProgram.getProgramId());
        // progress is passed through unchanged; each shader clamps it to 0..1 itself.
        android.opengl.GLES20.glUniform1f(shaderProgram.getProgress(), renderContext.progress);
        // Locations are looked up by name in buildProgram; a name that the program does not
        // declare yields -1, and GL ignores a uniform call at -1.
        android.opengl.GLES20.glUniform1i(shaderProgram.getInputWidth(), renderContext.outputVideoFrame.width);
        android.opengl.GLES20.glUniform1i(shaderProgram.getInputHeight(), renderContext.outputVideoFrame.height);

        // bind incoming texture
        android.opengl.GLES20.glActiveTexture(android.opengl.GLES20.GL_TEXTURE0);
        // Unit 0 feeds inComingsampler, because buildProgram set that sampler to 0.
        android.opengl.GLES20.glBindTexture(android.opengl.GLES20.GL_TEXTURE_2D, comingIn);
        android.opengl.GLES20.glTexParameteri(android.opengl.GLES20.GL_TEXTURE_2D, android.opengl.GLES20.GL_TEXTURE_MIN_FILTER, android.opengl.GLES20.GL_NEAREST);
        android.opengl.GLES20.glTexParameteri(android.opengl.GLES20.GL_TEXTURE_2D, android.opengl.GLES20.GL_TEXTURE_MAG_FILTER, android.opengl.GLES20.GL_NEAREST);

        // bind outgoing texture
        android.opengl.GLES20.glActiveTexture(android.opengl.GLES20.GL_TEXTURE1);
        // Unit 1 feeds goingSampler, because buildProgram set that sampler to 1.
        android.opengl.GLES20.glBindTexture(android.opengl.GLES20.GL_TEXTURE_2D, outGoing);
        android.opengl.GLES20.glTexParameteri(android.opengl.GLES20.GL_TEXTURE_2D, android.opengl.GLES20.GL_TEXTURE_MIN_FILTER, android.opengl.GLES20.GL_NEAREST);
        android.opengl.GLES20.glTexParameteri(android.opengl.GLES20.GL_TEXTURE_2D, android.opengl.GLES20.GL_TEXTURE_MAG_FILTER, android.opengl.GLES20.GL_NEAREST);



        // Leaves unit 0 active after binding, so later texture calls act on unit 0.
        android.opengl.GLES20.glActiveTexture(android.opengl.GLES20.GL_TEXTURE0);

        // Logs once per pass, which is three times per rendered frame.
        Log.d("Meicam", "renderContext.progress:" + renderContext.progress);
        // Upside-down frames get their v coordinates flipped below, and each input is flipped
        // independently of the other.
        final boolean inverted = renderContext.comingInVideoFrame.isUpsideDownTexture;
        final boolean outInverted = renderContext.outGoingVideoFrame.isUpsideDownTexture;

        // Top-left vertex; without inversion it samples v = 1, because GL textures put v = 0 at
        // the bottom.
        this.vertexData[0] = -1f;
        this.vertexData[1] = 1f;
        this.vertexData[2] = 0f;
        this.vertexData[3] = inverted ? 0f : 1f;

        this.vertexData[4] = 0f;
        this.vertexData[5] = outInverted ? 0f : 1f;

        // Bottom-left vertex; the four vertices go top-left, bottom-left, top-right, bottom-right,
        // which is the order a triangle strip needs to form two triangles.
        this.vertexData[6] = -1f;
        this.vertexData[7] = -1f;
        this.vertexData[8] = 0f;
        this.vertexData[9] = inverted ? 1f : 0f;

        this.vertexData[10] = 0f;
        this.vertexData[11] = outInverted ? 1f : 0f;

        // Top-right vertex.
        this.vertexData[12] = 1f;
        this.vertexData[13] = 1f;
        this.vertexData[14] = 1f;
        this.vertexData[15] = inverted ? 0f : 1f;

        this.vertexData[16] = 1f;
        this.vertexData[17] = outInverted ? 0f : 1f;

        // Bottom-right vertex.
        this.vertexData[18] = 1f;
        this.vertexData[19] = -1f;
        this.vertexData[20] = 1f;
        this.vertexData[21] = inverted ? 1f : 0f;

        this.vertexData[22] = 1f;
        this.vertexData[23] = outInverted ? 1f : 0f;

        // The buffer is rewound before the put and again after it, so the attribute offsets below
        // are counted from the start.
        vertexBuffer.position(0);
        vertexBuffer.put(vertexData);
        vertexBuffer.position(0);
        // The stride is 6 floats, or 24 bytes, per vertex; position starts at float 0.
        android.opengl.GLES20.glVertexAttribPointer(shaderProgram.getPositionAttr(), 2, android.opengl.GLES20.GL_FLOAT, false, 4 * 6, vertexBuffer);
        // The incoming texture coordinates start at float 2, which is byte offset 8 within each
        // vertex.
        vertexBuffer.position(2);
        android.opengl.GLES20.glVertexAttribPointer(shaderProgram.getInTexCoordAttr(), 2, android.opengl.GLES20.GL_FLOAT, false, 4 * 6, vertexBuffer);
        // The outgoing texture coordinates start at float 4, which is byte offset 16.
        vertexBuffer.position(4);
        android.opengl.GLES20.glVertexAttribPointer(shaderProgram.getOutTexCoordAttr(), 2, android.opengl.GLES20.GL_FLOAT, false, 4 * 6, vertexBuffer);
        android.opengl.GLES20.glEnableVertexAttribArray(shaderProgram.getPositionAttr());
        android.opengl.GLES20.glEnableVertexAttribArray(shaderProgram.getInTexCoordAttr());
        android.opengl.GLES20.glEnableVertexAttribArray(shaderProgram.getOutTexCoordAttr());
        // The 4 vertices form two triangles that cover clip space from -1 to 1 on both axes.
        android.opengl.GLES20.glDrawArrays(android.opengl.GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // The attribute arrays are left disabled after the draw, as they were before it.
        android.opengl.GLES20.glDisableVertexAttribArray(shaderProgram.getPositionAttr());
        android.opengl.GLES20.glDisableVertexAttribArray(shaderProgram.getInTexCoordAttr());
        android.opengl.GLES20.glDisableVertexAttribArray(shaderProgram.getOutTexCoordAttr());

    }

    /**
     * Does nothing when the framebuffer already exists. Otherwise it allocates an RGBA texture at
     * output size with no pixel data, attaches it, and leaves the new framebuffer bound, which is
     * why onRender binds the right framebuffer before each pass.
     */
    private void initFramebuffer(NvsCustomVideoTransition.RenderContext renderContext, int[] frameBuffer, int[] texture) {
        if (frameBuffer[0] == 0) {
            android.opengl.GLES20.glGenFramebuffers(1, (int[]) frameBuffer, 0);
            android.opengl.GLES20.glGenTextures(1, (int[]) texture, 0);
            android.opengl.GLES20.glBindTexture(android.opengl.GLES20.GL_TEXTURE_2D, texture[0]);
            android.opengl.GLES20.glTexImage2D(android.opengl.GLES20.GL_TEXTURE_2D, 0, android.opengl.GLES20.GL_RGBA, renderContext.outputVideoFrame.width, renderContext.outputVideoFrame.height, 0, android.opengl.GLES20.GL_RGBA, android.opengl.GLES20.GL_UNSIGNED_BYTE, (Buffer) null);
            android.opengl.GLES20.glTexParameterf(android.opengl.GLES20.GL_TEXTURE_2D, android.opengl.GLES20.GL_TEXTURE_MAG_FILTER, (float) android.opengl.GLES20.GL_LINEAR);
            android.opengl.GLES20.glTexParameterf(android.opengl.GLES20.GL_TEXTURE_2D, android.opengl.GLES20.GL_TEXTURE_MIN_FILTER, (float) android.opengl.GLES20.GL_LINEAR);
            // Clamp-to-edge keeps sampling at the borders from wrapping to the opposite edge.
            android.opengl.GLES20.glTexParameterf(android.opengl.GLES20.GL_TEXTURE_2D, android.opengl.GLES20.GL_TEXTURE_WRAP_S, (float) android.opengl.GLES20.GL_CLAMP_TO_EDGE);
            android.opengl.GLES20.glTexParameterf(android.opengl.GLES20.GL_TEXTURE_2D, android.opengl.GLES20.GL_TEXTURE_WRAP_T, (float) android.opengl.GLES20.GL_CLAMP_TO_EDGE);
            android.opengl.GLES20.glBindFramebuffer(android.opengl.GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
            android.opengl.GLES20.glFramebufferTexture2D(android.opengl.GLES20.GL_FRAMEBUFFER, android.opengl.GLES20.GL_COLOR_ATTACHMENT0, android.opengl.GLES20.GL_TEXTURE_2D, texture[0], 0);
        }
    }


    /**
     * Deletes each non-zero program but leaves the list intact; both callers clear it afterwards.
     */
    private void deletePrograms() {
        for (ShaderProgram shaderProgram : transitions) {
            if (shaderProgram.getProgramId() != 0) {
                android.opengl.GLES20.glDeleteProgram(shaderProgram.getProgramId());
            }
        }
    }

    /**
     * Returns true as soon as the list holds one program per source. Otherwise it rebuilds every
     * program, and a source that fails is skipped. For example, if the second source fails to
     * compile, two programs are kept, false is returned, and the next call deletes them and tries
     * all three again.
     */
    private boolean ensurePrograms() {
        if (transitions.size() == shaderSources.size()) {
            return true;
        }
        deletePrograms();
        transitions.clear();
        // The loop variable reuses the field's name, so inside the loop shaderSources is one
        // source string; after the loop it again means the list.
        for (String shaderSources : shaderSources) {
            final ShaderProgram program = buildProgram(shaderSources);
            if (program == null) {
                continue;
            }
            transitions.add(program);
        }
        if (transitions.size() != shaderSources.size()) {
            return false;
        }
        return true;
    }

    /**
     * Links the shared pass-through vertex shader with the given fragment source and returns null
     * if linking fails. On success it caches the attribute and uniform locations that
     * drawTransition uses.
     */
    private ShaderProgram buildProgram(String fragmentShaderSource) {
        // Copies both texture coordinate attributes straight to their varyings and places posAttr
        // unchanged in clip space.
        String videoVertexShader = "\n           attribute highp vec2 posAttr;\n           attribute highp vec2 inCommingTexCoordAttr;\n           varying highp vec2 inCommingTexCoord;\n           attribute highp vec2 outGoingTexCoordAttr;\n           varying highp vec2 outGoingTexCoord;\n           void main()\n           {\n               inCommingTexCoord = inCommingTexCoordAttr;\n               outGoingTexCoord = outGoingTexCoordAttr;\n               gl_Position = vec4(posAttr, 0, 1);\n           }\n       ";
        int program = linkProgram(videoVertexShader, fragmentShaderSource);
        if (program == 0) {
            return null;
        }
        ShaderProgram shaderProgram = new ShaderProgram();
        shaderProgram.setProgramId(program);

        shaderProgram.setPositionAttr(android.opengl.GLES20.glGetAttribLocation(program, "posAttr"));
        shaderProgram.setInTexCoordAttr(android.opengl.GLES20.glGetAttribLocation(program, "inCommingTexCoordAttr"));
        shaderProgram.setOutTexCoordAttr(android.opengl.GLES20.glGetAttribLocation(program, "outGoingTexCoordAttr"));
        shaderProgram.setProgress(android.opengl.GLES20.glGetUniformLocation(program, "progress"));
        shaderProgram.setInputWidth(android.opengl.GLES20.glGetUniformLocation(program, "inputWidth"));
        shaderProgram.setInputHeight(android.opengl.GLES20.glGetUniformLocation(program, "inputHeight"));
        int inTextureLoc = android.opengl.GLES20.glGetUniformLocation(program, "inComingsampler");
        int outTextureLoc = android.opengl.GLES20.glGetUniformLocation(program, "goingSampler");
        // Sampler units are set once here, which requires the program to be in use. This leaves it
        // current when the method returns.
        android.opengl.GLES20.glUseProgram(program);
        android.opengl.GLES20.glUniform1i(inTextureLoc, 0);
        android.opengl.GLES20.glUniform1i(outTextureLoc, 1);

        return shaderProgram;
    }

    /**
     * Returns the program id, or 0 when either shader fails to compile or linking fails. The
     * shaders are deleted here either way, since a linked program keeps what it needs.
     */
    private int linkProgram(String vertexShaderSource, String fragmentShaderSource) {
        int vertexShader = compileShader(android.opengl.GLES20.GL_VERTEX_SHADER, vertexShaderSource);

        int fragmentShader;
        // The fragment shader is compiled only when the vertex shader compiled.
        if (vertexShader != 0 && (fragmentShader = this.compileShader(android.opengl.GLES20.GL_FRAGMENT_SHADER, fragmentShaderSource)) != 0) {
            int program = android.opengl.GLES20.glCreateProgram();
            if (program == 0) {
                Log.e("Meicam", "Could not create program");
            }

            android.opengl.GLES20.glAttachShader(program, vertexShader);
            // checkGlError throws on any pending GL error, so this method can end with a
            // RuntimeException instead of returning 0.
            this.checkGlError("glAttachShader");
            android.opengl.GLES20.glAttachShader(program, fragmentShader);
            this.checkGlError("glAttachShader");
            android.opengl.GLES20.glLinkProgram(program);
            int[] linkStatus = new int[1];
            android.opengl.GLES20.glGetProgramiv(program, android.opengl.GLES20.GL_LINK_STATUS, linkStatus, 0);
            // A link status other than 1 means the link failed; the info log is written out before
            // the program is deleted.
            if (linkStatus[0] != 1) {
                Log.e("Meicam", "Could not link program: ");
                Log.e("Meicam", android.opengl.GLES20.glGetProgramInfoLog(program));
                android.opengl.GLES20.glDeleteProgram(program);
                program = 0;
            }

            android.opengl.GLES20.glDeleteShader(vertexShader);
            android.opengl.GLES20.glDeleteShader(fragmentShader);
            return program;
        }
        // Reached when either compile failed; the vertex shader id may be 0 here, and GL ignores a
        // delete of 0.
        android.opengl.GLES20.glDeleteShader(vertexShader);
        return 0;

    }

    /**
     * Returns a compiled shader id, or 0 after logging the compile log and deleting the shader.
     */
    private int compileShader(int shaderType, String source) {
        int shader = android.opengl.GLES20.glCreateShader(shaderType);
        this.checkGlError("glCreateShader type=" + shaderType);
        android.opengl.GLES20.glShaderSource(shader, source);
        android.opengl.GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        android.opengl.GLES20.glGetShaderiv(shader, android.opengl.GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Log.e("Meicam", "Could not compile shader " + shaderType + ":");
            Log.e("Meicam", " " + android.opengl.GLES20.glGetShaderInfoLog(shader));
            android.opengl.GLES20.glDeleteShader(shader);
            shader = 0;
        }

        return shader;
    }

    /**
     * Reads one pending GL error; if there is one, it logs it and throws, which aborts the
     * caller's work.
     */
    public final void checkGlError(String op) {
        Intrinsics.checkNotNullParameter(op, "op");
        int error = android.opengl.GLES20.glGetError();
        if (error != 0) {
            Log.e("Meicam", op + ": glError " + error);
            String msg = op + ": glError " + error;
            throw new RuntimeException(msg);
        }
    }

    /**
     * An empty holder with a private constructor and a constructor that takes a marker argument;
     * it has no other members.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }


}
