/*
 * A node of the GL image-processing graph (the GL image-processing library's texture output): it
 * draws into its own texture, held by a frame buffer at the node's size, and hands that texture on
 * to its targets.
 */
package story.presenter;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;

public abstract class FrameBuffer {
    protected final List<FilterTarget> targets = new ArrayList<>();
    private int width;
    private int height;
    protected int[] frameBuffer;
    protected int[] textureOut;
    private int bufferWidth;
    private int bufferHeight;

    public void addTarget(FilterTarget target) {
        if (!targets.contains(target)) {
            targets.add(target);
        }
    }

    public void removeTarget(FilterTarget target) {
        targets.remove(target);
    }

    public List<FilterTarget> getTargets() {
        return targets;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /** Allocates the storage of the bound output texture at the node's size. */
    public void allocateTexture() {
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, null);
    }

    /** Binds the frame buffer to draw into, made again when the size has changed. */
    protected void bindFrameBuffer() {
        if (frameBuffer == null || bufferWidth != width || bufferHeight != height) {
            releaseFrameBuffer();
            frameBuffer = new int[1];
            textureOut = new int[1];
            GLES20.glGenFramebuffers(1, frameBuffer, 0);
            GLES20.glGenTextures(1, textureOut, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureOut[0]);
            allocateTexture();
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureOut[0], 0);
            bufferWidth = width;
            bufferHeight = height;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glViewport(0, 0, width, height);
    }

    /** Hands the drawn texture to every target. */
    protected void handOn(boolean newData) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        for (FilterTarget target : new ArrayList<>(targets)) {
            target.newTextureReady(textureOut[0], this, newData);
        }
    }

    protected void releaseFrameBuffer() {
        if (frameBuffer != null) {
            GLES20.glDeleteTextures(1, textureOut, 0);
            GLES20.glDeleteFramebuffers(1, frameBuffer, 0);
            frameBuffer = null;
            textureOut = null;
        }
    }

    public void destroy() {
        releaseFrameBuffer();
        targets.clear();
    }
}
