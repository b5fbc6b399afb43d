/*
 * Strokes a set of Android paths with a paint whose opacity, width, dash pattern, dash offset,
 * blur and color filter come from keyframe animations. The constructor builds those animations and
 * hands them to the layer, and mergeInto then sorts incoming path and trim contents into PathGroup
 * entries, each tied to an optional individual trim. draw reads the current animation values into
 * strokePaint and strokes every group, sending trimmed groups to drawGroup, which cuts each path
 * by its cumulative length. getBounds and addValueCallback work on the same paths and animations,
 * and the scratch Path, PathMeasure and RectF fields are shared by all of these methods.
 */
package story.presenter;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;

import com.airbnb.lottie.c;
import com.airbnb.lottie.f;
import com.airbnb.lottie.k;

import java.util.ArrayList;
import java.util.List;

public abstract class LottieStrokeContent implements Renderable, DrawableContent, BaseKeyframeAnimation.AnimationListener {
  /**
   * Scratch objects reused on every call: draw, drawGroup and getBounds each reset or overwrite
   * them before use, so one instance must not draw and compute bounds at the same time.
   */
  private final PathMeasure pm = new PathMeasure();
  private final Path path = new Path();
  private final Path trimPathPath = new Path();
  private final RectF bounds = new RectF();

  /**
   * Filled only by mergeInto, in the order groups are closed; each entry lists its paths in
   * reverse list order and holds the trim, or null, that applies to them.
   */
  private final List<PathGroup> pathGroups = new ArrayList<>();

  private final f lottieDrawable;
  private BaseKeyframeAnimation<ColorFilter, ColorFilter> colorFilterAnimation;
  private final BaseKeyframeAnimation<?, Integer> opacityAnimation;
  private final BaseKeyframeAnimation<?, Float> widthAnimation;
  private final BaseKeyframeAnimation<?, Float> offsetAnimation;
  private final List<BaseKeyframeAnimation<?, Float>> dashPatternAnimations;
  private RepeaterContent trimPathContent;

  /**
   * Sized once to the dash count and refilled by applyDashPattern on each draw.
   */
  private final float[] dashPatternValues;
  final protected BaseLayer layer;

  /**
   * An AlphaXferPaint, so setAlpha clamps to 0–255 and, below API 30, writes the alpha into the
   * top byte of the color instead.
   */
  final Paint strokePaint = new AlphaXferPaint(Paint.ANTI_ALIAS_FLAG);
  private BaseKeyframeAnimation<Float, Float> blurAnimation;
  /**
   * Blur radius applied on the previous draw; because it starts at 0, the first non-zero radius
   * always builds a mask filter.
   */
  float lastBlurRadius = 0f;

  LottieStrokeContent(
          f lottieDrawable,
          BaseLayer layer,
          Paint.Cap cap,
          Paint.Join join,
          float miterLimit,
          ShapeStrokeData strokeData,
          FloatKeyframeAnimation width,
          List<FloatKeyframeAnimation> dashPatterns,
          FloatKeyframeAnimation offset) {
    this.lottieDrawable = lottieDrawable;
    this.layer = layer;
    strokePaint.setStyle(Paint.Style.STROKE);
    strokePaint.setStrokeCap(cap);
    strokePaint.setStrokeJoin(join);
    strokePaint.setStrokeMiter(miterLimit);

    // Opacity comes from the stroke data, while width, offset and dashes are created from the
    // passed keyframe animations; offset is optional and stays null when none is given.
    opacityAnimation = strokeData.a();
    widthAnimation = width.createAnimation();
    if (offset == null) {
      offsetAnimation = null;
    } else {
      offsetAnimation = offset.createAnimation();
    }
    dashPatternAnimations = new ArrayList<>(dashPatterns.size());
    dashPatternValues = new float[dashPatterns.size()];

    for (int i = 0; i < dashPatterns.size(); i++) {
      dashPatternAnimations.add(dashPatterns.get(i).createAnimation());
    }

    // Each animation is passed to layer.a, and below, this object is passed to each animation's a
    // as the AnimationListener whose onValueChanged invalidates the drawable.
    layer.a(opacityAnimation);
    layer.a(widthAnimation);

    for (int i = 0; i < dashPatternAnimations.size(); i++) {
      layer.a(dashPatternAnimations.get(i));
    }
    if (offsetAnimation != null) {
      layer.a(offsetAnimation);
    }

    opacityAnimation.a(this);
    widthAnimation.a(this);

    for (int i = 0; i < dashPatterns.size(); i++) {
      dashPatternAnimations.get(i).a(this);
    }
    if (offsetAnimation != null) {
      offsetAnimation.a(this);
    }

    // Blur and trim support are set up here only when the layer's e() and f() return non-null;
    // blurAnimation can still be created later by addValueCallback, but trimPathContent is
    // assigned nowhere else.
    if (layer.e() != null) {
      blurAnimation = layer.e().a().a();
      blurAnimation.a(this);
      layer.a(blurAnimation);
    }
    if (layer.f() != null) {
      trimPathContent = new RepeaterContent(this, layer, layer.f());
    }
  }

