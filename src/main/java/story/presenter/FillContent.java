/*
 * Draws one filled shape. The paths of the collected bp entries are merged into one Path under the
 * given matrix and painted with a color whose alpha combines the opacity value with the parent
 * alpha. The constructor wires up the color, opacity, optional blur and optional dropShadow
 * values; each change invalidates the drawable and is registered with the layer. a(List, List)
 * must fill the contents list before drawing. The draw and bounds methods both rebuild the shared
 * path field. Property callbacks can later override color, opacity, color filter, blur and the
 * five shadow values.
 */
package story.presenter;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import story.presenter.bc;
import story.presenter.bf;
import story.presenter.bh;
import story.presenter.bn;
import story.presenter.bp;
import story.presenter.by;
import story.presenter.bz;
import story.presenter.ca;
import story.presenter.co;
import story.presenter.cv;
import story.presenter.ec;
import story.presenter.eh;
import story.presenter.gw;
import story.presenter.ha;

public class FillContent implements bh, bn, by.a {
    private by<Float, Float> blurAnimation;
    private by<ColorFilter, ColorFilter> colorFilterAnimation;
    private final eh layer;
    private final String name;
    private final com.airbnb.lottie.f drawable;
    private final boolean hidden;
    private final Path path = new Path();
    private final Paint paint = new bc(1);
    private final List<bp> contents = new ArrayList<>();
    private final by<Integer, Integer> colorAnimation;
    private final by<Integer, Integer> opacityAnimation;
    private ca dropShadow;
    float lastBlurRadius;


    public FillContent(com.airbnb.lottie.f lottieDrawable, eh baseLayer, ec fill) {
        this.layer = baseLayer;
        this.name = fill.a();
        this.hidden = fill.e();
        this.drawable = lottieDrawable;
        // A blur is created only when the layer supplies one; otherwise blurAnimation stays null
        // until a blur callback arrives.
        if (layer.e() != null) {
            by<Float, Float> createAnimation = layer.e().a().a();
            this.blurAnimation = createAnimation;
            createAnimation.a(this);
            baseLayer.a(this.blurAnimation);
        }

        // dropShadow stays null when the layer has none, and shadow callbacks are then ignored.
        if (layer.f() != null) {
            ca dropShadowAnimation = new ca(this, baseLayer, layer.f());
            dropShadow = dropShadowAnimation;
        }
        // Unless the fill has both a color and an opacity source, both animations stay null and
        // the constructor returns before the path fill type is set.
        if (fill.b() == null || fill.c() == null) {
            this.colorAnimation = null;
            this.opacityAnimation = null;
            return;
        }
        this.path.setFillType(fill.d());

        by<Integer, Integer> color = fill.b().a();
        this.colorAnimation = color;
        color.a(this);
        baseLayer.a(this.colorAnimation);
        by<Integer, Integer> opacity = fill.c().a();
        this.opacityAnimation = opacity;
        opacity.a(this);
        baseLayer.a(this.opacityAnimation);
    }

    @Override
    public void onValueChanged() {
        this.drawable.invalidateSelf();
    }

    @Override
    public void a(List<bf> before, List<bf> after) {
        // Only entries of type bp from the after list are kept and before is ignored; each call
        // appends, so repeated calls add the same entries again.
        for (int i = 0; i < after.size(); i++) {
            bf content = after.get(i);
            if (content instanceof bp) {
                this.contents.add((bp) content);
            }
        }
    }

