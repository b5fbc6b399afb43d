/*
 * Paints a stroke with a gradient shader built from three keyframe animations: a start point, an
 * end point and a gradient color set. Each draw picks a linear gradient from start to end or a
 * radial one centred on start, sets the draw matrix as its local matrix and installs it on
 * strokePaint before the parent draws. Shaders are cached per type under an int key computed from
 * the h values of the three animations, so draws with equal keys reuse one shader. A color
 * callback added through addValueCallback overrides the gradient's colors.
 */
package story.presenter;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.collection.LongSparseArray;

public class GradientLayer extends LottieStrokeContent {
    /**
     * Both caches are keyed by computeCacheKey widened to long; entries are added and never
     * removed here.
     */
    private final LongSparseArray<LinearGradient> linearCache = new LongSparseArray<>();
    private final LongSparseArray<RadialGradient> radialCache = new LongSparseArray<>();
    private final RectF bounds2 = new RectF();
    private final String layerName;
    private final GradientType2 gradientType;
    /**
     * When true, draw returns before touching the paint or drawing anything.
     */
    private final boolean hidden;
    private final int cacheScale;
    private final BaseKeyframeAnimation<GradientColor, GradientColor> gradientColors;
    private final BaseKeyframeAnimation<PointF, PointF> startPointAnimation;
    private final BaseKeyframeAnimation<PointF, PointF> endPointAnimation;
    private SimpleCallbackAnimation colorAnimation;

    public GradientLayer(com.airbnb.lottie.f lottieDrawable, BaseLayer baseLayer, AdRequestConfig adConfig) {
        super(lottieDrawable, baseLayer,
                adConfig.getNativeConfig().a(),
                adConfig.getNativeStyle().a(),
                adConfig.getRatio(),
                adConfig.getSizeConfig(),
                adConfig.getBidConfig(),
                adConfig.getExtras(),
                adConfig.getFallback());
        layerName = adConfig.getId();
        gradientType = adConfig.getType();
        hidden = adConfig.isEnabled();
        // Truncated quotient by 32; a value below 32 gives 0, which makes every rounded term in
        // computeCacheKey 0 and the key always 17, so one shader per type is reused.
        cacheScale = (int) (lottieDrawable.v().e() / 32.0F);
        gradientColors = adConfig.getClickConfig().a();
        gradientColors.a(this);
        baseLayer.a(gradientColors);
        startPointAnimation = adConfig.getPrimaryConfig().a();
        startPointAnimation.a(this);
        baseLayer.a(startPointAnimation);
        endPointAnimation = adConfig.getSecondaryConfig().a();
        endPointAnimation.a(this);
        baseLayer.a(endPointAnimation);
    }

    @Override
    public void draw(Canvas canvas, Matrix matrix, int alpha) {
        if (hidden) {
            return;
        }
        getBounds(bounds2, matrix, false);
        Shader shader;
        // Any type other than LINEAR, null included, takes the radial branch.
        if (gradientType == GradientType2.LINEAR) {
            shader = createLinearGradient();
        } else {
            shader = createRadialGradient();
        }
        // The shader may come from the cache, so its local matrix is reset to the current matrix
        // on every draw.
        shader.setLocalMatrix(matrix);
        strokePaint.setShader(shader);
        super.draw(canvas, matrix, alpha);
    }

    @Override
    public String getLabel() {
        return layerName;
    }

    private LinearGradient createLinearGradient() {
        int cacheKey = computeCacheKey();
        LongSparseArray<LinearGradient> cache = linearCache;
        long key = cacheKey;
        // A cache hit returns the stored shader without reading the animations, so points and
        // colors are read only for a new key.
        LinearGradient gradient = cache.get(key);
        if (gradient != null) {
            return gradient;
        }
        PointF startPoint = startPointAnimation.g();
        PointF endPoint = endPointAnimation.g();
        GradientColor gradientColor = gradientColors.g();
        // The arrays from b() and a() go to the shader as colors and positions, and resolveColors
        // may write into the one from b().
        int[] colors = resolveColors(gradientColor.b());
        float[] positions = gradientColor.a();

        gradient = new LinearGradient(
                startPoint.x, startPoint.y,
                endPoint.x, endPoint.y,
                colors, positions, Shader.TileMode.CLAMP
        );
        linearCache.put(key, gradient);
        return gradient;
    }

    private RadialGradient createRadialGradient() {
        int cacheKey = computeCacheKey();
        LongSparseArray<RadialGradient> cache = radialCache;
        long key = cacheKey;
        RadialGradient gradient = cache.get(key);
        if (gradient != null) {
            return gradient;
        }
        PointF startPoint = startPointAnimation.g();
        PointF endPoint = endPointAnimation.g();
        GradientColor gradientColor = gradientColors.g();
        int[] colors = resolveColors(gradientColor.b());
        float[] positions = gradientColor.a();

        float startX = startPoint.x;
        float startY = startPoint.y;
        // Centred on the start point with radius equal to its distance to the end point: start
        // (10, 10) and end (40, 50) give radius 50.
        float radius = (float) Math.hypot(
                endPoint.x - startX,
                endPoint.y - startY
        );

        gradient = new RadialGradient(
                startX, startY, radius,
                colors, positions,
                Shader.TileMode.CLAMP
        );

        radialCache.put(key, gradient);
        return gradient;
    }

    private int computeCacheKey() {
        // With cacheScale 10 and h values 0.5, 0.2 and 0, the rounded terms are 5, 2 and 0, so the
        // key is 5 * 527 = 2635, then 2635 * 31 * 2 = 163370, and the zero third term leaves it
        // there. A zero first term starts from 17 instead.
        int round = Math.round(startPointAnimation.h() * (float) this.cacheScale);
        int round2 = Math.round(endPointAnimation.h() * (float) this.cacheScale);
        int round3 = Math.round(this.gradientColors.h() * (float) this.cacheScale);
        int key;
        if (round != 0) {
            key = round * 527;
        } else {
            key = 17;
        }
        if (round2 != 0) {
            key = key * 31 * round2;
        }
        if (round3 != 0) {
            return key * 31 * round3;
        }

        return key;
    }

    private int[] resolveColors(int[] colors) {
        // Without a color callback the gradient's own colors are returned unchanged.
        SimpleCallbackAnimation colorAnimation = this.colorAnimation;
        if (colorAnimation != null) {
            Integer[] animatedColors = (Integer[]) colorAnimation.g();
            // Equal lengths overwrite the given array in place; a different length allocates a new
            // array sized to the callback's values.
            if (colors.length == animatedColors.length) {
                for (int i = 0; i < colors.length; i++) {
                    colors[i] = animatedColors[i];
                }
            } else {
                colors = new int[animatedColors.length];
                for (int i = 0; i < animatedColors.length; i++) {
                    colors[i] = animatedColors[i];
                }
            }
        }
        return colors;
    }

    @Override
    public <T> void addValueCallback(T property, ValueCallback2<T> callback) {
        super.addValueCallback(property, callback);
        // Only this property swaps colorAnimation: the previous one is handed to layer.b, and a
        // null callback leaves none, so resolveColors returns the keyframed colors again.
        if (property == com.airbnb.lottie.k.L) {
            if (this.colorAnimation != null) {
                this.layer.b(this.colorAnimation);
            }
            if (callback == null) {
                this.colorAnimation = null;
            } else {
                this.colorAnimation = new SimpleCallbackAnimation(callback);
                this.colorAnimation.a(this);
                this.layer.a(this.colorAnimation);
            }
        }
    }
}
