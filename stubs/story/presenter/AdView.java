/*
 * Stand-in for the GL image-processing library's single-input filter (project.android.imageprocessing,
 * not served). Its hooks carry both names the app uses (getFragmentShader/getShaderSource,
 * initShaderHandles/initLocations, passShaderValues/bindUniforms, newTextureReady/draw,
 * destroy/release, setParameter/setParam); no GL program is built, so a filter passes its frame on
 * unchanged.
 */
package story.presenter;

public class AdView extends FrameBuffer implements FilterTarget {
    protected static final String PASSTHROUGH_SHADER =
            "precision mediump float;\nuniform sampler2D u_Texture0;\nvarying vec2 v_TexCoord;\n"
                    + "void main() {\n  gl_FragColor = texture2D(u_Texture0, v_TexCoord);\n}\n";

    protected int programHandle;
    protected int programId;
    protected int textureId;

    public String getFragmentShader() {
        return getShaderSource();
    }

    public String getShaderSource() {
        return PASSTHROUGH_SHADER;
    }

    public void initShaderHandles() {
        initLocations();
    }

    public void initLocations() {
    }

    public void passShaderValues() {
        bindUniforms();
    }

    public void bindUniforms() {
    }

    public void prepare() {
    }

    public void allocateTexture() {
    }

    public void resetFrame() {
    }

    public void applySize() {
    }

    @Override
    public void newTextureReady(int texture, FrameBuffer source, boolean newData) {
        draw(texture, source, newData);
    }

    public void draw(int texture, FrameBuffer source, boolean newData) {
        textureId = texture;
        setWidth(source.getWidth());
        setHeight(source.getHeight());
    }

    public void release() {
        destroy();
    }

    public void setParameter(String key, float value) {
        setParam(key, value);
    }

    public void setParam(String key, float value) {
    }

    public void setValue(String key, float value) {
        setParameter(key, value);
    }

    public void attachTo(FilterTarget target) {
        addTarget(target);
    }
}
