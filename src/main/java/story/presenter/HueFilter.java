/*
 * The GL image-processing library's lookup-table colour filter: the material (a 512 x 512 table of
 * 8 x 8 cells of 64 x 64) maps each colour, then hue (a scale of the colour's angle around grey),
 * brightness, contrast and saturation are applied. The contrast, brightness and saturation keys
 * of setParam set the matching values.
 */
package story.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

/**
 * Takes two inputs: slot 0 is the image from the source, and slot 1 is the lookup texture, which
 * the filter hands to itself.
 */
public class HueFilter extends TextureFilter {
    private final String material;
    private Bitmap lutBitmap;
    private int lutTexture;
    /**
     * With hue 1 the shader's grey + (c - grey) * 1 leaves the colour unchanged; with hue 0 every
     * pixel becomes its grey.
     */
    private float hue = 1f;
    private float contrast = 1f;
    private float brightness;
    private float saturation = 1f;
    private int hueLocation;
    private int toneLocation;

    public HueFilter(Context context, String material) {
        super(2);
        this.material = material;
        // Bitmaps are cached by material, so instances that use the same table decode it once.
        lutBitmap = TextureCache.getInstance().get(material);
        if (lutBitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Turning off density scaling keeps the table at its own pixel size, so the cell
            // arithmetic in the shader lines up.
            options.inScaled = false;
            lutBitmap = BitmapLoader2.load(context, material, options);
            TextureCache.getInstance().put(material, lutBitmap);
        }
    }

    public void setHue(float hue) {
        this.hue = hue;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    @Override
    public void setParam(String key, float value) {
        // Any other key is ignored; hue changes only through setHue.
        if (key.equals(FilterKeys.contrast)) {
            contrast = value;
        } else if (key.equals(FilterKeys.brightness)) {
            brightness = value;
        } else if (key.equals(FilterKeys.saturation)) {
            saturation = value;
        }
    }

    @Override
    public String getShaderSource() {
        // For example, blue 0.5 gives 31.5, so cell (7, 3) and cell (0, 4) are read and mixed half
        // and half. inCell keeps red and green within a 64-pixel cell and on texel centres: 0 maps
        // to 0.5/512 and 1 maps to 63.5/512.
        return "precision mediump float;\nuniform sampler2D u_Texture0;\nuniform sampler2D u_Texture1;\n"
                + "uniform float u_Hue;\nuniform vec3 u_Tone;\nvarying vec2 v_TexCoord;\n" + ToneCurveFilter.TONE
                + "vec3 lookup(vec3 color) {\n  float blue = color.b * 63.0;\n"
                + "  vec2 cell1 = vec2(mod(floor(blue), 8.0), floor(floor(blue) / 8.0));\n"
                + "  vec2 cell2 = vec2(mod(ceil(blue), 8.0), floor(ceil(blue) / 8.0));\n"
                + "  vec2 inCell = 0.5 / 512.0 + (63.0 / 512.0) * color.rg;\n"
                + "  vec3 low = texture2D(u_Texture1, cell1 * 0.125 + inCell).rgb;\n"
                + "  vec3 high = texture2D(u_Texture1, cell2 * 0.125 + inCell).rgb;\n"
                + "  return mix(low, high, fract(blue));\n}\n"
                + "void main() {\n  vec4 color = texture2D(u_Texture0, v_TexCoord);\n  vec3 mapped = lookup(color.rgb);\n"
                + "  float grey = dot(mapped, vec3(0.2125, 0.7154, 0.0721));\n"
                + "  mapped = clamp(grey + (mapped - grey) * u_Hue, 0.0, 1.0);\n"
                + "  gl_FragColor = vec4(tone(mapped, u_Tone.x, u_Tone.y, u_Tone.z), color.a);\n}\n";
    }

    @Override
    public void initLocations() {
        super.initLocations();
        // Looked up after super.initLocations, which sets up programHandle.
        hueLocation = GLES20.glGetUniformLocation(programHandle, "u_Hue");
        toneLocation = GLES20.glGetUniformLocation(programHandle, "u_Tone");
    }

    @Override
    public void bindUniforms() {
        super.bindUniforms();
        GLES20.glUniform1f(hueLocation, hue);
        // The x, y, z order of the vector must match tone(mapped, u_Tone.x, u_Tone.y, u_Tone.z).
        GLES20.glUniform3f(toneLocation, brightness, contrast, saturation);
    }

    @Override
    public void draw(int texture, FrameBuffer source, boolean newData) {
        // Slots are registered again when they were never set or when a different source now feeds
        // the filter.
        if (filterLocations.size() < 2 || !source.equals(filterLocations.get(0))) {
            clearRegisteredFilterLocations();
            registerFilterLocation(source, 0);
            registerFilterLocation(this, 1);
        }
        // Zero means the table is not uploaded yet; it is uploaded on the first draw, where the GL
        // context is current.
        if (lutTexture == 0) {
            lutTexture = TextureLoader.loadTexture(lutBitmap);
        }
        super.draw(lutTexture, this, newData);
        super.draw(texture, source, newData);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Only the GL texture is freed; the bitmap stays in the shared cache for other instances.
        if (lutTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{lutTexture}, 0);
            lutTexture = 0;
        }
    }
}
