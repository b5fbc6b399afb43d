/*
 * Renders a two-pass video transition with OpenGL ES 2.0. Each frame, the first fragment shader
 * mixes the outgoing and incoming frames by progress into an offscreen texture. The second reads
 * that texture back with each row shifted horizontally and wrapped, by an amount taken from a
 * value-noise function of the row, and writes into the host's output texture. Programs are built
 * lazily and kept in shader-source order, so the loop index decides which pass a program runs.
 * onInit must run before rendering because drawPass fills the buffer it allocates, and onCleanup
 * deletes the programs and offscreen objects and restores the saved framebuffer binding.
 */
package story.presenter;

import android.opengl.GLES20;
import android.util.Log;

import com.meicam.sdk.NvsCustomVideoTransition;
import com.garrilia.story.transition.ShaderProgram;
import com.garrilia.story.transition.TransitionRenderer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import kotlin.collections.CollectionsKt;

public final class NoiseDisplaceTransition extends TransitionRenderer {

    public static final Companion Companion = new Companion();
    /**
     * Direct buffer that drawPass refills with the quad's 24 floats on every pass and hands to
     * glVertexAttribPointer as client-side memory; it is null before onInit and after onCleanup.
     */
    private FloatBuffer vertexBuffer;
    /**
     * Linked programs, one per entry of shaderSources and in the same order; onRender runs index 0
     * as the offscreen pass and later ones into the host framebuffer, so reordering shaderSources
     * swaps the passes.
     */
    private ArrayList<ShaderProgram> programs = new ArrayList<>(2);
    /**
     * Fragment sources for the two passes. The first mixes goingSampler at outGoingTexCoord into
     * inComingsampler by progress. The second samples only goingSampler: uTime = progress*0.5
     * never exceeds 0.5, so randomIdx is 0 and a row at y gets v = 2.6 + noise((0.005, y)*2222);
     * with s = v*mod(uTime, 0.5), while s < 1 pixel x reads x - s wrapped into [0,1), otherwise it
     * reads itself. Example: progress 0.2 and noise 0.4 give v = 3.0, s = 0.3, so x = 0.5 reads
     * 0.2 and x = 0.1 reads 0.8; progress 1 gives s = 0.
     */
    private List<String> shaderSources = CollectionsKt.listOf(new String[]{"\n" +
            "        precision highp float;\n" +
            "        uniform sampler2D inComingsampler;\n" +
            "        uniform sampler2D goingSampler;\n" +
            "        uniform lowp float progress;\n" +
            "        varying vec2 inCommingTexCoord;\n" +
            "        varying vec2 outGoingTexCoord;\n" +
            "        #define texCoord inCommingTexCoord\n" +
            "        void main()\n" +
            "        {\n" +
            "            vec4 color1 = texture2D(goingSampler,outGoingTexCoord);\n" +
            "            vec4 color2 = texture2D(inComingsampler,texCoord);\n" +
            "            gl_FragColor = mix(color1,color2,progress);\n" +
            "        }\n" +
            "        ",
            "\n" +
                    "        precision highp float;\n" +
                    "        uniform sampler2D inComingsampler;\n" +
                    "        uniform sampler2D goingSampler;\n" +
                    "        uniform lowp float progress;\n" +
                    "        varying vec2 inCommingTexCoord;\n" +
                    "        varying vec2 outGoingTexCoord;\n" +
                    "        uniform int inputWidth;\n" +
                    "        uniform int inputHeight;\n" +
                    "        #define texCoord inCommingTexCoord\n" +
                    "        \n" +
                    "        // 2D Random\n" +
                    "        float random (vec2 st) {\n" +
                    "            return fract(sin(dot(st.xy,vec2(12.9898,78.233)))* 43758.5453123);\n" +
                    "        }\n" +
                    "        \n" +
                    "        float noise (vec2 st) {\n" +
                    "            vec2 i = floor(st);\n" +
                    "            vec2 f = fract(st);\n" +
                    "            \n" +
                    "            // Four corners in 2D of a tile\n" +
                    "            float a = random(i);\n" +
                    "            float b = random(i + vec2(1.0, 0.0));\n" +
                    "            float c = random(i + vec2(0.0, 1.0));\n" +
                    "            float d = random(i + vec2(1.0, 1.0));\n" +
                    "            \n" +
                    "            // Smooth Interpolation\n" +
                    "            \n" +
                    "            // Cubic Hermine Curve.  Same as SmoothStep()\n" +
                    "            vec2 u = f*f*(3.0-2.0*f);\n" +
                    "            // u = smoothstep(0.,1.,f);\n" +
                    "            \n" +
                    "            // Mix 4 coorners percentages\n" +
                    "            return mix(a, b, u.x) +\n" +
                    "            (c - a)* u.y * (1.0 - u.x) +\n" +
                    "            (d - b) * u.x * u.y;\n" +
                    "        }\n" +
                    "        \n" +
                    "        void main() {\n" +
                    "            int isVertical = 0;\n" +
                    "            float period = 0.5;\n" +
                    "            float uTime = progress*0.5;\n" +
                    "            \n" +
                    "            float randomIdx = floor(mod(uTime, 100.0)); // 0 ~ 99\n" +
                    "            vec2 mapUV = vec2(0.0);\n" +
                    "            \n" +
                    "            if (isVertical == 1) {\n" +
                    "                mapUV.y = (randomIdx + 0.5) / 100.; //取第几列随机序列\n" +
                    "                mapUV.x = texCoord.x;\n" +
                    "            }\n" +
                    "            else {\n" +
                    "                mapUV.x = (randomIdx + 0.5) / 100.;\n" +
                    "                mapUV.y = texCoord.y;\n" +
                    "            }\n" +
                    "            \n" +
                    "            //float v = texture(randomMap, mapUV).r; // 0 ~ 1\n" +
                    "            float v = noise(mapUV*2222.0);\n" +
                    "            \n" +
                    "            v = 1.3/period + 1.*v;\n" +
                    "            \n" +
                    "            \n" +
                    "            float uintTime = mod(uTime, period);\n" +
                    "            \n" +
                    "            float s  = v*uintTime;\n" +
                    "            vec2 coor = texCoord;\n" +
                    "            if (s < 1.0) {\n" +
                    "                if (isVertical == 1) {\n" +
                    "                    if (texCoord.y < s) {\n" +
                    "                        coor.y = coor.y + (1.0 - s);\n" +
                    "                    }\n" +
                    "                    else {\n" +
                    "                        coor.y = coor.y - s;\n" +
                    "                    }\n" +
                    "                }\n" +
                    "                else {\n" +
                    "                    if (texCoord.x < s) {\n" +
                    "                        coor.x = coor.x + (1.0 - s);\n" +
                    "                    }\n" +
                    "                    else {\n" +
                    "                        coor.x = coor.x - s;\n" +
                    "                    }\n" +
                    "                }\n" +
                    "            }\n" +
                    "            \n" +
                    "            gl_FragColor = texture2D(goingSampler, coor);    \n" +
                    "        }\n" +
                    "        "});
    /**
     * One full-screen quad of 4 vertices with 6 floats each, rewritten per pass because the
     * texture coordinates depend on each frame's upside-down flags.
     */
    private final float[] vertexData = new float[24];
    /**
     * Framebuffer name read from GL_FRAMEBUFFER_BINDING during rendering; the second pass draws
     * into it and onCleanup rebinds it.
     */
    private int[] defaultFramebuffer = new int[1];
    /**
     * Offscreen framebuffer and its color texture; 0 in framebuffer[0] means not yet created,
     * which both createFramebufferTexture and releaseFramebuffer test.
     */
    private int[] framebuffer = new int[1];
    private int[] texture = new int[1];

