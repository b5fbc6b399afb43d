/*
 * Draws a glitch transition between two video frames with OpenGL ES 2.0 in three passes.
 * setupProgram compiles one program per fragment shader in shaderSources, and drawFrame runs them
 * in list order. The first pass draws a glitched outgoing frame into an offscreen texture, and the
 * second draws a glitched incoming frame into another. The third pass shows the outgoing copy
 * while progress is below 0.5 and the incoming copy after that. release deletes the programs and
 * offscreen targets so that setupProgram builds them again.
 */
package story.presenter;

import android.opengl.GLES20;

import com.meicam.sdk.NvsCustomVideoTransition;
import com.garrilia.story.transition.GlTransitionBase;
import com.garrilia.story.transition.GlUtils;
import com.garrilia.story.transition.ShaderProgram;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

/**
 * Overrides the setupProgram, drawFrame and release hooks of GlTransitionBase; the programs list
 * is the state that links them.
 */
public final class GlitchTransition extends GlTransitionBase {

    /**
     * Framebuffer and texture ids are held in one-element arrays so the GlUtils helpers can fill
     * and delete them in place. This pair is the target of the first pass and becomes the outgoing
     * input of the last pass.
     */
    private final int[] firstFramebuffer = new int[1];
    private final int[] firstTexture = new int[1];
    /**
     * Target of the second pass; its texture becomes the incoming input of the last pass.
     */
    private final int[] secondFramebuffer = new int[1];
    private final int[] secondTexture = new int[1];
    /**
     * Framebuffer that was bound when drawFrame first ran, with 0 meaning not captured yet. If the
     * bound framebuffer really is 0, it is queried again on every frame.
     */
    private final int[] defaultFramebuffer = new int[1];
    /**
     * One program per entry of shaderSources, in the same order, because drawFrame chooses each
     * pass's inputs and target by position in this list.
     */
    private final ArrayList<ShaderProgram> programs = new ArrayList<>(3);
    /**
     * In the first shader amount is 0.8 * progress, and in the second it is 0.8 * (1 - progress).
     * At progress 0.5 both give amount 0.4, speed 0.1 and sTime = floor(0.5 * 0.1 * 144) = 7, so
     * slices i = 0..4 are shifted by up to 0.2 (the loop breaks once i > 4) and one channel is
     * offset by up to about 0.067. At amount 0 every offset range collapses to zero, so the
     * sampled frame passes through unchanged, and the two glitch halves meet at the same strength.
     */
    private final
    List<String> shaderSources = CollectionsKt.listOf(new String[]{
            "\n" +
                    "        precision highp float;\n" +
                    "        uniform sampler2D inComingsampler;\n" +
                    "        uniform sampler2D goingSampler;\n" +
                    "        uniform lowp float progress;\n" +
                    "        varying vec2 inCommingTexCoord;\n" +
                    "        varying vec2 outGoingTexCoord;\n" +
                    "        #define texCoord inCommingTexCoord\n" +
                    "        float random1d(float n) { return fract(sin(n) * 43758.5453); }\n" +
                    "        float random2d(vec2 n) {\n" +
                    "          return fract(sin(dot(n, vec2(12.9898, 4.1414))) * 43758.5453);\n" +
                    "        }\n" +
                    "        float randomRange(in vec2 seed, in float min, in float max) {\n" +
                    "          return min + random2d(seed) * (max - min);\n" +
                    "        }\n" +
                    "        float insideRange(float v, float bottom, float top) {\n" +
                    "          return step(bottom, v) - step(top, v);\n" +
                    "        }\n" +
                    "        float rand(vec2 co) {\n" +
                    "          return fract(sin(dot(co.xy, vec2(12.9898, 78.233))) * 43758.5453);\n" +
                    "        }\n" +
                    "        \n" +
                    "        void main() {\n" +
                    "          vec2 uv = texCoord;\n" +
                    "        \n" +
                    "          float iTime = clamp(progress, 0.0, 1.0);\n" +
                    "          float speed = 0.2 * iTime;\n" +
                    "          float amount = 0.8 * iTime;\n" +
                    "        \n" +
                    "          float sTime = floor(iTime * speed * 6.0 * 24.0);\n" +
                    "          vec3 inCol = texture2D(goingSampler, uv).rgb;\n" +
                    "          vec3 outCol = inCol;\n" +
                    "          float maxOffset = amount / 2.0;\n" +
                    "          vec2 uvOff;\n" +
                    "          for (float i = 0.0; i < 10.0; i += 1.0) {\n" +
                    "            if (i > 10.0 * amount) break;\n" +
                    "            float sliceY = random2d(vec2(sTime + amount, 2345.0 + float(i)));\n" +
                    "            float sliceH = random2d(vec2(sTime + amount, 9035.0 + float(i))) * 0.25;\n" +
                    "            float hOffset = randomRange(vec2(sTime + amount, 9625.0 + float(i)),\n" +
                    "                                        -maxOffset, maxOffset);\n" +
                    "            uvOff = uv;\n" +
                    "            uvOff.x += hOffset;\n" +
                    "            vec2 uvOff = fract(uvOff);\n" +
                    "            if (insideRange(uv.y, sliceY, fract(sliceY + sliceH)) == 1.0) {\n" +
                    "              outCol = texture2D(goingSampler, uvOff).rgb;\n" +
                    "            }\n" +
                    "          }\n" +
                    "          float maxColOffset = amount / 6.0;\n" +
                    "          vec2 colOffset = vec2(\n" +
                    "              randomRange(vec2(sTime + amount, 3545.0), -maxColOffset, maxColOffset),\n" +
                    "              randomRange(vec2(sTime, 7205.0), -maxColOffset, maxColOffset));\n" +
                    "          uvOff = fract(uv + colOffset);\n" +
                    "          float rnd = random2d(vec2(sTime + amount, 9545.0));\n" +
                    "        \n" +
                    "          if (rnd < 0.33) {\n" +
                    "            outCol.r = texture2D(goingSampler, uvOff).r;\n" +
                    "          } else if (rnd < 0.66) {\n" +
                    "            outCol.g = texture2D(goingSampler, uvOff).g;\n" +
                    "          } else {\n" +
                    "            outCol.b = texture2D(goingSampler, uvOff).b;\n" +
                    "          }\n" +
                    "        \n" +
                    "          gl_FragColor = vec4(outCol, 1.0);\n" +
                    "        }\n" +
                    "        ",
            "\n" +
                    "        precision highp float;\n" +
                    "        uniform sampler2D inComingsampler;\n" +
                    "        uniform sampler2D goingSampler;\n" +
                    "        uniform lowp float progress;\n" +
                    "        varying vec2 inCommingTexCoord;\n" +
                    "        varying vec2 outGoingTexCoord;\n" +
                    "        #define texCoord inCommingTexCoord\n" +
                    "        float random1d(float n) { return fract(sin(n) * 43758.5453); }\n" +
                    "        float random2d(vec2 n) {\n" +
                    "          return fract(sin(dot(n, vec2(12.9898, 4.1414))) * 43758.5453);\n" +
                    "        }\n" +
                    "        float randomRange(in vec2 seed, in float min, in float max) {\n" +
                    "          return min + random2d(seed) * (max - min);\n" +
                    "        }\n" +
                    "        float insideRange(float v, float bottom, float top) {\n" +
                    "          return step(bottom, v) - step(top, v);\n" +
                    "        }\n" +
                    "        float rand(vec2 co) {\n" +
                    "          return fract(sin(dot(co.xy, vec2(12.9898, 78.233))) * 43758.5453);\n" +
                    "        }\n" +
                    "        \n" +
                    "        void main() {\n" +
                    "          vec2 uv = texCoord;\n" +
                    "        \n" +
                    "          float iTime = clamp(progress, 0.0, 1.0);\n" +
                    "        //   iTime = (iTime - 0.5) * 2.0;\n" +
                    "          float speed = 0.2 * (1.0 - iTime);\n" +
                    "          float amount = 0.8 * (1.0 - iTime);\n" +
                    "        \n" +
                    "          float sTime = floor(iTime * speed * 6.0 * 24.0);\n" +
                    "          vec3 inCol = texture2D(inComingsampler, uv).rgb;\n" +
                    "          vec3 outCol = inCol;\n" +
                    "          float maxOffset = amount / 2.0;\n" +
                    "          vec2 uvOff;\n" +
                    "          for (float i = 0.0; i < 10.0; i += 1.0) {\n" +
                    "            if (i > 10.0 * amount) break;\n" +
                    "            float sliceY = random2d(vec2(sTime + amount, 2345.0 + float(i)));\n" +
                    "            float sliceH = random2d(vec2(sTime + amount, 9035.0 + float(i))) * 0.25;\n" +
                    "            float hOffset = randomRange(vec2(sTime + amount, 9625.0 + float(i)),\n" +
                    "                                        -maxOffset, maxOffset);\n" +
                    "            uvOff = uv;\n" +
                    "            uvOff.x += hOffset;\n" +
                    "            vec2 uvOff = fract(uvOff);\n" +
                    "            if (insideRange(uv.y, sliceY, fract(sliceY + sliceH)) == 1.0) {\n" +
                    "              outCol = texture2D(inComingsampler, uvOff).rgb;\n" +
                    "            }\n" +
                    "          }\n" +
                    "          float maxColOffset = amount / 6.0;\n" +
                    "          vec2 colOffset = vec2(\n" +
                    "              randomRange(vec2(sTime + amount, 3545.0), -maxColOffset, maxColOffset),\n" +
                    "              randomRange(vec2(sTime, 7205.0), -maxColOffset, maxColOffset));\n" +
                    "          uvOff = fract(uv + colOffset);\n" +
                    "          float rnd = random2d(vec2(sTime + amount, 9545.0));\n" +
                    "        \n" +
                    "          if (rnd < 0.33) {\n" +
                    "            outCol.r = texture2D(inComingsampler, uvOff).r;\n" +
                    "          } else if (rnd < 0.66) {\n" +
                    "            outCol.g = texture2D(inComingsampler, uvOff).g;\n" +
                    "          } else {\n" +
                    "            outCol.b = texture2D(inComingsampler, uvOff).b;\n" +
                    "          }\n" +
                    "        \n" +
                    "          gl_FragColor = vec4(outCol, 1.0);\n" +
                    "        }\n" +
                    "        ",
            "\n" +
                    "            precision highp float;\n" +
                    "            uniform sampler2D inComingsampler;\n" +
                    "            uniform sampler2D goingSampler;\n" +
                    "            uniform lowp float progress;\n" +
                    "            varying vec2 inCommingTexCoord;\n" +
                    "            varying vec2 outGoingTexCoord;\n" +
                    "            #define texCoord inCommingTexCoord \n" +
                    "            void main() {\n" +
                    "              float iTime = clamp(progress, 0.0, 1.0);\n" +
                    "              if(iTime < 0.5){\n" +
                    "                gl_FragColor = texture2D(goingSampler, texCoord);\n" +
                    "              }else{\n" +
                    "                gl_FragColor = texture2D(inComingsampler,texCoord);\n" +
                    "              }\n" +
                    "              gl_FragColor.a = 1.0;\n" +
                    "            }\n" +
                    "            "});

