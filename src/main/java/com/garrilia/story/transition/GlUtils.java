/*
 * Static OpenGL ES 2.0 helpers for a video transition renderer: they create and delete paired
 * framebuffer/texture slots sized to the output frame, compile shaders and link them into a
 * program, load a bitmap into a texture, and turn pending GL errors into exceptions. createProgram
 * builds on compileShader, and both use checkGlError, which logs and then throws. The framebuffer
 * helpers share a convention with their callers: two equal-length arrays where a zero framebuffer
 * handle marks a free slot. Create fills only the zero slots, and delete sets them back to zero.
 * The GL calls need a current context on the calling thread.
 */
package com.garrilia.story.transition;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import com.meicam.sdk.NvsCustomVideoTransition;

import kotlin.jvm.internal.Intrinsics;

public final class GlUtils {
    /**
     * 创建 帧缓冲区
     *
     * @param renderContext       渲染上下文
     * @param frameBuffer         帧缓冲区
     * @param frameBufferTextures 纹理
     */
    public static final void createFramebuffers(NvsCustomVideoTransition.RenderContext renderContext, int[] frameBuffer, int[] frameBufferTextures) {
        Intrinsics.checkNotNullParameter(renderContext, "renderContext");
        Intrinsics.checkNotNullParameter(frameBuffer, "frameBuffer");
        Intrinsics.checkNotNullParameter(frameBufferTextures, "frameBufferTextures");
        // Arrays of different lengths make the method return without creating anything and without
        // reporting an error, so every slot stays as it was.
        if (frameBuffer.length != frameBufferTextures.length) {
            return;
        }
        // For empty arrays lastIndex is -1, so the guard below skips the loop entirely.
        int lastIndex = frameBuffer.length - 1;

        if (0 <= lastIndex) {
            for (int index = 0; index <= lastIndex; ++index) {
                // Only slots whose framebuffer handle is 0 are created, so calling this again each
                // frame reuses existing buffers, and a slot freed by deleteFramebuffers is rebuilt
                // here; the texture slot is overwritten without looking at its old value.
                if (frameBuffer[index] == 0) {
                    GLES20.glGenFramebuffers(1, frameBuffer, index);
                    GLES20.glGenTextures(1, frameBufferTextures, index);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameBufferTextures[index]);
                    // Allocates RGBA storage the size of the output video frame with no initial
                    // pixels; if the output size later changes, existing slots keep their old size
                    // because nonzero slots are skipped.
                    GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, renderContext.outputVideoFrame.width, renderContext.outputVideoFrame.height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
                    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                    // The framebuffer stays bound after the loop, so the last one created remains
                    // the draw target until the caller binds another.
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[index]);
                    GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, frameBufferTextures[index], 0);
                }

