/*
 * Fills the union of its collected shape paths with a linear or radial gradient, as one content
 * element of a layer. The constructor turns the fill's color, opacity, start point and end point
 * (plus blur when the layer has a blur effect) into keyframe animations added to the layer, with
 * this object as listener so every value change invalidates the drawable. mergeInto gathers the
 * paths. draw rebuilds the combined path, takes a cached shader keyed by quantised progress or
 * builds one, then applies color filter, blur, repeater and opacity. addValueCallback swaps in
 * callback-driven animations per property.
 */
package story.presenter;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.collection.LongSparseArray;

import java.util.ArrayList;
import java.util.List;

public class GradientContent implements Renderable, DrawableContent, BaseKeyframeAnimation.AnimationListener {
    private BaseKeyframeAnimation<ColorFilter, ColorFilter> colorFilterAnimation;
    private final BaseKeyframeAnimation<GradientColor, GradientColor> colorAnimation;
    private SimpleCallbackAnimation colorCallbackAnimation;
    private final int cacheSteps;
    private final String name;
    private final com.airbnb.lottie.f drawable;
    private final BaseKeyframeAnimation<Integer, Integer> opacityAnimation;
    private final BaseKeyframeAnimation<PointF, PointF> endPointAnimation;
    private final BaseLayer layer;
    private final BaseKeyframeAnimation<PointF, PointF> startPointAnimation;
    private RepeaterContent repeaterContent;
    private BaseKeyframeAnimation<Float, Float> blurAnimation;
    /**
     * Blur radius from the previous draw; a new BlurMaskFilter is built only when the current
     * radius differs from it.
     */
    float lastBlurRadius = 0.0f;
    /**
     * Shaders keyed by getGradientCacheKey; both caches are emptied when a color callback is
     * installed.
     */
    private final LongSparseArray<LinearGradient> linearGradientCache = new LongSparseArray<>();
    private final LongSparseArray<RadialGradient> radialGradientCache = new LongSparseArray<>();
    private final Path path = new Path();
    private final Paint paint = new AlphaXferPaint(1);
    private final RectF bounds = new RectF();
    /**
     * Paths gathered by mergeInto and combined again on every draw.
     */
    private final List<PathShapeContent> paths = new ArrayList<>();
    private final GradientType2 gradientType;
    private final boolean isHidden;

    public GradientContent(com.airbnb.lottie.f drawable, BaseLayer layer, GradientFill fill) {
        this.layer = layer;
        this.name = fill.getName();
        this.isHidden = fill.isHidden();
        this.drawable = drawable;
        this.gradientType = fill.getGradientType();
        this.path.setFillType(fill.getFillType());
        // Progress buckets per animation for the shader cache: the value of drawable.v().e()
        // divided by 32 and truncated, so 320 gives 10 buckets.
        this.cacheSteps = (int) (drawable.v().e() / 32.0f);
        this.colorAnimation = fill.getGradientColor().createAnimation();
        // Each animation gets this object as update listener, so onValueChanged triggers a redraw,
        // and is added to the layer; every animation below follows the same pairing.
        this.colorAnimation.addUpdateListener(this);
        layer.addAnimation(this.colorAnimation);
        this.opacityAnimation = fill.getOpacity().createAnimation();
        this.opacityAnimation.addUpdateListener(this);
        layer.addAnimation(this.opacityAnimation);
        this.startPointAnimation = fill.getStartPoint().createAnimation();
        this.startPointAnimation.addUpdateListener(this);
        layer.addAnimation(this.startPointAnimation);
        this.endPointAnimation = fill.getEndPoint().createAnimation();
        this.endPointAnimation.addUpdateListener(this);
        layer.addAnimation(this.endPointAnimation);
        // Without a blur effect, blurAnimation stays null until addValueCallback creates one.
        if (layer.getBlurEffect() != null) {
            this.blurAnimation = layer.getBlurEffect().getBlurriness().createAnimation();
            this.blurAnimation.addUpdateListener(this);
            layer.addAnimation(this.blurAnimation);
        }
        if (layer.getRepeater() != null) {
            this.repeaterContent = new RepeaterContent(this, layer, layer.getRepeater());
        }
    }