    @Override
    public void a(Canvas canvas, Matrix matrix, int parentAlpha) {
        // A hidden fill draws nothing and leaves the paint unchanged.
        if (this.hidden) {
            return;
        }
        // Example for the alpha: parent alpha 255 and opacity 50 give 255/255 × 50/100 × 255 =
        // 127.5, which the int cast truncates to 127. The color keeps only its low 24 bits as the
        // RGB part.
        com.airbnb.lottie.c.a("");
        // Opacity is a percentage; it is scaled by the parent alpha and packed into the color's alpha byte.
        this.paint.setColor((gw.a((int) ((parentAlpha / 255.0f) * this.opacityAnimation.g().intValue() / 100.0f * 255.0f), 0, 255) << 24) | (((bz) this.colorAnimation).i() & 16777215));
        by<ColorFilter, ColorFilter> baseKeyframeAnimation = this.colorFilterAnimation;
        // When colorFilterAnimation exists, its current filter is read again on every draw.
        if (baseKeyframeAnimation != null) {
            this.paint.setColorFilter(baseKeyframeAnimation.g());
        }

        if (this.blurAnimation != null) {
            float floatValue = this.blurAnimation.g().floatValue();
            // Radius 0 removes the mask filter, a new nonzero radius builds one through the layer,
            // and an unchanged radius keeps the existing filter. Example: radii 4, 4, 0, 4 build a
            // filter on the first draw, reuse it on the second, clear it on the third and build it
            // again on the fourth.
            if (floatValue == 0.0f) {
                this.paint.setMaskFilter(null);
            } else if (floatValue != this.lastBlurRadius) {
                BlurMaskFilter blurMaskFilter = this.layer.b(floatValue);
                this.paint.setMaskFilter(blurMaskFilter);
            }
            this.lastBlurRadius = floatValue;
        }

        // The paint goes to dropShadow after color, filter and blur are set, just before the path
        // is drawn.
        if (this.dropShadow != null) {
            dropShadow.a(this.paint);
        }

        // The path is rebuilt on every draw from each content's path transformed by matrix, so
        // shape changes show up without any caching.
        this.path.reset();
        for (int i = 0; i < this.contents.size(); i++) {
            this.path.addPath(this.contents.get(i).d(), matrix);
        }
        canvas.drawPath(this.path, this.paint);
        com.airbnb.lottie.c.b("");
    }

    @Override
    public void a(RectF rectF, Matrix matrix, boolean applyParents) {
        this.path.reset();
        for (int i = 0; i < this.contents.size(); i++) {
            this.path.addPath(this.contents.get(i).d(), matrix);
        }
        this.path.computeBounds(rectF, false);
        // The bounds grow by one unit on each side; for example, 10,20,30,40 becomes 9,19,31,41.
        rectF.set(rectF.left - 1.0f, rectF.top - 1.0f, rectF.right + 1.0f, rectF.bottom + 1.0f);
    }

    @Override
    public String a() {
        return this.name;
    }

    @Override
    public void a(cv keyPath, int depth, List<cv> accumulator, cv currentPartialKeyPath) {
        gw.a(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }

    @Override
    public <T> void a(T property, ha<T> callback) {
        // Properties are compared by identity with constants; the first two forward the callback
        // to colorAnimation or opacityAnimation.
        if (property == com.airbnb.lottie.k.a) {
            this.colorAnimation.a((ha<Integer>) callback);
            return;
        }
        if (property == com.airbnb.lottie.k.d) {
            this.opacityAnimation.a((ha<Integer>) callback);
            return;
        }
        // A color-filter callback first removes any old animation from the layer. A null callback
        // only clears it; otherwise the callback is wrapped in co, listened to and added to the
        // layer.
        if (property == com.airbnb.lottie.k.K) {
            if (this.colorFilterAnimation != null) {
                this.layer.b(this.colorFilterAnimation);
            }
            if (callback == null) {
                this.colorFilterAnimation = null;
                return;
            }
            this.colorFilterAnimation = new co<ColorFilter, ColorFilter>((ha<ColorFilter>) callback);
            this.colorFilterAnimation.a(this);
            this.layer.a(this.colorFilterAnimation);
        } else if (property == com.airbnb.lottie.k.j) {
            by<Float, Float> baseKeyframeAnimation = this.blurAnimation;
            // An existing blur takes the new callback; a new one is built from the callback and
            // registered only when none exists.
            if (baseKeyframeAnimation != null) {
                baseKeyframeAnimation.a((ha<Float>) callback);
                return;
            }
            this.blurAnimation = new co<Float, Float>((ha<Float>) callback);
            this.blurAnimation.a(this);
            this.layer.a(this.blurAnimation);
        } else if (property == com.airbnb.lottie.k.e && dropShadow != null) {
            // The five shadow properties go to dropShadow's matching methods and are dropped when
            // there is no dropShadow.
            dropShadow.a((ha) callback);
        } else if (property == com.airbnb.lottie.k.G && dropShadow != null) {
            dropShadow.b((ha) callback);
        } else if (property == com.airbnb.lottie.k.H && dropShadow != null) {
            dropShadow.c((ha) callback);
        } else if (property == com.airbnb.lottie.k.I && dropShadow != null) {
            dropShadow.d((ha) callback);
        } else if (property == com.airbnb.lottie.k.J && dropShadow != null) {
            dropShadow.e((ha) callback);
        }
    }
}