  @Override
  public void onValueChanged() {
    // A value change only asks the drawable to redraw; the new values are read again in draw.
    lottieDrawable.invalidateSelf();
  }

  @Override
  public void mergeInto(List<ShareItem> pathContent, List<ShareItem> newPathContent) {
    // Scanning from the end, each match overwrites the previous one, so trimPathEnd ends up as the
    // individual trim with the lowest index in pathContent, or null.
    TrimPathContent trimPathEnd = null;
    for (int i = pathContent.size() - 1; i >= 0; i--) {
      ShareItem content = pathContent.get(i);
      if (content instanceof TrimPathContent && ((TrimPathContent) content).getType() == ShapeTrimMode.Type.INDIVIDUALLY) {
        trimPathEnd = (TrimPathContent) content;
      }
    }
    if (trimPathEnd != null) {
      trimPathEnd.a(this);
    }

    PathGroup currentPathGroup = null;
    // Walking backwards, each individual trim closes the open group and starts a new one, and path
    // shapes join the open group, so a trim governs the paths at lower indices. Example: [P0, T1,
    // P2] gives groups {P2 with trimPathEnd} then {P0 with T1}; other content types are skipped.
    for (int i = newPathContent.size() - 1; i >= 0; i--) {
      ShareItem content = newPathContent.get(i);
      if (content instanceof TrimPathContent && ((TrimPathContent) content).getType() == ShapeTrimMode.Type.INDIVIDUALLY) {
        if (currentPathGroup != null) {
          pathGroups.add(currentPathGroup);
        }

        TrimPathContent trimPath = (TrimPathContent) content;
        currentPathGroup = new PathGroup(trimPath);
        trimPath.a(this);
      } else if (content instanceof PathShapeContent) {
        if (currentPathGroup == null) {
          // Paths met before any trim in this walk fall back to trimPathEnd, which may be null and
          // then leaves them untrimmed.
          currentPathGroup = new PathGroup(trimPathEnd);
        }
        currentPathGroup.paths.add((PathShapeContent) content);
      }
    }
    if (currentPathGroup != null) {
      // Keep the last group as well.
      pathGroups.add(currentPathGroup);
    }
  }

  @Override
  public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
    c.a("");

    // When UtilsFloat.b reports true for the parent matrix, nothing is drawn and no paint state
    // changes.
    if (UtilsFloat.b(parentMatrix)) {
      c.b("");
      return;
    }

    // Parent alpha and opacity are multiplied as fractions, with opacity divided by 100 so it is
    // read on a 0–100 scale: parentAlpha 255 with opacity 50 gives 0.5 × 255 = 127.5, truncated to
    // 127.
    int alpha = (int) ((parentAlpha / 255f * ((IntegerAnimationValue)opacityAnimation).i() / 100f) * 255);
    strokePaint.setAlpha(MiscUtils.a(alpha, 0, 255));
    // The width value is multiplied by UtilsFloat.a of the parent matrix, and applyDashPattern
    // uses the same factor for the dashes.
    strokePaint.setStrokeWidth(((FloatAnimationValue)widthAnimation).i() * UtilsFloat.a(parentMatrix));

    // A zero or negative width ends the draw before the dash, color filter, blur or trim state is
    // touched.
    if (strokePaint.getStrokeWidth() <= 0) {
      c.b("");
      return;
    }

    applyDashPattern(parentMatrix);

    // The color filter is refreshed from its animation on every draw while one is attached.
    if (colorFilterAnimation != null) {
      strokePaint.setColorFilter(colorFilterAnimation.g());
    }

    if (blurAnimation != null) {
      float blurRadius = blurAnimation.g();
      // Radius 0 removes the mask filter, and any other radius builds a new filter from layer.b
      // only when it differs from the previous draw, so a steady radius keeps the paint's existing
      // filter.
      if (blurRadius == 0f) {
        strokePaint.setMaskFilter(null);
      } else if (blurRadius != lastBlurRadius) {
        BlurMaskFilter blurMaskFilter = layer.b(blurRadius);
        strokePaint.setMaskFilter(blurMaskFilter);
      }
      lastBlurRadius = blurRadius;
    }

    // trimPathContent receives the paint before any group is stroked.
    if (trimPathContent != null) {
      trimPathContent.a(strokePaint);
    }