    @Override
    public void onValueChanged() {
        this.drawable.invalidateSelf();
    }

    @Override
    public void mergeInto(List<ShareItem> list, List<ShareItem> list2) {
        // Only the second list is read; entries that are not PathShapeContent are ignored, and
        // each call appends to the existing paths.
        for (int i = 0; i < list2.size(); i++) {
            ShareItem shareItem = list2.get(i);
            if (shareItem instanceof PathShapeContent) {
                this.paths.add((PathShapeContent) shareItem);
            }
        }
    }

    @Override
    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        // Hidden fills return before any path or shader work.
        if (this.isHidden) {
            return;
        }
        com.airbnb.lottie.c.a("");
        // Rebuilt on every draw because parentMatrix can differ between calls; each child path is
        // transformed into parent space as it is added.
        this.path.reset();
        for (int i = 0; i < this.paths.size(); i++) {
            this.path.addPath(this.paths.get(i).getPath(), parentMatrix);
        }
        this.path.computeBounds(this.bounds, false);
        // Every type other than LINEAR takes the radial branch.
        Shader shader = this.gradientType == GradientType2.LINEAR ? buildLinearGradient() : buildRadialGradient();
        // Cached shaders are reused across frames, so the local matrix is set to the current
        // parent matrix before every use.
        shader.setLocalMatrix(parentMatrix);
        this.paint.setShader(shader);
        BaseKeyframeAnimation<ColorFilter, ColorFilter> baseKeyframeAnimation = this.colorFilterAnimation;
        if (baseKeyframeAnimation != null) {
            this.paint.setColorFilter(baseKeyframeAnimation.getValue());
        }
        if (this.blurAnimation != null) {
            float blurRadius = this.blurAnimation.getValue().floatValue();
            // A zero radius removes the mask filter, and a radius equal to the previous one keeps
            // the current filter: radii 4, 4, 6 create filters only on the first and third draws.
            if (blurRadius == 0.0f) {
                this.paint.setMaskFilter(null);
            } else if (blurRadius != this.lastBlurRadius) {
                this.paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
            }
            this.lastBlurRadius = blurRadius;
        }
        RepeaterContent repeaterContent = this.repeaterContent;
        if (repeaterContent != null) {
            // Applied before the alpha line, so the setAlpha call below decides the final paint
            // alpha.
            repeaterContent.applyTo(this.paint);
        }
        // Opacity is a 0 to 100 percentage scaled by parentAlpha: parentAlpha 255 with opacity 50
        // gives 127.5, truncated to 127; the clamp keeps the result within 0 to 255.
        int alpha = (int) (parentAlpha / 255.0f * this.opacityAnimation.getValue().intValue() / 100.0f * 255.0f);
        this.paint.setAlpha(MiscUtils.clamp(alpha, 0, 255));
        canvas.drawPath(this.path, this.paint);
        com.airbnb.lottie.c.b("");
    }

    @Override
    public void draw(RectF outBounds, Matrix parentMatrix, boolean isPartiallyOpaque) {
        this.path.reset();
        for (int i = 0; i < this.paths.size(); i++) {
            this.path.addPath(this.paths.get(i).getPath(), parentMatrix);
        }
        this.path.computeBounds(outBounds, false);
        outBounds.set(outBounds.left - 1.0f, outBounds.top - 1.0f, outBounds.right + 1.0f, outBounds.bottom + 1.0f);
    }

    @Override
    public String getName() {
        return this.name;
    }

    private LinearGradient buildLinearGradient() {
        // The int key is widened to the long the sparse array uses. On a miss, the shader is built
        // from the current start point, end point and colors; CLAMP extends the end colors beyond
        // the endpoints.
        int gradientCacheKey = getGradientCacheKey();
        long key = gradientCacheKey;
        LinearGradient gradient = this.linearGradientCache.get(key);
        if (gradient != null) {
            return gradient;
        }
        PointF startPoint = this.startPointAnimation.getValue();
        PointF endPoint = this.endPointAnimation.getValue();
        GradientColor gradientColor = this.colorAnimation.getValue();
        int[] resolveColors = resolveColors(gradientColor.getColors());
        float[] positions = gradientColor.getPositions();
        int[] colors = resolveColors;
        LinearGradient linearGradient = new LinearGradient(startPoint.x, startPoint.y, endPoint.x, endPoint.y, colors, positions, Shader.TileMode.CLAMP);
        this.linearGradientCache.put(key, linearGradient);
        return linearGradient;
    }

    private RadialGradient buildRadialGradient() {
        int gradientCacheKey = getGradientCacheKey();
        long key = gradientCacheKey;
        RadialGradient gradient = this.radialGradientCache.get(key);
        if (gradient != null) {
            return gradient;
        }
        PointF startPoint = this.startPointAnimation.getValue();
        PointF endPoint = this.endPointAnimation.getValue();
        GradientColor gradientColor = this.colorAnimation.getValue();
        int[] resolveColors = resolveColors(gradientColor.getColors());
        float[] positions = gradientColor.getPositions();
        float startX = startPoint.x;
        float startY = startPoint.y;
        // The radius is the distance from start to end, so (0,0) to (3,4) gives 5; a zero radius
        // becomes 0.001 because RadialGradient rejects radii that are not positive.
        float hypot = (float) Math.hypot(endPoint.x - startX, endPoint.y - startY);
        RadialGradient radialGradient = new RadialGradient(startX, startY, hypot <= 0.0f ? 0.001f : hypot, resolveColors, positions, Shader.TileMode.CLAMP);
        this.radialGradientCache.put(key, radialGradient);
        return radialGradient;
    }

    private int getGradientCacheKey() {
        // Each progress in 0..1 is rounded to a bucket in 0..cacheSteps and folded into a hash
        // seeded with 17; zero buckets are skipped so they do not zero the product. With
        // cacheSteps 10 and progresses 0.26, 0 and 0.5, the buckets are 3, 0 and 5, and the key is
        // 17*31*3*31*5 = 245055. Frames that land in the same buckets share one shader.
        int round = Math.round(this.startPointAnimation.getProgress() * this.cacheSteps);
        int round2 = Math.round(this.endPointAnimation.getProgress() * this.cacheSteps);
        int round3 = Math.round(this.colorAnimation.getProgress() * this.cacheSteps);
        int i = 17;
        if (round != 0) {
            i = 17 * 31 * round;
        }
        if (round2 != 0) {
            i = i * 31 * round2;
        }
        return round3 != 0 ? i * 31 * round3 : i;
    }

    private int[] resolveColors(int[] colors) {
        // When a color callback is set, its Integer values replace the colors. They are written
        // into the passed array when the lengths match, otherwise into a new array of the
        // callback's length. Without a callback the input is returned unchanged.
        SimpleCallbackAnimation simpleCallbackAnimation = this.colorCallbackAnimation;
        int i = 0;
        if (simpleCallbackAnimation != null) {
            Integer[] numArr = (Integer[]) simpleCallbackAnimation.getValue();
            int i2 = 0;
            if (colors.length != numArr.length) {
                colors = new int[numArr.length];
                while (i2 < numArr.length) {
                    colors[i2] = numArr[i2].intValue();
                    i2++;
                }
            } else {
                while (i < colors.length) {
                    colors[i] = numArr[i].intValue();
                    i++;
                }
            }
        }
        return colors;
    }

    @Override
    public void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
        MiscUtils.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }

    @Override
    public <T> void addValueCallback(T property, ValueCallback2<T> callback) {
        // Properties are matched by identity against fixed keys; each branch installs the callback
        // on a single animation or on the repeater.
        if (property == com.airbnb.lottie.k.d) {
            this.opacityAnimation.setValueCallback((ValueCallback2<Integer>) callback);
        } else if (property == com.airbnb.lottie.k.K) {
            // The previous color filter animation is detached from the layer first; a null
            // callback leaves no filter animation at all.
            BaseKeyframeAnimation<ColorFilter, ColorFilter> baseKeyframeAnimation = this.colorFilterAnimation;
            if (baseKeyframeAnimation != null) {
                this.layer.removeAnimation(baseKeyframeAnimation);
            }
            if (callback == null) {
                this.colorFilterAnimation = null;
                return;
            }
            this.colorFilterAnimation = new SimpleCallbackAnimation<>((ValueCallback2<ColorFilter>) callback);
            this.colorFilterAnimation.addUpdateListener(this);
            this.layer.addAnimation(this.colorFilterAnimation);
        } else if (property == com.airbnb.lottie.k.L) {
            SimpleCallbackAnimation simpleCallbackAnimation = this.colorCallbackAnimation;
            if (simpleCallbackAnimation != null) {
                this.layer.removeAnimation(simpleCallbackAnimation);
            }
            if (callback == null) {
                this.colorCallbackAnimation = null;
                return;
            }
            // Cached shaders hold the old colors and their keys depend only on progress, so both
            // caches are emptied before the callback's colors take effect.
            this.linearGradientCache.clear();
            this.radialGradientCache.clear();
            this.colorCallbackAnimation = new SimpleCallbackAnimation<>(callback);
            this.colorCallbackAnimation.addUpdateListener(this);
            this.layer.addAnimation(this.colorCallbackAnimation);
        } else if (property == com.airbnb.lottie.k.j) {
            BaseKeyframeAnimation<Float, Float> baseKeyframeAnimation2 = this.blurAnimation;
            // An existing blur animation keeps its object and only takes the callback; otherwise a
            // callback-only animation is created, which enables blur even without a layer blur
            // effect.
            if (baseKeyframeAnimation2 != null) {
                baseKeyframeAnimation2.setValueCallback((ValueCallback2<Float>) callback);
                return;
            }
            this.blurAnimation = new SimpleCallbackAnimation(callback);
            this.blurAnimation.addUpdateListener(this);
            this.layer.addAnimation(this.blurAnimation);
        } else {
            // The repeater keys below take effect only when a repeater exists; without one the
            // callback is dropped.
            if (property == com.airbnb.lottie.k.e) {
                RepeaterContent repeaterContent = this.repeaterContent;
                if (repeaterContent != null) {
                    repeaterContent.setCopies((ValueCallback2) callback);
                    return;
                }
            }
            if (property == com.airbnb.lottie.k.G) {
                RepeaterContent repeaterContent2 = this.repeaterContent;
                if (repeaterContent2 != null) {
                    repeaterContent2.setOffset((ValueCallback2) callback);
                    return;
                }
            }
            if (property == com.airbnb.lottie.k.H) {
                RepeaterContent repeaterContent3 = this.repeaterContent;
                if (repeaterContent3 != null) {
                    repeaterContent3.setStartOpacity((ValueCallback2) callback);
                    return;
                }
            }
            if (property == com.airbnb.lottie.k.I) {
                RepeaterContent repeaterContent4 = this.repeaterContent;
                if (repeaterContent4 != null) {
                    repeaterContent4.setEndOpacity((ValueCallback2) callback);
                    return;
                }
            }
            if (property == com.airbnb.lottie.k.J) {
                RepeaterContent repeaterContent5 = this.repeaterContent;
                if (repeaterContent5 != null) {
                    repeaterContent5.setRotation((ValueCallback2) callback);
                }
            }
        }
    }
}
