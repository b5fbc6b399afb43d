/*
 * Stand-in for the GL image-processing library's texture input (project.android.imageprocessing,
 * not served): anything a texture output can feed.
 */
package story.presenter;

public interface FilterTarget {
    void newTextureReady(int texture, FrameBuffer source, boolean newData);
}