                if (index == lastIndex) {
                    break;
                }
            }
        }
    }

    /**
     * 删除帧缓冲区
     *
     * @param frameBuffer         帧缓冲
     * @param frameBufferTextures 帧纹理缓冲
     */
    public static final void deleteFramebuffers(int[] frameBuffer, int[] frameBufferTextures) {
        Intrinsics.checkNotNullParameter(frameBuffer, "frameBuffer");
        Intrinsics.checkNotNullParameter(frameBufferTextures, "frameBufferTextures");
        if (frameBuffer.length != frameBufferTextures.length) {
            return;
        }
        int lastIndex = frameBuffer.length - 1;

        if (0 <= lastIndex) {
            for (int index = 0; index <= lastIndex; ++index) {
                // The framebuffer and texture at one index are treated as a pair, and both are
                // deleted when the framebuffer handle is nonzero. Only the framebuffer slot is
                // reset to 0, which is the marker createFramebuffers checks; the texture slot
                // keeps its old handle until the next create overwrites it.
                if (frameBuffer[index] != 0) {
                    GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                    GLES20.glDeleteFramebuffers(1, frameBuffer, index);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                    GLES20.glDeleteTextures(1, frameBufferTextures, index);
                    frameBuffer[index] = 0;
                }

                if (index == lastIndex) {
                    break;
                }
            }
        }

    }

    /**
     * Create and compile a shader.
     *
     * @param type   the shader type
     * @param source the shader source code
     * @return shader handle, or 0 if compilation failed
     */
    public static final int compileShader(int type, String source) {
        Intrinsics.checkNotNullParameter(source, "source");
        // Any GL error pending here, including one left by an earlier unrelated call, makes
        // checkGlError throw instead of this method returning 0.
        int shader = GLES20.glCreateShader(type);
        checkGlError("glCreateShader type=" + type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // On failure, logs the type, the caller's stack trace and the driver's info log, then
        // deletes the shader so the failed handle does not leak.
        if (compiled[0] == 0) {
            Log.e("Meicam", "Could not compile shader " + type + ":");
            Log.e("Meicam", Log.getStackTraceString(new Throwable()));
            Log.e("Meicam", " " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            shader = 0;
        }
        return shader;
    }

    /**
     * Create OpenGL Program.
     *
     * @param vertexSource   vertex shader source code
     * @param fragmentSource fragment shader source code
     * @return program handle, or 0 on failure
     */
    public static final int createProgram(String vertexSource, String fragmentSource) {
        Intrinsics.checkNotNullParameter(vertexSource, "vertexSource");
        Intrinsics.checkNotNullParameter(fragmentSource, "fragmentSource");
        // The vertex shader is compiled first. If it fails, nothing else is created; if the
        // fragment shader then fails, the vertex shader is deleted.
        int vertexShader = compileShader(35633, vertexSource);
        int result = 0;
        if (vertexShader == 0) {
            return 0;
        }
        int fragmentShader = compileShader(35632, fragmentSource);
        if (fragmentShader == 0) {
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        if (program == 0) {
            Log.e("Meicam", "Could not create program");
        }

        GLES20.glAttachShader(program, vertexShader);
        checkGlError("glAttachShader");
        GLES20.glAttachShader(program, fragmentShader);
        checkGlError("glAttachShader");
        GLES20.glLinkProgram(program);
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        // A failed link deletes the program and leaves result at 0.
        if (linkStatus[0] != 1) {
            Log.e("Meicam", "Could not link program: ");
            Log.e("Meicam", GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
        } else {
            result = program;
        }
        // Both shaders are deleted whatever the link outcome. Under GL rules, shaders attached to
        // a program are only flagged for deletion until that program is deleted, so the returned
        // program keeps working.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        return result;
    }

    /**
     * @param op the operation name
     */
    public static final void checkGlError(String op) {
        Intrinsics.checkNotNullParameter(op, "op");
        // glGetError returns one recorded error flag and clears it, so the code may come from any
        // earlier GL call, not necessarily op.
        int error = GLES20.glGetError();
        if (error != 0) {
            Log.e("Meicam", op + ": glError " + error);
            throw new RuntimeException(op + ": glError " + error);
        }
    }

    /**
     * load texture; the bitmap is recycled afterwards
     *
     * @param textures specifies the location where the texture ID is stored
     * @param bitmap   the bitmap data
     */
    public static final void loadTexture(int[] textures, Bitmap bitmap) {
        Intrinsics.checkNotNullParameter(textures, "textures");
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");

        // Writes the new texture name into textures[0], overwriting any handle already there
        // without deleting it.
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Uploads the bitmap at level 0 using its own size and format; it is recycled immediately
        // after, so the caller must not use it again.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        bitmap.recycle();
    }

    /**
     * delete program
     *
     * @param program the program handle
     */
    public static final void deleteProgram(Integer program) {
        // A null handle is ignored, so callers can pass a program that was never created.
        if (program != null) {
            int programId = program;
            GLES20.glDeleteProgram(programId);
        }

    }
}