    @Override
    public void onInit() {
        // The expression gives 96 bytes, which is 24 floats of 4 bytes, exactly vertexData's
        // length; native byte order is needed because GL reads this memory directly.
        vertexBuffer = ByteBuffer.allocateDirect(((4 * 3) * 2) * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    @Override
    public void onCleanup() {
        // Programs go first, then releaseFramebuffer zeroes the offscreen names so a later render
        // recreates them. The saved framebuffer is rebound afterwards because that release may
        // have bound 0, and nulling vertexBuffer means onInit must run again before another
        // render.
        this.deletePrograms();
        releaseFramebuffer(this.framebuffer, this.texture);
        if (this.defaultFramebuffer[0] != 0) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.defaultFramebuffer[0]);
        }
        this.vertexBuffer = null;
    }

    @Override
    public void onPreloadResources() {
        // Compiling and linking here keeps that work off the first rendered frame; the call in
        // onRender then returns at once because the counts already match.
        ensurePrograms();
    }

    @Override
    public void onRender(NvsCustomVideoTransition.RenderContext renderContext) {
        // If any program failed to build, nothing is drawn for this frame, and the next frame
        // attempts the full rebuild again.
        if (ensurePrograms()) {
            // Reads GL_FRAMEBUFFER_BINDING once. While the host's binding is 0, this query
            // repeats on every frame.
            if (this.defaultFramebuffer[0] == 0) {
                IntBuffer intb = IntBuffer.wrap(this.defaultFramebuffer);
                GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, intb);
            }
            // Creation happens only while framebuffer[0] is 0, so the offscreen texture keeps the
            // output size of the frame that created it; later frames of another size reuse it
            // unchanged.
            createFramebufferTexture(renderContext, this.framebuffer, this.texture);
            // The first pass renders into the offscreen texture, later passes into the saved framebuffer.
            int index = 0;
            Iterator it = this.programs.iterator();
            while (it.hasNext()) {
                ShaderProgram program = (ShaderProgram) it.next();
                if (index == 0) {
                    // The first pass cross-fades incoming and outgoing
                    // into the offscreen texture.
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebuffer[0]);
                    drawPass(renderContext, program, renderContext.comingInVideoFrame.texId, renderContext.outGoingVideoFrame.texId, this.texture[0]);
                } else {
                    // The offscreen texture goes in as the outgoing input on unit 1, and drawPass
                    // attaches outputVideoFrame.texId to the host's framebuffer, so the result
                    // lands in the output frame; the incoming texture on unit 0 is never sampled
                    // by the second shader.
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.defaultFramebuffer[0]);
                    drawPass(renderContext, program, renderContext.comingInVideoFrame.texId, this.texture[0], renderContext.outputVideoFrame.texId);
                }
                index += 1;
            }
        }
    }

    /**
     * This is a no-op before the first render, since framebuffer[0] starts at 0. It unbinds the
     * renderbuffer, framebuffer and GL_TEXTURE_2D before deleting, so nothing stays bound
     * to a deleted name.
     */
    private void releaseFramebuffer(int[] framebuffer, int[] texture) {
        if (framebuffer[0] != 0) {
            GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glDeleteFramebuffers(1, framebuffer, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glDeleteTextures(1, texture, 0);
            // Zeroing the names makes a repeated call a no-op and lets createFramebufferTexture
            // allocate fresh ones.
            framebuffer[0] = 0;
            texture[0] = 0;
        }
    }

    /**
     * Draws one full-frame quad into dstTex, attached as GL_COLOR_ATTACHMENT0 of whichever
     * framebuffer is bound, so the caller binds first. srcInTex goes to unit 0 and srcOutTex to
     * unit 1, matching the sampler units set in buildProgram.
     */
    private void drawPass(NvsCustomVideoTransition.RenderContext renderContext, ShaderProgram shaderProgram, int srcInTex, int srcOutTex, int dstTex) {
        // This bind goes to whichever texture unit is active; drawPass ends with unit 0 active, so
        // from the second call on it is unit 0, which is rebound to srcInTex further down.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, dstTex);
        // GL_NEAREST for both filters. This overrides the GL_LINEAR set when the offscreen
        // texture was created.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        // Re-attaching on each pass is what lets the second pass write into the output texture
        // through the host framebuffer; for the first pass it repeats the attachment made at
        // creation.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, dstTex, 0);
        GLES20.glViewport(0, 0, renderContext.outputVideoFrame.width, renderContext.outputVideoFrame.height);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(shaderProgram.getProgramId());
        GLES20.glUniform1f(shaderProgram.getProgress(), renderContext.progress);
        // The first shader declares neither inputWidth nor inputHeight, so their locations are -1
        // and GL ignores these two calls for that program.
        GLES20.glUniform1i(shaderProgram.getInputWidth(), renderContext.outputVideoFrame.width);
        GLES20.glUniform1i(shaderProgram.getInputHeight(), renderContext.outputVideoFrame.height);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, srcInTex);
        // Filter changes are stored in the texture objects, so the source textures keep GL_NEAREST
        // after this call.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, srcOutTex);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        // Ending on unit 0 keeps later single-unit binds, including the next pass's bind of
        // dstTex, off unit 1.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

        Log.d("Meicam", "renderContext.progress:" + renderContext.progress);

        // The flags only swap v: top vertices get v = 1 normally and 0 when flipped, bottom
        // vertices the reverse, which flips each source vertically without moving the quad.
        boolean inUpsideDown = renderContext.comingInVideoFrame.isUpsideDownTexture;
        boolean outUpsideDown = renderContext.outGoingVideoFrame.isUpsideDownTexture;

        // Per vertex: position, incoming tex coord, outgoing tex coord
        this.vertexData[0] = -1.0f;
        this.vertexData[1] = 1.0f;
        this.vertexData[2] = 0.0f;
        this.vertexData[3] = inUpsideDown ? 0.0f : 1.0f;
        this.vertexData[4] = 0.0f;
        this.vertexData[5] = outUpsideDown ? 0.0f : 1.0f;
        // The order top-left, bottom-left, top-right, bottom-right lets the 4-vertex triangle
        // strip drawn below cover all of clip space as two triangles.
        this.vertexData[6] = -1.0f;
        this.vertexData[7] = -1.0f;
        this.vertexData[8] = 0.0f;
        this.vertexData[9] = inUpsideDown ? 1.0f : 0.0f;
        this.vertexData[10] = 0.0f;
        this.vertexData[11] = outUpsideDown ? 1.0f : 0.0f;
        this.vertexData[12] = 1.0f;
        this.vertexData[13] = 1.0f;
        this.vertexData[14] = 1.0f;
        this.vertexData[15] = inUpsideDown ? 0.0f : 1.0f;
        this.vertexData[16] = 1.0f;
        this.vertexData[17] = outUpsideDown ? 0.0f : 1.0f;
        this.vertexData[18] = 1.0f;
        this.vertexData[19] = -1.0f;
        this.vertexData[20] = 1.0f;
        this.vertexData[21] = inUpsideDown ? 1.0f : 0.0f;
        this.vertexData[22] = 1.0f;
        this.vertexData[23] = outUpsideDown ? 1.0f : 0.0f;

        // put advances the position to 24, so the buffer is rewound before filling and again
        // before the attribute pointers read from it.
        this.vertexBuffer.position(0);
        this.vertexBuffer.put(this.vertexData);
        this.vertexBuffer.position(0);
        // A 24-byte stride. Positions 0, 2 and 4 select each attribute's
        // float offset within a vertex.
        GLES20.glVertexAttribPointer(shaderProgram.getPositionAttr(), 2, GLES20.GL_FLOAT, false, 6 * 4, this.vertexBuffer);
        this.vertexBuffer.position(2);
        GLES20.glVertexAttribPointer(shaderProgram.getInTexCoordAttr(), 2, GLES20.GL_FLOAT, false, 6 * 4, this.vertexBuffer);
        this.vertexBuffer.position(4);
        GLES20.glVertexAttribPointer(shaderProgram.getOutTexCoordAttr(), 2, GLES20.GL_FLOAT, false, 6 * 4, this.vertexBuffer);

        // The arrays are enabled only around the draw, so none stays enabled pointing into this
        // client-side buffer after drawPass returns.
        GLES20.glEnableVertexAttribArray(shaderProgram.getPositionAttr());
        GLES20.glEnableVertexAttribArray(shaderProgram.getInTexCoordAttr());
        GLES20.glEnableVertexAttribArray(shaderProgram.getOutTexCoordAttr());
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(shaderProgram.getPositionAttr());
        GLES20.glDisableVertexAttribArray(shaderProgram.getInTexCoordAttr());
        GLES20.glDisableVertexAttribArray(shaderProgram.getOutTexCoordAttr());
    }

    /**
     * Allocates the offscreen framebuffer and an RGBA texture of the output size, once; passing
     * null to glTexImage2D reserves storage without uploading pixels.
     */
    private void createFramebufferTexture(NvsCustomVideoTransition.RenderContext renderContext, int[] framebuffer, int[] texture) {
        if (framebuffer[0] == 0) {
            GLES20.glGenFramebuffers(1, framebuffer, 0);
            GLES20.glGenTextures(1, texture, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, renderContext.outputVideoFrame.width, renderContext.outputVideoFrame.height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            // Clamp-to-edge wrapping with non-mipmap filtering keeps the texture complete in
            // OpenGL ES 2.0 when the output size is not a power of two.
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture[0], 0);
        }
    }

    /**
     * Deletes the GL programs but leaves the ShaderProgram entries in the list; ensurePrograms
     * clears the list right after calling this.
     */
    private void deletePrograms() {
        Iterator it = this.programs.iterator();
        while (it.hasNext()) {
            ShaderProgram program = (ShaderProgram) it.next();
            if (program.getProgramId() != 0) {
                GLES20.glDeleteProgram(program.getProgramId());
            }
        }
    }

    /**
     * Returns true only when every source produced a program. A failed build is skipped rather
     * than stopping the loop, so the list comes up short and false is returned, and the next call
     * deletes the partial set and rebuilds all of them. Example: if the second source fails to
     * link, programs holds one entry, 1 != 2, and onRender draws nothing.
     */
    private boolean ensurePrograms() {
        if (this.programs.size() == this.shaderSources.size()) {
            return true;
        }
        this.deletePrograms();
        this.programs.clear();
        Iterator it = this.shaderSources.iterator();
        while (it.hasNext()) {
            ShaderProgram program = buildProgram((String) it.next());
            if (program != null) {
                this.programs.add(program);
            }
        }
        int size = this.programs.size();
        return size == this.shaderSources.size()
                ? true : false;
    }

    private ShaderProgram buildProgram(String fragmentShader) {
        // The shared vertex shader passes both texture coordinates through unchanged and places
        // posAttr directly in clip space at z = 0.
        int programId = linkProgram("\n           attribute highp vec2 posAttr;\n           attribute highp vec2 inCommingTexCoordAttr;\n           varying highp vec2 inCommingTexCoord;\n           attribute highp vec2 outGoingTexCoordAttr;\n           varying highp vec2 outGoingTexCoord;\n           void main()\n           {\n               inCommingTexCoord = inCommingTexCoordAttr;\n               outGoingTexCoord = outGoingTexCoordAttr;\n               gl_Position = vec4(posAttr, 0, 1);\n           }\n       ", fragmentShader);
        if (programId == 0) {
            return null;
        }
        ShaderProgram shaderProgram = new ShaderProgram();
        shaderProgram.setProgramId(programId);
        shaderProgram.setPositionAttr(GLES20.glGetAttribLocation(programId, "posAttr"));
        shaderProgram.setInTexCoordAttr(GLES20.glGetAttribLocation(programId, "inCommingTexCoordAttr"));
        shaderProgram.setOutTexCoordAttr(GLES20.glGetAttribLocation(programId, "outGoingTexCoordAttr"));
        shaderProgram.setProgress(GLES20.glGetUniformLocation(programId, "progress"));
        shaderProgram.setInputWidth(GLES20.glGetUniformLocation(programId, "inputWidth"));
        shaderProgram.setInputHeight(GLES20.glGetUniformLocation(programId, "inputHeight"));
        int inTexLoc = GLES20.glGetUniformLocation(programId, "inComingsampler");
        int outTexLoc = GLES20.glGetUniformLocation(programId, "goingSampler");
        // Sampler units are set once and stay in the program object: inComingsampler reads unit 0
        // and goingSampler unit 1, which drawPass relies on when binding its sources. The program
        // is left current on return.
        GLES20.glUseProgram(programId);
        GLES20.glUniform1i(inTexLoc, 0);
        GLES20.glUniform1i(outTexLoc, 1);
        return shaderProgram;
    }

    /**
     * Returns the shader name, or 0 after logging the info log and deleting the shader when
     * compilation fails.
     */
    private int compileShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        // glGetError returns the oldest pending error flag, so an error left by earlier GL calls
        // is also reported and thrown here.
        checkGlError("glCreateShader type=" + shaderType);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Log.e("Meicam", "Could not compile shader " + shaderType + ":");
            String infoLog = " " + GLES20.glGetShaderInfoLog(shader);
            Log.e("Meicam", infoLog);
            GLES20.glDeleteShader(shader);
            shader = 0;
        }
        return shader;
    }

    /**
     * Returns a linked program name or 0. Each failure path deletes the shaders it created, and
     * after a link both are deleted too; attached shaders are only flagged for deletion and are
     * freed with the program.
     */
    private int linkProgram(String vertexSource, String fragmentSource) {
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return 0;
        }

        int pixelShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (pixelShader == 0) {
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }

        int program = GLES20.glCreateProgram();
        if (program == 0) {
            Log.e("Meicam", "Could not create program");
        }
        GLES20.glAttachShader(program, vertexShader);
        checkGlError("glAttachShader");
        GLES20.glAttachShader(program, pixelShader);
        checkGlError("glAttachShader");
        GLES20.glLinkProgram(program);
        int[] linkStatus = new int[1];
        // Any value other than GL_TRUE (1) is a failure.
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        if (linkStatus[0] != 1) {
            Log.e("Meicam", "Could not link program: ");
            Log.e("Meicam", GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(pixelShader);
        return program;
    }

    /**
     * Logs and throws on any nonzero glGetError result; nothing between here and ensurePrograms
     * catches it, so it propagates out of program building.
     */
    public final void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != 0) {
            Log.e("Meicam", op + ": glError " + error);
            throw new RuntimeException(op + ": glError " + error);
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
