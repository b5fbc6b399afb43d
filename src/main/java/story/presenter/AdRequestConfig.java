/*
 * Holds a fixed set of thirteen values given at construction and exposes each one through a
 * getter. It also acts as a ContentFactory that turns itself into a GradientLayer. All fields are
 * final, so none is reassigned after the constructor, but the extras list is the same reference
 * the caller passed. A caller builds one instance, then calls createContent for each drawable and
 * layer pair, and each resulting GradientLayer reads its settings back from this object.
 */
package story.presenter;

import java.util.List;

public class AdRequestConfig implements ContentFactory {
    private final String id;
    private final GradientType2 type;
    private final DefaultLayerRule clickConfig;
    private final ShapeStrokeData sizeConfig;
    private final ShapeFillData primaryConfig;
    private final ShapeFillData secondaryConfig;
    private final FloatKeyframeAnimation bidConfig;
    private final StrokeStyle.LineCap nativeConfig;
    private final StrokeStyle.LineJoin nativeStyle;
    private final float ratio;
    private final List<FloatKeyframeAnimation> extras;
    private final FloatKeyframeAnimation fallback;
    private final boolean enabled;

    /**
     * Stores every argument as given, with no null or range checks, so any object field may be
     * null and ratio may be any float, including zero or a negative value.
     */
    public AdRequestConfig(String id,
                           GradientType2 type,
                           DefaultLayerRule clickConfig,
                           ShapeStrokeData sizeConfig,
                           ShapeFillData primaryConfig,
                           ShapeFillData secondaryConfig,
                           FloatKeyframeAnimation bidConfig,
                           StrokeStyle.LineCap nativeConfig,
                           StrokeStyle.LineJoin nativeStyle,
                           float ratio,
                           List<FloatKeyframeAnimation> extras,
                           FloatKeyframeAnimation fallback,
                           boolean enabled) {
        this.id = id;
        this.type = type;
        this.clickConfig = clickConfig;
        this.sizeConfig = sizeConfig;
        this.primaryConfig = primaryConfig;
        this.secondaryConfig = secondaryConfig;
        this.bidConfig = bidConfig;
        this.nativeConfig = nativeConfig;
        this.nativeStyle = nativeStyle;
        this.ratio = ratio;
        this.extras = extras;
        this.fallback = fallback;
        this.enabled = enabled;
    }

    public String getId() {
        return this.id;
    }

    public GradientType2 getType() {
        return this.type;
    }

    public DefaultLayerRule getClickConfig() {
        return this.clickConfig;
    }

    public ShapeStrokeData getSizeConfig() {
        return this.sizeConfig;
    }

    public ShapeFillData getPrimaryConfig() {
        return this.primaryConfig;
    }

    public ShapeFillData getSecondaryConfig() {
        return this.secondaryConfig;
    }

    public FloatKeyframeAnimation getBidConfig() {
        return this.bidConfig;
    }

    public StrokeStyle.LineCap getNativeConfig() {
        return this.nativeConfig;
    }

    public StrokeStyle.LineJoin getNativeStyle() {
        return this.nativeStyle;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made through it are seen by
     * this object and by every GradientLayer built from it.
     */
    public List<FloatKeyframeAnimation> getExtras() {
        return this.extras;
    }

    public FloatKeyframeAnimation getFallback() {
        return this.fallback;
    }

    public float getRatio() {
        return this.ratio;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Creates a new GradientLayer on each call rather than reusing one, and passes this object so
     * the layer can read the values above.
     */
    @Override
    public ShareItem createContent(com.airbnb.lottie.f drawable, BaseLayer layer) {
        return new GradientLayer(drawable, layer, this);
    }
}