    /**
     * Undoes what setupProgram and drawFrame created; afterwards setupProgram must run again
     * before drawFrame has any passes to draw.
     */
    @Override
    public void release() {
        for (ShaderProgram shaderProgram : this.programs) {
            // An id of 0 was never created, so deleting it is skipped.
            if (shaderProgram.getProgramId() != 0) {
                GLES20.glDeleteProgram(shaderProgram.getProgramId());
            }
        }
        GlUtils.deleteFramebuffers(this.firstFramebuffer, this.firstTexture);
        GlUtils.deleteFramebuffers(this.secondFramebuffer, this.secondTexture);
        // Deleting a bound framebuffer makes GL fall back to binding 0. Rebinding the captured
        // framebuffer restores the one that was active before the first frame.
        if (this.defaultFramebuffer[0] != 0) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.defaultFramebuffer[0]);
        }
        // An empty list fails the size check in setupProgram, so the next call rebuilds all three
        // programs.
        this.programs.clear();
    }

    /**
     * Renders one transition frame by running every built program in list order, each pass feeding
     * the next through the offscreen textures.
     */
    @Override // com.garrilia.story.transition.GlTransitionBase
    public void drawFrame(NvsCustomVideoTransition.RenderContext renderContext) {
        // Throws at once if renderContext is null, before any GL state is touched.
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
        // The current binding is read only once, before this class binds its own framebuffers, so
        // that the last pass can draw into it.
        if (this.defaultFramebuffer[0] == 0) {
            GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, IntBuffer.wrap(this.defaultFramebuffer));
        }
        // Both offscreen targets are prepared from the render context before any pass binds them.
        GlUtils.createFramebuffers(renderContext, this.firstFramebuffer, this.firstTexture);
        GlUtils.createFramebuffers(renderContext, this.secondFramebuffer, this.secondTexture);
        int i = 0;

        for (ShaderProgram shaderProgram : this.programs) {
            // Post-increment gives 0 for the first program, 1 for the second and 2 or more for the
            // rest.
            int index = i++;
            if (index != 0) {
                if (index != 1) {
                    // Final pass: it goes back to the captured framebuffer and writes the
                    // transition's output frame texture.
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.defaultFramebuffer[0]);
                    // The incoming glitch texture goes to the incoming slot and the outgoing
                    // glitch texture to the outgoing slot. The last shader therefore reads the
                    // outgoing glitch while progress is below 0.5, for example at 0.3, and the
                    // incoming glitch from 0.5 on.
                    this.renderPass(renderContext, shaderProgram, this.secondTexture[0], this.firstTexture[0], renderContext.outputVideoFrame.texId);
                } else {
                    // Second pass: draws the incoming glitch from the source frames into the
                    // second offscreen texture.
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.secondFramebuffer[0]);
                    this.renderPass(renderContext, shaderProgram, renderContext.comingInVideoFrame.texId, renderContext.outGoingVideoFrame.texId, this.secondTexture[0]);
                }
            } else {
                // First pass: draws the outgoing glitch from the source frames into the first
                // offscreen texture.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.firstFramebuffer[0]);
                this.renderPass(renderContext, shaderProgram, renderContext.comingInVideoFrame.texId, renderContext.outGoingVideoFrame.texId, this.firstTexture[0]);
            }
        }

    }

    /**
     * Shared body of every pass. The textures and program are bound through the base class first,
     * because drawQuad draws with whatever is bound at that moment.
     */
    private final void renderPass(NvsCustomVideoTransition.RenderContext renderContext, ShaderProgram shaderProgram, int incomingTexture, int outgoingTexture, int outputTexture) {
        bindCommonTexture(incomingTexture, outgoingTexture, outputTexture, renderContext, shaderProgram);
        this.drawQuad(renderContext, shaderProgram);
    }

    /**
     * Returns true only when every shader source has a built program. Otherwise it rebuilds the
     * whole set, so that list positions keep matching shaderSources.
     */
    @Override // com.garrilia.story.transition.GlTransitionBase
    public boolean setupProgram() {
        // A full set from an earlier call is reused rather than compiled again on each call.
        if (programs.size() == shaderSources.size()) {
            return true;
        }
        // A partial set left by an earlier failure is deleted before the rebuild, so no program
        // ids leak.
        for (ShaderProgram shaderProgram : programs) {
            GLES20.glDeleteProgram(shaderProgram.getProgramId());
        }
        programs.clear();
        for (String shaderSource : shaderSources) {
            ShaderProgram buildProgram = buildProgram(shaderSource);
            // A failed build is skipped, so the list can end up shorter than shaderSources. The
            // false result then makes the next call try the whole set again.
            if (buildProgram == null) {
                continue;
            } else {
                programs.add(buildProgram);
            }
        }
        return programs.size() == shaderSources.size();
    }


    /**
     * @param fragmentShader 片段着色器源码
     * @return 如果其中任何一个操作失败，则返回null。 否则，返回初始化了成员变量的初始化程序对象。
     */
    private final ShaderProgram buildProgram(String fragmentShader) {
        // Shared by all three programs: it places each vertex at posAttr with z 0 and w 1 and
        // passes both texture coordinates on unchanged, matching the varyings the fragment shaders
        // declare.
        String vertexShader =
                "\n" +
                        "           attribute highp vec2 posAttr;\n" +
                        "           attribute highp vec2 inCommingTexCoordAttr;\n" +
                        "           varying highp vec2 inCommingTexCoord;\n" +
                        "           attribute highp vec2 outGoingTexCoordAttr;\n" +
                        "           varying highp vec2 outGoingTexCoord;\n" +
                        "           void main()\n" +
                        "           {\n" +
                        "               inCommingTexCoord = inCommingTexCoordAttr;\n" +
                        "               outGoingTexCoord = outGoingTexCoordAttr;\n" +
                        "               gl_Position = vec4(posAttr, 0, 1);\n" +
                        "           }\n" +
                        "       ";

        int program = GlUtils.createProgram(vertexShader, fragmentShader);
        // An id of 0 from GlUtils.createProgram marks a failed compile or link.
        if (program == 0) {
            return null;
        }
        ShaderProgram shaderProgram = new ShaderProgram();

        // The id is set before bindLocations, which looks up attribute and uniform locations in
        // this program.
        shaderProgram.setProgramId(program);
        shaderProgram.bindLocations();
        return shaderProgram;
    }

}
