/*
 * The multi-input filter of the GL image-processing graph: each source is registered at an input
 * slot (slot 0 is u_Texture0, slot i is u_Texture<i>); the frame is drawn once a texture has come
 * from every input, at the size of the source in slot 0. Without its own shader it lays each
 * further input over the first by its alpha.
 */
package story.presenter;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;

public class TextureFilter extends AdView {
    /**
     * Sets the array sizes and how many distinct sources must deliver before a frame is drawn.
     */
    protected final int numOfInputs;
    protected final List<FrameBuffer> filterLocations = new ArrayList<>();
    /**
     * The same list object as filterLocations, so edits through either name show in both.
     */
    protected final List<FrameBuffer> inputs = filterLocations;
    private final List<FrameBuffer> received = new ArrayList<>();
    private final int[] textures;
    private final int[] textureHandles;

    public TextureFilter(int numOfInputs) {
        this.numOfInputs = numOfInputs;
        textures = new int[numOfInputs];
        textureHandles = new int[numOfInputs];
    }

    public void registerFilterLocation(FrameBuffer filter, int location) {
        // Pads with nulls so any slot can be set; location 2 on an empty list adds three nulls,
        // then fills index 2.
        while (filterLocations.size() <= location) {
            filterLocations.add(null);
        }
        filterLocations.set(location, filter);
    }

    /**
     * After clearing, every source falls back to slot 0 in draw until slots are registered again.
     */
    public void clearRegisteredFilterLocations() {
        filterLocations.clear();
    }

    public void setInput(FrameBuffer filter, int location) {
        registerFilterLocation(filter, location);
    }

    public void connect(FrameBuffer filter, int location) {
        registerFilterLocation(filter, location);
    }

    public void resetInputs() {
        clearRegisteredFilterLocations();
    }

    @Override
    public String getShaderSource() {
        StringBuilder shader = new StringBuilder("precision mediump float;\nvarying vec2 v_TexCoord;\n");
        for (int i = 0; i < numOfInputs; i++) {
            shader.append("uniform sampler2D u_Texture").append(i).append(";\n");
        }
        shader.append("void main() {\n  vec4 color = texture2D(u_Texture0, v_TexCoord);\n");
        for (int i = 1; i < numOfInputs; i++) {
            shader.append("  vec4 layer").append(i).append(" = texture2D(u_Texture").append(i).append(", v_TexCoord);\n")
                    .append("  color = mix(color, layer").append(i).append(", layer").append(i).append(".a);\n");
        }
        return shader.append("  gl_FragColor = color;\n}\n").toString();
    }

    @Override
    public void initLocations() {
        super.initLocations();
        // Handles for u_Texture1 onward; bindUniforms points each of them at texture unit i.
        for (int i = 1; i < numOfInputs; i++) {
            textureHandles[i] = GLES20.glGetUniformLocation(programHandle, "u_Texture" + i);
        }
    }

    @Override
    public void bindUniforms() {
        super.bindUniforms();
        for (int i = 1; i < numOfInputs; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            GLES20.glUniform1i(textureHandles[i], i);
        }
    }

    @Override
    public void draw(int texture, FrameBuffer source, boolean newData) {
        // An unregistered source gives -1, which is mapped to slot 0; a source registered at
        // several slots uses the highest.
        int slot = Math.max(0, filterLocations.lastIndexOf(source));
        // Slots at or past numOfInputs have no entry in textures, so such a source is ignored.
        if (slot >= numOfInputs) {
            return;
        }
        if (newData) {
            resetFrame();
        }
        textures[slot] = texture;
        // Sources are counted once each: with two inputs, A, A, B draws when B arrives, using A's
        // newer texture.
        if (!received.contains(source)) {
            received.add(source);
        }
        if (received.size() < numOfInputs) {
            return;
        }
        // Cleared before drawing so the next frame again waits for all inputs.
        received.clear();
        // Output size follows slot 0's source, or the current source when slot 0 is empty or
        // nothing is registered.
        FrameBuffer first = filterLocations.isEmpty() || filterLocations.get(0) == null ? source : filterLocations.get(0);
        // The first input becomes the base texture; the other inputs reach the shader through
        // bindUniforms.
        textureId = textures[0];
        setWidth(first.getWidth());
        setHeight(first.getHeight());
        applySize();
    }
}
