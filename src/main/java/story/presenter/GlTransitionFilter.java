/*
 * Renders a video transition between an outgoing and an incoming frame in two OpenGL ES 2.0
 * passes. The first shader mixes the two frames by renderContext.progress into an offscreen
 * texture. The second copies that texture, read as the outgoing input, into the output frame's
 * texture. onInit allocates the vertex buffer, onPreloadResources or the first onRender compiles
 * the programs, and onRender draws only when every program has linked. onCleanup deletes the
 * programs and the framebuffer and drops the buffer, so onInit must run again before the next
 * render.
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
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class GlTransitionFilter extends TransitionRenderer {
    public static final Companion INSTANCE = new Companion(null);
    /**
     * A direct buffer that holds vertexData for GL. It is null before onInit and after onCleanup,
     * and drawPass fails its null check in either state.
     */
    private FloatBuffer vertexBuffer;
    // Per vertex: position (x, y), incoming tex coord (s, t), outgoing tex coord (s, t).
    private final float[] vertexData = new float[24];
    /**
     * Linked programs, kept in the same order as shaderSources; index 0 is the offscreen pass.
     */
    private ArrayList<ShaderProgram> programs = new ArrayList<>(2);
    /**
     * Both fragment shaders sample only with the incoming coordinates, through the texCoord
     * define. The first mixes goingSampler toward inComingsampler by progress: 0 gives the
     * outgoing frame, 1 the incoming one, and 0.25 gives 75% outgoing plus 25% incoming. The
     * second outputs goingSampler unchanged.
     */
    private List<String> shaderSources = CollectionsKt.listOf(new String[]{
            "\n        precision highp float;\n        uniform sampler2D inComingsampler;\n        uniform sampler2D goingSampler;\n        uniform lowp float progress;\n        varying vec2 inCommingTexCoord;\n        varying vec2 outGoingTexCoord;\n        #define texCoord inCommingTexCoord\n        void main()\n        {\n            vec4 color1 = texture2D(goingSampler,texCoord);\n            vec4 color2 = texture2D(inComingsampler,texCoord);\n            gl_FragColor = mix(color1,color2,progress);\n        }\n        ",
            "\n        precision highp float;\n        uniform sampler2D inComingsampler;\n        uniform sampler2D goingSampler;\n        uniform lowp float progress;\n        varying vec2 inCommingTexCoord;\n        varying vec2 outGoingTexCoord;\n        #define texCoord inCommingTexCoord\n        void main()\n        {\n            gl_FragColor = texture2D(goingSampler,texCoord);\n        }\n        "});
    /**
     * The framebuffer that was bound when rendering began; the second pass and onCleanup bind it
     * again. 0 means it has not been read yet.
     */
    private int[] defaultFramebuffer = new int[1];
    /**
     * The offscreen framebuffer and its color texture; 0 means they have not been created.
     */
    private int[] framebuffer = new int[1];
    private int[] framebufferTexture = new int[1];

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    @Override
    public void onCleanup() {
        // Only programs with a non-zero id are deleted. Clearing the list makes ensurePrograms
        // rebuild every program on next use.
        for (ShaderProgram shaderProgram : this.programs) {
            if (shaderProgram.getProgramId() != 0) {
                GLES20.glDeleteProgram(shaderProgram.getProgramId());
            }
        }
        this.programs.clear();
        releaseFramebuffer(this.framebuffer, this.framebufferTexture);
        // releaseFramebuffer binds 0, so the saved framebuffer is bound again afterwards.
        if (this.defaultFramebuffer[0] != 0) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.defaultFramebuffer[0]);
        }
        this.vertexBuffer = null;
    }

    @Override
    public void onInit() {
        // 96 bytes hold the 24 floats of vertexData at 4 bytes each; GL reads client-side arrays
        // in native byte order.
        this.vertexBuffer = ByteBuffer.allocateDirect(96).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    @Override
    public void onPreloadResources() {
        // Building the programs here compiles the shaders before the first frame; onRender still
        // checks them and skips rendering while any program is missing.
        ensurePrograms();
    }

    @Override
    public void onRender(NvsCustomVideoTransition.RenderContext renderContext) {
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
        // Nothing is drawn when a program failed to build; the next call tries to build them
        // again.
        if (ensurePrograms()) {
            // Remember the framebuffer that was bound before the first render.
            if (this.defaultFramebuffer[0] == 0) {
                // If the bound framebuffer is 0, this lookup repeats on later renders, because 0
                // also marks the value as unread.
                GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, IntBuffer.wrap(this.defaultFramebuffer));
            }
            // Created once at the output frame size; later calls return at once until
            // releaseFramebuffer zeroes the id.
            createFramebuffer(renderContext, this.framebuffer, this.framebufferTexture);
            Iterator<ShaderProgram> it = this.programs.iterator();
            int i = 0;
            while (it.hasNext()) {
                int nextIndex = i + 1;
                ShaderProgram next = it.next();
                // The first pass renders offscreen, later passes read that result and write the output frame.
                if (i == 0) {
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebuffer[0]);
                    // Pass one reads the incoming frame on unit 0 and the outgoing frame on unit
                    // 1, and writes framebufferTexture.
                    drawPass(renderContext, next, renderContext.comingInVideoFrame.texId, renderContext.outGoingVideoFrame.texId, this.framebufferTexture[0]);
                } else {
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.defaultFramebuffer[0]);
                    // Pass two feeds the offscreen result in as the outgoing input on unit 1 and
                    // writes the output frame's texture.
                    drawPass(renderContext, next, renderContext.comingInVideoFrame.texId, this.framebufferTexture[0], renderContext.outputVideoFrame.texId);
                }
                i = nextIndex;
            }
        }
    }

    private final void createFramebuffer(NvsCustomVideoTransition.RenderContext renderContext, int[] framebufferIds, int[] textureIds) {
        // The zero-id check means creation happens only once. The texture is allocated without
        // pixel data at the output size, with linear filtering and edge clamping, and the new
        // framebuffer is left bound.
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

    private final void releaseFramebuffer(int[] framebufferIds, int[] textureIds) {
        // Unbinds the renderbuffer, framebuffer and texture before deleting them, then zeroes both
        // ids so that createFramebuffer allocates fresh objects next time.
        if (framebufferIds[0] != 0) {
            GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glDeleteFramebuffers(1, framebufferIds, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glDeleteTextures(1, textureIds, 0);
            framebufferIds[0] = 0;
            textureIds[0] = 0;
        }
    }

    private final void drawPass(NvsCustomVideoTransition.RenderContext renderContext, ShaderProgram shaderProgram, int incomingTexture, int outgoingTexture, int targetTexture) {
        // The target texture gets nearest filtering and becomes color attachment 0 of whichever
        // framebuffer onRender has bound.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, targetTexture);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, targetTexture, 0);
        GLES20.glViewport(0, 0, renderContext.outputVideoFrame.width, renderContext.outputVideoFrame.height);
        // Each pass starts from an opaque black target.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // glUniform calls affect the program in use, so progress is set only after glUseProgram.
        GLES20.glUseProgram(shaderProgram.getProgramId());
        GLES20.glUniform1f(shaderProgram.getProgress(), renderContext.progress);
        GLES20.glUniform1i(shaderProgram.getInputWidth(), renderContext.outputVideoFrame.width);
        GLES20.glUniform1i(shaderProgram.getInputHeight(), renderContext.outputVideoFrame.height);
        // Unit 0 holds the incoming texture and unit 1 the outgoing one, matching the sampler
        // units set in createProgram; unit 0 is made active again afterwards.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, incomingTexture);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, outgoingTexture);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        Log.d("Meicam", Intrinsics.stringPlus("renderContext.progress:", Float.valueOf(renderContext.progress)));
        // Each frame's upside-down flag is applied separately: its top corners get t 0 instead of
        // 1, and its bottom corners get t 1 instead of 0.
        boolean incomingUpsideDown = renderContext.comingInVideoFrame.isUpsideDownTexture;
        boolean outgoingUpsideDown = renderContext.outGoingVideoFrame.isUpsideDownTexture;
        float[] vertices = this.vertexData;
        // Corners are written in triangle-strip order (top-left, bottom-left, top-right,
        // bottom-right), so the four vertices form two triangles that cover clip space from -1 to
        // 1.
        vertices[0] = -1.0f;
        vertices[1] = 1.0f;
        vertices[2] = 0.0f;
        vertices[3] = incomingUpsideDown ? 0.0f : 1.0f;
        vertices[4] = 0.0f;
        vertices[5] = outgoingUpsideDown ? 0.0f : 1.0f;
        vertices[6] = -1.0f;
        vertices[7] = -1.0f;
        vertices[8] = 0.0f;
        vertices[9] = incomingUpsideDown ? 1.0f : 0.0f;
        vertices[10] = 0.0f;
        vertices[11] = outgoingUpsideDown ? 1.0f : 0.0f;
        vertices[12] = 1.0f;
        vertices[13] = 1.0f;
        vertices[14] = 1.0f;
        vertices[15] = incomingUpsideDown ? 0.0f : 1.0f;
        vertices[16] = 1.0f;
        vertices[17] = outgoingUpsideDown ? 0.0f : 1.0f;
        vertices[18] = 1.0f;
        vertices[19] = -1.0f;
        vertices[20] = 1.0f;
        vertices[21] = incomingUpsideDown ? 1.0f : 0.0f;
        vertices[22] = 1.0f;
        vertices[23] = outgoingUpsideDown ? 1.0f : 0.0f;
        // The position is reset to 0 before put and again after it, so that GL reads from the
        // first float.
        FloatBuffer floatBuffer = this.vertexBuffer;
        Intrinsics.checkNotNull(floatBuffer);
        ((Buffer) floatBuffer).position(0);
        FloatBuffer floatBuffer2 = this.vertexBuffer;
        Intrinsics.checkNotNull(floatBuffer2);
        floatBuffer2.put(this.vertexData);
        FloatBuffer floatBuffer3 = this.vertexBuffer;
        Intrinsics.checkNotNull(floatBuffer3);
        ((Buffer) floatBuffer3).position(0);
        // A stride of 24 bytes is six floats per vertex. Positions start at float 0, incoming
        // coordinates at float 2 and outgoing coordinates at float 4; each start is set by moving
        // the buffer position before the pointer call.
        GLES20.glVertexAttribPointer(shaderProgram.getPositionAttr(), 2, GLES20.GL_FLOAT, false, 24, this.vertexBuffer);
        FloatBuffer floatBuffer4 = this.vertexBuffer;
        Intrinsics.checkNotNull(floatBuffer4);
        ((Buffer) floatBuffer4).position(2);
        GLES20.glVertexAttribPointer(shaderProgram.getInTexCoordAttr(), 2, GLES20.GL_FLOAT, false, 24, this.vertexBuffer);
        FloatBuffer floatBuffer5 = this.vertexBuffer;
        Intrinsics.checkNotNull(floatBuffer5);
        ((Buffer) floatBuffer5).position(4);
        GLES20.glVertexAttribPointer(shaderProgram.getOutTexCoordAttr(), 2, GLES20.GL_FLOAT, false, 24, this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(shaderProgram.getPositionAttr());
        GLES20.glEnableVertexAttribArray(shaderProgram.getInTexCoordAttr());
        GLES20.glEnableVertexAttribArray(shaderProgram.getOutTexCoordAttr());
        // The four strip vertices draw the full-screen quad; the attributes are disabled
        // afterwards, so they stay enabled only for this draw.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(shaderProgram.getPositionAttr());
        GLES20.glDisableVertexAttribArray(shaderProgram.getInTexCoordAttr());
        GLES20.glDisableVertexAttribArray(shaderProgram.getOutTexCoordAttr());
    }

    private final boolean ensurePrograms() {
        // Equal counts mean every source has already linked, so the common case returns without
        // any GL work.
        if (this.programs.size() == this.shaderSources.size()) {
            return true;
        }
        // A partial set left by a failed attempt is deleted and every source is rebuilt, so a true
        // result means each program sits at its source's index.
        for (ShaderProgram oldProgram : this.programs) {
            if (oldProgram.getProgramId() != 0) {
                GLES20.glDeleteProgram(oldProgram.getProgramId());
            }
        }
        this.programs.clear();
        Iterator<String> it = this.shaderSources.iterator();
        while (it.hasNext()) {
            ShaderProgram createProgram = createProgram(it.next());
            if (createProgram != null) {
                this.programs.add(createProgram);
            }
        }
        // False when any source failed to build; onRender then draws nothing.
        return this.programs.size() == this.shaderSources.size();
    }

    private final ShaderProgram createProgram(String fragmentSource) {
        // Every fragment source shares this vertex shader, which passes both coordinate pairs
        // through and uses posAttr directly as the clip-space position.
        int linkProgram = linkProgram("\n           attribute highp vec2 posAttr;\n           attribute highp vec2 inCommingTexCoordAttr;\n           varying highp vec2 inCommingTexCoord;\n           attribute highp vec2 outGoingTexCoordAttr;\n           varying highp vec2 outGoingTexCoord;\n           void main()\n           {\n               inCommingTexCoord = inCommingTexCoordAttr;\n               outGoingTexCoord = outGoingTexCoordAttr;\n               gl_Position = vec4(posAttr, 0, 1);\n           }\n       ", fragmentSource);
        // 0 means compiling or linking failed, and this source gets no program.
        if (linkProgram == 0) {
            return null;
        }
        ShaderProgram shaderProgram = new ShaderProgram();
        shaderProgram.setProgramId(linkProgram);
        shaderProgram.setPositionAttr(GLES20.glGetAttribLocation(linkProgram, "posAttr"));
        shaderProgram.setInTexCoordAttr(GLES20.glGetAttribLocation(linkProgram, "inCommingTexCoordAttr"));
        shaderProgram.setOutTexCoordAttr(GLES20.glGetAttribLocation(linkProgram, "outGoingTexCoordAttr"));
        shaderProgram.setProgress(GLES20.glGetUniformLocation(linkProgram, "progress"));
        shaderProgram.setInputWidth(GLES20.glGetUniformLocation(linkProgram, "inputWidth"));
        shaderProgram.setInputHeight(GLES20.glGetUniformLocation(linkProgram, "inputHeight"));
        int incomingSamplerLocation = GLES20.glGetUniformLocation(linkProgram, "inComingsampler");
        int outgoingSamplerLocation = GLES20.glGetUniformLocation(linkProgram, "goingSampler");
        // glUniform1i targets the program in use, so the program is bound first. The sampler units
        // stay with the program, which is left in use.
        GLES20.glUseProgram(linkProgram);
        GLES20.glUniform1i(incomingSamplerLocation, 0);
        GLES20.glUniform1i(outgoingSamplerLocation, 1);
        return shaderProgram;
    }

    private final int linkProgram(String vertexSource, String fragmentSource) {
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        // linkedProgram stays 0 unless linking succeeds.
        int linkedProgram = 0;
        if (vertexShader == 0) {
            return 0;
        }
        int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (fragmentShader == 0) {
            // The vertex shader did compile, so it is deleted here rather than kept when the
            // fragment shader fails.
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }
        int glCreateProgram = GLES20.glCreateProgram();
        if (glCreateProgram == 0) {
            Log.e("Meicam", "Could not create program");
        }
        GLES20.glAttachShader(glCreateProgram, vertexShader);
        checkGlError("glAttachShader");
        GLES20.glAttachShader(glCreateProgram, fragmentShader);
        checkGlError("glAttachShader");
        GLES20.glLinkProgram(glCreateProgram);
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(glCreateProgram, GLES20.GL_LINK_STATUS, linkStatus, 0);
        // Link status 1 is GL_TRUE. Any other value writes the info log and deletes the program,
        // so 0 is returned.
        if (linkStatus[0] != 1) {
            Log.e("Meicam", "Could not link program: ");
            Log.e("Meicam", GLES20.glGetProgramInfoLog(glCreateProgram));
            GLES20.glDeleteProgram(glCreateProgram);
        } else {
            linkedProgram = glCreateProgram;
        }
        // The shaders are deleted in both cases. A linked program keeps working, because GL frees
        // an attached shader only when it is detached or its program is deleted.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        return linkedProgram;
    }

    private final int compileShader(int type, String source) {
        int glCreateShader = GLES20.glCreateShader(type);
        // checkGlError throws a RuntimeException when glCreateShader left a GL error.
        checkGlError(Intrinsics.stringPlus("glCreateShader type=", Integer.valueOf(type)));
        GLES20.glShaderSource(glCreateShader, source);
        GLES20.glCompileShader(glCreateShader);
        int[] compileStatus = new int[1];
        GLES20.glGetShaderiv(glCreateShader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
        // Any non-zero status counts as compiled; a failed shader is logged with its info log,
        // deleted and reported as 0.
        if (compileStatus[0] != 0) {
            return glCreateShader;
        }
        Log.e("Meicam", "Could not compile shader " + type + ':');
        Log.e("Meicam", Intrinsics.stringPlus(" ", GLES20.glGetShaderInfoLog(glCreateShader)));
        GLES20.glDeleteShader(glCreateShader);
        return 0;
    }

    public final void checkGlError(String op) {
        Intrinsics.checkNotNullParameter(op, "");
        // glGetError returns one pending error per call; this reads only that one, logs it with op
        // and throws, which stops the caller.
        int glGetError = GLES20.glGetError();
        if (glGetError != 0) {
            Log.e("Meicam", op + ": glError " + glGetError);
            throw new RuntimeException(op + ": glError " + glGetError);
        }
    }
}
