/*
 * Supplies fixed vertex and texture coordinate arrays for drawing a full-screen quad. The several
 * getters of each kind all return the same three arrays.
 */
package story.presenter;

/**
 * Full-screen quad drawn as a four-vertex triangle strip, and its texture coordinates upright
 * (normal) and flipped vertically (reverse).
 */
public final class QuadCoords {
    /**
     * The vertices run bottom-left, bottom-right, top-left, top-right, the order a triangle strip
     * needs to cover the square with two triangles.
     */
    private static final float[] VERTEX = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};
    private static final float[] TEXTURE_NORMAL = {0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};
    /**
     * Each vertex takes the texture y of the opposite edge, so the image appears flipped top to
     * bottom.
     */
    private static final float[] TEXTURE_REVERSE = {0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f};

    private QuadCoords() {
    }

    public static float[] vertexCoords() {
        // The shared array itself is returned, so writing into it changes it for every caller.
        return VERTEX;
    }

    public static float[] textureCoordsNormal() {
        return TEXTURE_NORMAL;
    }

    public static float[] textureCoordsReverse() {
        return TEXTURE_REVERSE;
    }

    public static float[] getVertexCoords() {
        return VERTEX;
    }

    public static float[] getTextureCoordsNormal() {
        return TEXTURE_NORMAL;
    }

    public static float[] getTextureCoordsReverse() {
        return TEXTURE_REVERSE;
    }

    public static float[] normalTextureCoords() {
        return TEXTURE_NORMAL;
    }

    public static float[] reverseTextureCoords() {
        return TEXTURE_REVERSE;
    }
}
