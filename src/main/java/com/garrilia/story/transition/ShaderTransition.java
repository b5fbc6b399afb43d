/*
 * Concrete transition that renders with one shader program, built from a fixed pass-through vertex
 * shader and the fragment shader given to the constructor. setupProgram compiles it lazily, and a
 * program id of 0 means it is not built; release deletes it and resets the ShaderProgram, so the
 * next setupProgram compiles again. Each frame, drawFrame binds textures and uniforms, runs the
 * onBeforeDraw hook, then draws the full-frame quad.
 */
package com.garrilia.story.transition;

import android.opengl.GLES20;
import android.util.Log;

import com.meicam.sdk.NvsCustomVideoTransition;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class ShaderTransition extends GlTransitionBase {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    /**
     * Static flag that drawFrame checks before logging each frame's progress; Companion.isDebug
     * reads the same flag.
     */
    private static boolean debugEnabled = false;
    private final String fragmentShaderSource;
    private ShaderProgram shaderProgram;

    /**
     * Called while the program is in use and textures are bound, just before drawing, so
     * subclasses can set extra uniforms here; empty by default.
     */
    public void onBeforeDraw(NvsCustomVideoTransition.RenderContext renderContext) {
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
    }

    /**
     * Called after each successful compile, once bindLocations has run.
     */
    public void onProgramReady(int programId) {
    }

    protected ShaderTransition(String fragmentShader) {
        Intrinsics.checkNotNullParameter(fragmentShader, "fragmentShader");
        this.fragmentShaderSource = fragmentShader;
        this.shaderProgram = new ShaderProgram();
    }

    public static final class Companion {
        private Companion() {
        }

        public final boolean isDebug() {
            return ShaderTransition.isDebug();
        }

        public /* synthetic */ Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    public static final boolean isDebug() {
        return debugEnabled;
    }

    @Override
    public void release() {
        ShaderProgram shaderProgram2 = this.shaderProgram;
        if (shaderProgram2.getProgramId() != 0) {
            GLES20.glDeleteProgram(shaderProgram2.getProgramId());
        }
        shaderProgram2.reset();
    }

    @Override
    public void drawFrame(NvsCustomVideoTransition.RenderContext renderContext) {
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
        bindCommonTexture(renderContext.comingInVideoFrame.texId, renderContext.outGoingVideoFrame.texId, renderContext.outputVideoFrame.texId, renderContext, this.shaderProgram, false);
        onBeforeDraw(renderContext);
        if (debugEnabled) {
            Log.d("Meicam", Intrinsics.stringPlus("renderContext.progress:", Float.valueOf(renderContext.progress)));
        }
        drawQuad(renderContext, this.shaderProgram);
    }

    @Override
    public boolean setupProgram() {
        if (this.shaderProgram.getProgramId() != 0) {
            return true;
        }
        // The vertex shader copies both texture coordinates into the varyings inCommingTexCoord
        // and outGoingTexCoord for the fragment shader. An id of 0 makes setupProgram return
        // false, so the frame is skipped and the next onRender tries again.
        this.shaderProgram.setProgramId(GlUtils.createProgram("\n           attribute highp vec2 posAttr;\n           attribute highp vec2 inCommingTexCoordAttr;\n           varying highp vec2 inCommingTexCoord;\n           attribute highp vec2 outGoingTexCoordAttr;\n           varying highp vec2 outGoingTexCoord;\n           void main()\n           {\n               inCommingTexCoord = inCommingTexCoordAttr;\n               outGoingTexCoord = outGoingTexCoordAttr;\n               gl_Position = vec4(posAttr, 0, 1);\n           }\n        ", this.fragmentShaderSource));
        if (this.shaderProgram.getProgramId() == 0) {
            return false;
        }
        this.shaderProgram.bindLocations();
        onProgramReady(this.shaderProgram.getProgramId());
        return true;
    }
}
