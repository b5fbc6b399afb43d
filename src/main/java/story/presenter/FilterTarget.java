/*
 * Anything in the GL image-processing graph that a texture output can feed.
 */
package story.presenter;

public interface FilterTarget {
    void newTextureReady(int texture, FrameBuffer source, boolean newData);
}
