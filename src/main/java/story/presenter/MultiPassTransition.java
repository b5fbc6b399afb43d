/*
 * Renders a video transition as several shader passes per frame, then a final mix pass into the
 * host's output texture. onPreloadResources or the first onRender builds the programs. There is
 * one program per going shader, one per incoming shader and one mix program, each linked with a
 * shared vertex shader. onRender runs the going chain, the incoming chain and the mix through
 * drawPass, which attaches the target texture to whichever framebuffer is currently bound. Two
 * offscreen framebuffers, created lazily at the output frame size, carry intermediate results to
 * the mix pass. onInit must run before rendering because it creates the vertex buffer, and
 * onCleanup frees every GL object so a later render rebuilds them.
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

public class MultiPassTransition extends TransitionRenderer {

    /**
     * Companion has no members, and its private constructor is called only here.
     */
    public static final MultiPassTransition.Companion Companion = new MultiPassTransition.Companion();
    /**
     * The shader sources are kept so ensureProgramsReady can rebuild programs after a failed build
     * or after onCleanup deleted them.
     */
    private final List<String> goingFragmentShaders;
    private final List<String> incomingFragmentShaders;
    private final String mixFragmentShader;
    /**
     * Each list holds one linked program per fragment shader that built successfully, in source
     * order. A list shorter than its source list marks an incomplete build.
     */
    private ArrayList<ShaderProgram> goingPrograms;
    private ArrayList<ShaderProgram> incomingPrograms;
    private ShaderProgram mixProgram;
    /**
     * Holds four vertices of six floats each, refilled on every pass before upload.
     */
    private final float[] vertexCoords = new float[24];
    private FloatBuffer vertexBuffer;
    /**
     * These are one-element arrays so the GL gen and query calls can write ids in place, and 0
     * means not yet created or not yet read. outputFramebuffer keeps the host's framebuffer
     * binding, and the others are the offscreen targets.
     */
    private int[] outputFramebuffer = new int[1];
    private int[] goingFramebuffer = new int[1];
    private int[] incomingFramebuffer = new int[1];
    private int[] goingTexture = new int[1];
    private int[] incomingTexture = new int[1];

    /**
     * The lists are stored as given and read again each time programs are rebuilt.
     */
    public MultiPassTransition(List<String> fragmentShaderGoingList, List<String> fragmentShaderIncomingList, String mixFragmentShader) {
        super();
        this.goingFragmentShaders = fragmentShaderGoingList;
        this.incomingFragmentShaders = fragmentShaderIncomingList;
        this.mixFragmentShader = mixFragmentShader;
        this.goingPrograms = new ArrayList(2);
        this.incomingPrograms = new ArrayList(2);
    }

    @Override
    public void onInit() {
        // 96 bytes is 24 floats of 4 bytes, matching vertexCoords. Native byte order is needed
        // because GL reads the direct buffer's memory as is.
        this.vertexBuffer = ByteBuffer.allocateDirect(96).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    @Override
    public void onCleanup() {
        // Programs are deleted first, then both offscreen framebuffers, and their ids are zeroed
        // so the next render recreates everything.
        this.deletePrograms(this.goingPrograms);
        this.deletePrograms(this.incomingPrograms);

        if (this.mixProgram != null && this.mixProgram.getProgramId() != 0) {
            GLES20.glDeleteProgram(this.mixProgram.getProgramId());
            this.mixProgram.reset();
        }

        releaseFramebuffer(this.goingFramebuffer, this.goingTexture);
        releaseFramebuffer(this.incomingFramebuffer, this.incomingTexture);
        // releaseFramebuffer leaves framebuffer 0 bound, so the host framebuffer recorded during
        // rendering is bound again. The recorded id is kept for later renders.
        if (this.outputFramebuffer[0] != 0) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.outputFramebuffer[0]);
        }

        // drawPass cannot run again until onInit allocates a new buffer.
        this.vertexBuffer = null;
    }

    @Override
    public void onPreloadResources() {
        // Building programs here moves shader compilation out of the first rendered frame, and
        // onRender retries a failed build.
        this.ensureProgramsReady();
    }

    @Override
    public void onRender(NvsCustomVideoTransition.RenderContext renderContext) {
        // When any program is missing, the frame is left untouched rather than drawn with a
        // partial chain.
        if (this.ensureProgramsReady()) {
            ShaderProgram program;
            int nextIndex;
            // The caller's framebuffer is read once, on the first
            // render, and rebound before each pass that draws into the output texture.
            if (this.outputFramebuffer[0] == 0) {
                GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, IntBuffer.wrap(this.outputFramebuffer));
            }

            // Both offscreen targets are created only once, sized from this frame's output, and
            // later frames reuse them until onCleanup releases them.
            this.allocateFramebuffer(renderContext, this.goingFramebuffer, this.goingTexture);
            this.allocateFramebuffer(renderContext, this.incomingFramebuffer, this.incomingTexture);
            int index = 0;
            Iterator goingIterator = this.goingPrograms.iterator();

            Iterator incomingIterator;
            while (goingIterator.hasNext()) {
                nextIndex = index + 1;
                program = (ShaderProgram) goingIterator.next();
                // Pass 0 draws the incoming source frame (unit 0) and outgoing source frame (unit
                // 1) into the host output texture. Each later going pass reads the incoming source
                // on unit 0 and that output texture on unit 1, and writes into goingTexture, which
                // the mix pass reads.
                if (index == 0) {
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.outputFramebuffer[0]);
                    drawPass(renderContext, program, renderContext.comingInVideoFrame.texId, renderContext.outGoingVideoFrame.texId, renderContext.outputVideoFrame.texId);
                } else {
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.goingFramebuffer[0]);
                    drawPass(renderContext, program, renderContext.comingInVideoFrame.texId, renderContext.outputVideoFrame.texId, this.goingTexture[0]);
                }

                index = nextIndex;
            }

            index = 0;
            incomingIterator = this.incomingPrograms.iterator();

            while (incomingIterator.hasNext()) {
                nextIndex = index + 1;
                program = (ShaderProgram) incomingIterator.next();
                // The incoming chain mirrors the going one. Pass 0 writes the output texture from
                // both sources, and each later pass reads the output texture on unit 0 and the
                // outgoing source on unit 1, then writes incomingTexture.
                if (index == 0) {
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.outputFramebuffer[0]);
                    drawPass(renderContext, program, renderContext.comingInVideoFrame.texId, renderContext.outGoingVideoFrame.texId, renderContext.outputVideoFrame.texId);
                } else {
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.incomingFramebuffer[0]);
                    drawPass(renderContext, program, renderContext.outputVideoFrame.texId, renderContext.outGoingVideoFrame.texId, this.incomingTexture[0]);
                }

                index = nextIndex;
            }

            // The mix pass samples incomingTexture on unit 0 and goingTexture on unit 1 and writes
            // the final image into the host output texture. For example, one going and two
            // incoming shaders give four passes per frame: output, output, incomingTexture, then
            // the mix into output.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.outputFramebuffer[0]);
            ShaderProgram mix = this.mixProgram;
            this.drawPass(renderContext, mix, this.incomingTexture[0], this.goingTexture[0], renderContext.outputVideoFrame.texId);
        }

    }

    private final void releaseFramebuffer(int[] framebuffer, int[] texture) {
        // A zero id means nothing was allocated, so repeated calls do nothing.
        if (framebuffer[0] != 0) {
            // The renderbuffer, framebuffer and texture bindings are cleared before deletion, and
            // afterwards framebuffer 0 stays bound.
            GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glDeleteFramebuffers(1, framebuffer, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glDeleteTextures(1, texture, 0);
            // Zeroing the ids lets allocateFramebuffer create fresh objects on the next render.
            framebuffer[0] = 0;
            texture[0] = 0;
        }

    }

    private void deletePrograms(List<ShaderProgram> programs) {
        for (ShaderProgram p : programs) {
            if (p.getProgramId() != 0) {
                GLES20.glDeleteProgram(p.getProgramId());
            }
        }
        // Clearing the list makes its size 0, so ensureProgramsReady treats it as incomplete
        // whenever shaders are expected.
        programs.clear();
    }

    /**
     * Draws one full-screen pass with program into targetTexId, attached to the framebuffer the
     * caller has bound. comingTexId goes to texture unit 0 and outgoingTexId to unit 1, matching
     * the sampler units fixed in buildProgram. Progress and the output frame size are set as
     * uniforms on each pass, so every pass in a frame sees the same values.
     */
    private final void drawPass(NvsCustomVideoTransition.RenderContext renderContext, ShaderProgram program, int comingTexId, int outgoingTexId, int targetTexId) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, targetTexId);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        // The target replaces color attachment 0 of the bound framebuffer, so the caller must bind
        // the framebuffer first. On the output framebuffer, this points it at the host's output
        // texture.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, targetTexId, 0);
        GLES20.glViewport(0, 0, renderContext.outputVideoFrame.width, renderContext.outputVideoFrame.height);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        // Pixels the fragment shader does not cover stay opaque
        // black.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program.getProgramId());
        GLES20.glUniform1f(program.getProgress(), renderContext.progress);
        GLES20.glUniform1i(program.getInputWidth(), renderContext.outputVideoFrame.width);
        GLES20.glUniform1i(program.getInputHeight(), renderContext.outputVideoFrame.height);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, comingTexId);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, outgoingTexId);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        // Unit 0 is left active, so the target bind at the start of the next pass changes unit 0
        // and leaves unit 1's binding alone.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        Log.d("Meicam", "renderContext.progress:" + renderContext.progress);
        boolean comingUpsideDown = renderContext.comingInVideoFrame.isUpsideDownTexture;
        boolean outgoingUpsideDown = renderContext.outGoingVideoFrame.isUpsideDownTexture;
        // Interleaved per vertex: position, incoming tex coord, outgoing tex coord
        float[] coords = this.vertexCoords;
        coords[0] = -1.0f;
        coords[1] = 1.0f;
        coords[2] = 0.0f;
        // v is 1 at the top vertices and 0 at the bottom. A frame flagged upside down swaps them,
        // so vertex (-1, 1) samples v = 0 instead of 1, flipping that frame vertically.
        coords[3] = comingUpsideDown ? 0.0f : 1.0f;
        coords[4] = 0.0f;
        coords[5] = outgoingUpsideDown ? 0.0f : 1.0f;
        coords[6] = -1.0f;
        coords[7] = -1.0f;
        coords[8] = 0.0f;
        coords[9] = comingUpsideDown ? 1.0f : 0.0f;
        coords[10] = 0.0f;
        coords[11] = outgoingUpsideDown ? 1.0f : 0.0f;
        coords[12] = 1.0f;
        coords[13] = 1.0f;
        coords[14] = 1.0f;
        coords[15] = comingUpsideDown ? 0.0f : 1.0f;
        coords[16] = 1.0f;
        coords[17] = outgoingUpsideDown ? 0.0f : 1.0f;
        coords[18] = 1.0f;
        coords[19] = -1.0f;
        coords[20] = 1.0f;
        coords[21] = comingUpsideDown ? 1.0f : 0.0f;
        coords[22] = 1.0f;
        coords[23] = outgoingUpsideDown ? 1.0f : 0.0f;

        FloatBuffer buffer = this.vertexBuffer;
        // Position 0 before put writes from the start, and position 0 after put makes the position
        // attribute read from float 0.
        buffer.position(0);
        buffer = this.vertexBuffer;
        buffer.put(this.vertexCoords);
        buffer = this.vertexBuffer;
        buffer.position(0);
        // The 24-byte stride is six floats. Setting the buffer position to 0, 2 and 4 before each
        // pointer call makes each attribute start at its own pair within a vertex.
        GLES20.glVertexAttribPointer(program.getPositionAttr(), 2, GLES20.GL_FLOAT, false, 24, this.vertexBuffer);
        buffer = this.vertexBuffer;
        buffer.position(2);
        GLES20.glVertexAttribPointer(program.getInTexCoordAttr(), 2, GLES20.GL_FLOAT, false, 24, this.vertexBuffer);
        buffer = this.vertexBuffer;
        buffer.position(4);
        GLES20.glVertexAttribPointer(program.getOutTexCoordAttr(), 2, GLES20.GL_FLOAT, false, 24, this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(program.getPositionAttr());
        GLES20.glEnableVertexAttribArray(program.getInTexCoordAttr());
        GLES20.glEnableVertexAttribArray(program.getOutTexCoordAttr());
        // The vertex order top-left, bottom-left, top-right, bottom-right
        // yields two triangles covering the viewport.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Attribute arrays are disabled after the draw so client-side pointers into this buffer
        // are not left enabled for the host's later draws.
        GLES20.glDisableVertexAttribArray(program.getPositionAttr());
        GLES20.glDisableVertexAttribArray(program.getInTexCoordAttr());
        GLES20.glDisableVertexAttribArray(program.getOutTexCoordAttr());
    }

    private final void allocateFramebuffer(NvsCustomVideoTransition.RenderContext renderContext, int[] framebuffer, int[] texture) {
        // Objects are created only when the id is 0. The texture keeps the size of the frame it
        // was made for until releaseFramebuffer zeroes the id.
        if (framebuffer[0] == 0) {
            GLES20.glGenFramebuffers(1, framebuffer, 0);
            GLES20.glGenTextures(1, texture, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
            // The null data allocates
            // storage without uploading pixels.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, renderContext.outputVideoFrame.width, renderContext.outputVideoFrame.height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, (Buffer) null);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            // The new framebuffer is left bound, and onRender rebinds the framebuffer it needs
            // before each pass.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture[0], 0);
        }

    }

    private final boolean ensureProgramsReady() {
        // The fast path applies when every source shader has a program and the mix program has a
        // nonzero id. Any other state triggers a full rebuild of all three sets, even those
        // already complete.
        if (this.goingPrograms.size() == this.goingFragmentShaders.size() && this.incomingPrograms.size() == this.incomingFragmentShaders.size() && this.mixProgram != null) {
            if (this.mixProgram.getProgramId() != 0) {
                return true;
            }
        }

        // Shaders that fail to build return null and are skipped, so the list ends shorter than
        // its sources. For example, with three going shaders and one failing, the list holds two
        // and the final check returns false. onRender then draws nothing, and the next call
        // rebuilds everything again.
        this.deletePrograms(this.goingPrograms);
        Iterator shaderIterator = this.goingFragmentShaders.iterator();

        while (shaderIterator.hasNext()) {
            String shader = (String) shaderIterator.next();
            ShaderProgram program = this.buildProgram(shader);
            if (program != null) {
                this.goingPrograms.add(program);
            }
        }

        this.deletePrograms(this.incomingPrograms);
        shaderIterator = this.incomingFragmentShaders.iterator();

        while (shaderIterator.hasNext()) {
            String shader = (String) shaderIterator.next();
            ShaderProgram program = this.buildProgram(shader);
            if (program != null) {
                this.incomingPrograms.add(program);
            }
        }

        // The old mix program is deleted before it is replaced. buildProgram may return null,
        // which the final check reports as failure.
        if (this.mixProgram != null && this.mixProgram.getProgramId() != 0) {
            GLES20.glDeleteProgram(this.mixProgram.getProgramId());
        }
        this.mixProgram = this.buildProgram(this.mixFragmentShader);
        // With empty shader lists both counts are 0, and the result depends only on the mix
        // program.
        return this.goingPrograms.size() == this.goingFragmentShaders.size()
                && this.incomingPrograms.size() == this.incomingFragmentShaders.size()
                && this.mixProgram != null
                && this.mixProgram.getProgramId() != 0;
    }

    private final ShaderProgram buildProgram(String fragmentShader) {
        // Every program shares this vertex shader, which passes both texture coordinates through
        // and uses posAttr directly as the clip-space position.
        int programId = this.linkProgram("\n           attribute highp vec2 posAttr;\n           attribute highp vec2 inCommingTexCoordAttr;\n           varying highp vec2 inCommingTexCoord;\n           attribute highp vec2 outGoingTexCoordAttr;\n           varying highp vec2 outGoingTexCoord;\n           void main()\n           {\n               inCommingTexCoord = inCommingTexCoordAttr;\n               outGoingTexCoord = outGoingTexCoordAttr;\n               gl_Position = vec4(posAttr, 0, 1);\n           }\n       ", fragmentShader);
        if (programId == 0) {
            return null;
        } else {
            ShaderProgram program = new ShaderProgram();
            program.setProgramId(programId);
            // Locations are looked up by name. A name the fragment shader does not declare or use
            // yields -1, and GL ignores uniform calls on location -1.
            program.setPositionAttr(GLES20.glGetAttribLocation(programId, "posAttr"));
            program.setInTexCoordAttr(GLES20.glGetAttribLocation(programId, "inCommingTexCoordAttr"));
            program.setOutTexCoordAttr(GLES20.glGetAttribLocation(programId, "outGoingTexCoordAttr"));
            program.setProgress(GLES20.glGetUniformLocation(programId, "progress"));
            program.setInputWidth(GLES20.glGetUniformLocation(programId, "inputWidth"));
            program.setInputHeight(GLES20.glGetUniformLocation(programId, "inputHeight"));
            int comingSamplerLocation = GLES20.glGetUniformLocation(programId, "inComingsampler");
            int goingSamplerLocation = GLES20.glGetUniformLocation(programId, "goingSampler");
            // The program must be current for glUniform1i, and it stays in use afterwards. The
            // samplers are fixed here once to units 0 and 1, which drawPass relies on when it
            // binds textures.
            GLES20.glUseProgram(programId);
            GLES20.glUniform1i(comingSamplerLocation, 0);
            GLES20.glUniform1i(goingSamplerLocation, 1);
            return program;
        }
    }

    private final int compileShader(int shaderType, String shaderString) {
        int shader = GLES20.glCreateShader(shaderType);
        // Throws on any pending GL error, including one left by earlier unrelated calls, because
        // glGetError reports whatever flag is recorded.
        this.checkGlError("glCreateShader type=" + shaderType);
        GLES20.glShaderSource(shader, shaderString);
        GLES20.glCompileShader(shader);
        int[] compileStatus = new int[1];
        // A failed shader is deleted and reported as 0.
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
        if (compileStatus[0] == 0) {
            Log.e("Meicam", "Could not compile shader " + shaderType + ':');
            Log.e("Meicam", " " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            shader = 0;
        }

        return shader;
    }

    private final int linkProgram(String vertexShaderString, String fragmentShaderString) {
        int vshader = this.compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderString);
        // On any failure, every shader created so far is deleted before 0 is returned.
        if (vshader == 0) {
            return 0;
        } else {
            int fshader = this.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderString);
            if (fshader == 0) {
                GLES20.glDeleteShader(vshader);
                return 0;
            } else {
                int program = GLES20.glCreateProgram();
                // A zero program id is only logged. The attach calls that follow then raise a GL
                // error, which checkGlError turns into an exception.
                if (program == 0) {
                    Log.e("Meicam", "Could not create program");
                }

                GLES20.glAttachShader(program, vshader);
                this.checkGlError("glAttachShader");
                GLES20.glAttachShader(program, fshader);
                this.checkGlError("glAttachShader");
                GLES20.glLinkProgram(program);
                int[] linkStatus = new int[1];
                // A program that fails to link is deleted and 0 is
                // returned.
                GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
                // 1 is GL_TRUE.
                if (linkStatus[0] != 1) {
                    Log.e("Meicam", "Could not link program: ");
                    Log.e("Meicam", GLES20.glGetProgramInfoLog(program));
                    GLES20.glDeleteProgram(program);
                    program = 0;
                }

                // Deleting the shaders after linking only flags them while they stay attached, and
                // GL frees them when the program is deleted.
                GLES20.glDeleteShader(vshader);
                GLES20.glDeleteShader(fshader);
                return program;
            }
        }
    }

    /**
     * Reads one error flag, and a nonzero value is logged and thrown as a RuntimeException. This
     * aborts shader compilation or linking at that point.
     */
    public final void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != 0) {
            Log.e("Meicam", op + ": glError " + error);
            throw new RuntimeException(op + ": glError " + error);
        }
    }

    /**
     * Empty holder whose only instance is the static Companion field.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