    for (int i = 0; i < pathGroups.size(); i++) {
      PathGroup pathGroup = pathGroups.get(i);
      // Groups with a trim go through drawGroup; the rest are combined into one path under the
      // parent matrix and stroked with a single drawPath call.
      if (pathGroup.trimPath != null) {
        drawGroup(canvas, pathGroup, parentMatrix);
      } else {
        c.a("");
        path.reset();
        for (int j = pathGroup.paths.size() - 1; j >= 0; j--) {
          path.addPath(pathGroup.paths.get(j).d(), parentMatrix);
        }
        c.b("");
        c.a("");
        canvas.drawPath(path, strokePaint);
        c.b("");
      }
    }

    c.b("");
  }

  /**
   * Draws the paths of a group, trimmed by the group's trim path.
   */
  private void drawGroup(Canvas canvas, PathGroup group, Matrix parentMatrix) {
    c.a("");
    // A group without a trim draws nothing here; draw only sends groups that have one.
    if (group.trimPath == null) {
      c.b("");
      return;
    }
    path.reset();
    for (int j = group.paths.size() - 1; j >= 0; j--) {
      path.addPath(group.paths.get(j).d(), parentMatrix);
    }
    // The three trim values are divided by 100, 100 and 360, so start and end act as percentages
    // and the offset as a share of a full turn.
    float startFraction = (Float) group.trimPath.b().g() / 100f;
    float endFraction = (Float) group.trimPath.c().g() / 100f;
    float offsetFraction = (Float) group.trimPath.d().g() / 360f;
    // A trim covering (almost) the whole path draws it untrimmed.
    if (startFraction < 0.01f && endFraction > 0.99f) {
      canvas.drawPath(path, strokePaint);
      c.b("");
      return;
    }
    // forceClosed is false, and getLength covers only the current contour, so nextContour walks
    // the remaining contours to sum the whole combined path.
    pm.setPath(path, false);
    float totalLength = pm.getLength();
    while (pm.nextContour()) {
      totalLength += pm.getLength();
    }

    // Worked example: total 200, start 25, end 75 and offset 90 give offsetLength 50, startLength
    // 100 and endLength min(200, 299) = 200.
    float offsetLength = offsetFraction * totalLength;
    float startLength = startFraction * totalLength + offsetLength;
    // endLength is capped one unit short of a full lap past startLength, so the drawn span is
    // always shorter than totalLength.
    float endLength = Math.min(endFraction * totalLength + offsetLength, startLength + totalLength - 1f);
    float currentLength = 0;

    // Each path is measured alone after the transform and compared against the running
    // currentLength. With the worked numbers and paths of length 120 then 80, the first is cut to
    // fractions 100/120 ≈ 0.83 to 1, and the second lies fully inside 120–200 and draws whole.
    for (int j = group.paths.size() - 1; j >= 0; j--) {
      trimPathPath.set(group.paths.get(j).d());
      trimPathPath.transform(parentMatrix);
      pm.setPath(trimPathPath, false);
      float length = pm.getLength();
      // This branch handles the part of a trim that runs past totalLength and wraps to the start.
      // Example: total 200, startLength 160, endLength 260: the first path (length 120) is cut to
      // 0–0.5 to cover the wrapped 60 units, and the second (length 80) falls to the
      // shortened-line branch with 0.5–1.
      if (endLength > totalLength && endLength - totalLength < currentLength + length &&
              currentLength < endLength - totalLength) {
        // Draw where the end is greater than the length and the mask is contiguous
        float startTrimAmount = (startLength > totalLength ? (startLength - totalLength) / length : 0);
        float endTrimAmount = Math.min((endLength - totalLength) / length, 1);
        UtilsFloat.a(trimPathPath, startTrimAmount, endTrimAmount, 0);
        canvas.drawPath(trimPathPath, strokePaint);
      } else if (currentLength + length < startLength || currentLength > endLength) {
        // Do nothing.
      } else if (currentLength + length <= endLength && startLength < currentLength) {
        // Draw a regular full line.
        canvas.drawPath(trimPathPath, strokePaint);
      } else {
        // Draw a shortened line.
        float startValue = startLength < currentLength ? 0 : (startLength - currentLength) / length;
        float endValue = endLength > currentLength + length ? 1 : (endLength - currentLength) / length;
        UtilsFloat.a(trimPathPath, startValue, endValue, 0);
        canvas.drawPath(trimPathPath, strokePaint);
      }
      // currentLength advances for every path, including the ones that were skipped.
      currentLength += length;
    }

    c.b("");
  }

  @Override
  public void getBounds(RectF rect, Matrix parentMatrix, boolean applyParents) {
    c.a("");
    path.reset();

    // Add all of the paths but do not apply the trim path.
    for (int i = 0; i < pathGroups.size(); i++) {
      PathGroup pathGroup = pathGroups.get(i);
      for (int j = 0; j < pathGroup.paths.size(); j++) {
        path.addPath(pathGroup.paths.get(j).d(), parentMatrix);
      }
    }

    // computeBounds with exact set to false takes the bounds of the control points.
    path.computeBounds(bounds, false);

    // Half the raw width value is added on each side; unlike draw, it is not multiplied by the
    // matrix factor. Example: width 4 grows a 10×10 box to 14×14, and the padding below makes it
    // 16×16.
    float width = ((FloatAnimationValue)widthAnimation).i();
    bounds.set(bounds.left - width / 2f, bounds.top - width / 2f, bounds.right + width / 2f,
            bounds.bottom + width / 2f);
    // Pad the bounds by one pixel on every side.
    rect.set(bounds);
    rect.set(rect.left - 1, rect.top - 1, rect.right + 1, rect.bottom + 1);
    c.b("");
  }

  /**
   * Applies the dash pattern, scaled by the matrix, to the stroke paint.
   */
  private void applyDashPattern(Matrix parentMatrix) {
    c.a("");
    // With no dash animations, the paint's path effect is left as it is.
    if (dashPatternAnimations.isEmpty()) {
      c.b("");
      return;
    }

    float scale = UtilsFloat.a(parentMatrix);
    for (int i = 0; i < dashPatternAnimations.size(); i++) {
      dashPatternValues[i] = dashPatternAnimations.get(i).g();
      // Example: values [0.5, 0] with scale 2 become [1, 0.1] after the minimums and [2, 0.2]
      // after scaling.
      if ((i % 2) == 0) {
        // Even indices are dashes.
        if (dashPatternValues[i] < 1f) {
          dashPatternValues[i] = 1f;
        }
      } else {
        // Odd indices are gaps.
        if (dashPatternValues[i] < 0.1f) {
          dashPatternValues[i] = 0.1f;
        }
      }
      dashPatternValues[i] *= scale;
    }

    // The offset, when present, is scaled by the same factor as the intervals, and a fresh
    // DashPathEffect is built from the reused array on each call.
    float offsetValue = offsetAnimation == null ? 0f : scale * offsetAnimation.g();
    strokePaint.setPathEffect(new DashPathEffect(dashPatternValues, offsetValue));
    c.b("");
  }

  @Override
  public void resolveKeyPath(
          KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
    MiscUtils.a(keyPath, depth, accumulator, currentPartialKeyPath, this);
  }

  @Override public <T> void addValueCallback(T property, ValueCallback2<T> callback) {
    // Properties are matched by identity against fields of k; opacity and width callbacks go
    // straight to their animations.
    if (property == k.d) {
      opacityAnimation.a((ValueCallback2<Integer>)callback);
    } else if (property == k.s) {
      widthAnimation.a((ValueCallback2<Float>)callback);
    } else if (property == k.K) {
      // Any previous color filter animation is passed to layer.b first; a null callback leaves
      // none, and otherwise a SimpleCallbackAnimation wraps the callback and is wired like the
      // constructor's animations.
      if (colorFilterAnimation != null) {
        layer.b(colorFilterAnimation);
      }

      if (callback == null) {
        colorFilterAnimation = null;
      } else {
        colorFilterAnimation = new SimpleCallbackAnimation(callback);
        colorFilterAnimation.a(this);
        layer.a(colorFilterAnimation);
      }
    } else if (property == k.j) {
      // An existing blur animation takes the callback; otherwise one is built around the callback
      // and wired to this object and the layer.
      if (blurAnimation != null) {
        blurAnimation.a((ValueCallback2<Float>)callback);
      } else {
        blurAnimation = new SimpleCallbackAnimation<>((ValueCallback2<Float>)callback);
        blurAnimation.a(this);
        layer.a(blurAnimation);
      }
    } else if (property == k.e && trimPathContent != null) {
      trimPathContent.a((ValueCallback2)callback);
    } else if (property == k.G && trimPathContent != null) {
      trimPathContent.b((ValueCallback2)callback);
    } else if (property == k.H && trimPathContent != null) {
      trimPathContent.c((ValueCallback2)callback);
    } else if (property == k.I && trimPathContent != null) {
      trimPathContent.d((ValueCallback2)callback);
    } else if (property == k.J && trimPathContent != null) {
      trimPathContent.e((ValueCallback2)callback);
    }
  }

  /**
   * Paths that share one trim; a null trim makes draw stroke them together as one untrimmed path.
   */
  private static final class PathGroup {
    private final List<PathShapeContent> paths = new ArrayList<>();
    private final TrimPathContent trimPath;

    private PathGroup(TrimPathContent trimPath) {
      this.trimPath = trimPath;
    }
  }
}
