/*
 * Groups an ordered list of shape contents under one optional animated transform, and draws,
 * measures, outlines and resolves key paths for them as a unit. Contents are built from model
 * items at construction, and the first transform model found becomes the group's transform; each
 * change to it invalidates the drawable. Drawing, bounds and path building walk the list from last
 * to first and build the group transform into the single shared matrix field. Each of those calls
 * overwrites the matrix left by the others. When a translucent group has two or more renderable
 * children, they are drawn into one offscreen layer so the alpha is applied once.
 */
package story.presenter;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.airbnb.lottie.LottieDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * 包含多个内容项的组
 */
public class ContentGroup implements Renderable, PathShapeContent, BaseKeyframeAnimation.AnimationListener, KeyPathElement {

   private final LottieDrawable drawable;
   private final String name;
   private final boolean hidden;
   /**
    * Order matters here: drawing and path building go from the last item to the first, while
    * key-path resolution and getPathContents go from first to last.
    */
   private final List<ShareItem> contents;
   private TransformAnimation transform;
   /**
    * 只有一个矩阵实例复用的时候注意使用
    */
   private final Matrix matrix = new Matrix();
   private final Path path = new Path();
   private final RectF boundsRect = new RectF();
   private final RectF tempBounds = new RectF();
   /**
    * Filled lazily by getPathContents and never rebuilt, so later changes to contents do not show
    * up in it.
    */
   private List<PathShapeContent> pathContents;

   /**
    * With a transform, its animations are registered on the layer and this group listens to them.
    * Without one, transform stays null, and every matrix step falls back to identity or to the
    * parent matrix.
    */
   ContentGroup(LottieDrawable drawable, BaseLayer layer, String name, boolean hidden,
                List<ShareItem> contents, AnimatableTransform transform) {
      this.name = name;
      this.drawable = drawable;
      this.hidden = hidden;
      this.contents = contents;
      if (transform != null) {
         this.transform = transform.createAnimation();
         this.transform.addAnimationsToLayer(layer);
         this.transform.addListener(this);
      }

      // Trim paths are gathered back to front and then attached front to back, so each one, taken
      // in list order, receives an iterator positioned after the last content item.
      List<TrimPathContent> trimPaths = new ArrayList<>();
      for (int i = contents.size() - 1; i >= 0; i--) {
         ShareItem content = contents.get(i);
         if (content instanceof TrimPathContent) {
            trimPaths.add((TrimPathContent) content);
         }
      }
      for (int i = trimPaths.size() - 1; i >= 0; i--) {
         trimPaths.get(i).attach(contents.listIterator(contents.size()));
      }
   }

   /**
    * 离屏绘制图层时使用的画笔
    */
   private final Paint paint = new AlphaXferPaint();


   @Override
   public void onValueChanged() {
      drawable.invalidateSelf();
   }

   /**
    * Group 名称
    */
   @Override
   public String getLabel() {
      return name;
   }

   /**
    * Children are visited last to first. Each child sees the outer inputs plus every later sibling
    * already visited, and gets the siblings in front of it as its output list. For example, with
    * [A,B,C], C gets inputs+[] and [A,B], then B gets inputs+[C] and [A].
    */
   @Override
   public void mergeInto(List<ShareItem> inputContents, List<ShareItem> outputContents) {
      List<ShareItem> notMergedbeforeContents = new ArrayList<>(inputContents.size() + contents.size());
      notMergedbeforeContents.addAll(inputContents);
      for (int i = contents.size() - 1; i >= 0; i--) {
         ShareItem content = contents.get(i);
         content.mergeInto(notMergedbeforeContents, contents.subList(0, i));
         notMergedbeforeContents.add(content);
      }
   }

   List<PathShapeContent> getPathContents() {
      if (pathContents == null) {
         pathContents = new ArrayList<>();
         for (int i = 0; i < contents.size(); i++) {
            ShareItem content = contents.get(i);
            if (content instanceof PathShapeContent) {
               pathContents.add((PathShapeContent) content);
            }
         }
      }
      return pathContents;
   }

   /**
    * Returns the transform's own matrix when there is one. Otherwise it returns the shared field
    * reset to identity, which the next getPath or draw call overwrites.
    */
   Matrix getTransformMatrix() {
      if (transform != null) {
         return transform.getMatrix();
      }
      matrix.reset();
      return matrix;
   }

   /**
    * Builds the outline in the group's local space, applying only the group transform and no
    * parent matrix. A hidden group yields the reset, empty path. The returned Path is the reused
    * field, so it changes on the next call.
    */
   @Override
   public Path getPath() {
      matrix.reset();
      if (transform != null) {
         matrix.set(transform.getMatrix());
      }
      path.reset();
      if (hidden) {
         return path;
      }
      for (int i = contents.size() - 1; i >= 0; i--) {
         ShareItem content = contents.get(i);
         if (content instanceof PathShapeContent) {
            path.addPath(((PathShapeContent) content).getPath(), matrix);
         }
      }
      return path;
   }

   /**
    * Children are drawn with the parent matrix followed by the group transform. Opacity is a
    * percentage that scales the incoming 0–255 alpha, and it counts as 100 when there is no
    * opacity animation.
    */
   @Override
   public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
      if (hidden) {
         return;
      }

      matrix.set(parentMatrix); // 组合变换矩阵

      if (transform != null) { // 变换属性
         matrix.preConcat(transform.getMatrix()); // 将当前变换矩阵作为目标变换矩阵的前置变换
         // For example, opacity 50 and parentAlpha 200 give 50/100 × 200 / 255 × 255 = 100. The
         // int cast truncates any fraction.
         parentAlpha = (int) ((transform.getOpacity() == null ? 100 : transform.getOpacity().getValue()) / 100f * parentAlpha / 255f * 255);
      }

      // 多个内容且需要透明度时，先绘制到离屏图层
      boolean isSaveLayer = drawable.isApplyingOpacityToLayersEnabled() && hasMultipleContents() && parentAlpha != 255;
      // Children are drawn at full alpha into a layer whose paint carries the group alpha.
      // Overlapping children therefore blend with each other first, and the fade is applied once
      // rather than per child.
      if (isSaveLayer) {
         boundsRect.set(0, 0, 0, 0);
         // The bounds pass recomputes the same parent × transform product into the shared matrix,
         // so the child loop below still draws with the right matrix.
         draw(boundsRect, parentMatrix, true);
         paint.setAlpha(parentAlpha);
         UtilsFloat.saveLayer(canvas, boundsRect, paint);
      }

      int newParentAlpha = isSaveLayer ? 255 : parentAlpha;
      for (int i = contents.size() - 1; i >= 0; i--) {
         Object content = contents.get(i);
         if (content instanceof Renderable) {
            ((Renderable) content).draw(canvas, matrix, newParentAlpha); // 这里进行 path 的绘制工作
         }
      }

      if (isSaveLayer) {
         canvas.restore();
      }
   }

   /**
    * Stops at the second Renderable child; items that are not Renderable are not counted.
    */
   private boolean hasMultipleContents() {
      int count = 0;
      for (int i = 0; i < contents.size(); i++) {
         if (contents.get(i) instanceof Renderable) {
            count++;
            if (count >= 2) {
               return true;
            }
         }
      }
      return false;
   }

   /**
    * Grows outBounds by each renderable child's bounds. outBounds is unioned, not reset, so
    * callers clear it first, as draw does. tempBounds is cleared once, before the loop.
    */
   @Override
   public void draw(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
      matrix.set(parentMatrix);
      if (transform != null) {
         matrix.preConcat(transform.getMatrix());
      }

      tempBounds.set(0, 0, 0, 0);
      for (int i = contents.size() - 1; i >= 0; i--) {
         ShareItem content = contents.get(i);
         if (content instanceof Renderable) {
            ((Renderable) content).draw(tempBounds, matrix, applyParents);
            outBounds.union(tempBounds);
         }
      }
   }

   /**
    * A group labelled __container is transparent to key paths: it need not match and adds no key
    * of its own, but its children are still searched. Other groups return on a mismatch, record
    * themselves when the key path fully resolves here, and recurse into children at the adjusted
    * depth only if the key path propagates.
    */
   @Override
   public void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
      if (!keyPath.matches(getLabel(), depth) && !"__container".equals(getLabel())) {
         return;
      }

      if (!"__container".equals(getLabel())) {
         currentPartialKeyPath = currentPartialKeyPath.withKey(getLabel());

         if (keyPath.fullyResolvesTo(getLabel(), depth)) {
            accumulator.add(currentPartialKeyPath.withElement(this));
         }
      }

      if (keyPath.propagatesTo(getLabel(), depth)) {
         depth += keyPath.incrementDepthBy(getLabel(), depth);
         for (int i = 0; i < contents.size(); i++) {
            ShareItem content = contents.get(i);
            if (content instanceof KeyPathElement) {
               ((KeyPathElement) content).resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath);
            }
         }
      }
   }

   /**
    * Only the transform's properties accept callbacks; a group without a transform ignores them.
    */
   @Override
   public <T> void setValueCallback(T property, ValueCallback2<T> callback) {
      if (transform != null) {
         transform.setValueCallback(property, callback);
      }
   }

   /**
    * Models whose toContent returns null are dropped, so the result can be shorter than the model
    * list.
    */
   private static List<ShareItem> createContents(LottieDrawable drawable,
                                                 BaseLayer layer, List<ContentModel> containerShapes) {
      List<ShareItem> contents = new ArrayList<>(containerShapes.size());
      for (int i = 0; i < containerShapes.size(); i++) {
         ShareItem shareItem = containerShapes.get(i).toContent(drawable, layer);
         if (shareItem != null) {
            contents.add(shareItem);
         }
      }
      return contents;
   }

   /**
    * Returns the first transform model in the list, or null when there is none.
    */
   static AnimatableTransform findContentTransform(List<ContentModel> contentModels) {
      for (int i = 0; i < contentModels.size(); i++) {
         ContentModel contentModel = contentModels.get(i);
         if (contentModel instanceof AnimatableTransform) {
            return (AnimatableTransform) contentModel;
         }
      }
      return null;
   }

   /**
    * 实例化 ShareItem 集合，和处理变换数据信息
    *
    * @param drawable         LottieDrawable
    * @param layer            图层
    * @param contentGroupData 所属组数据
    */
   public ContentGroup(LottieDrawable drawable, BaseLayer layer, ContentGroupData contentGroupData) {
      // The same model list feeds both the content list and the transform search.
      this(drawable, layer, contentGroupData.getName(), contentGroupData.isHidden(),
              createContents(drawable, layer, contentGroupData.getContents()), findContentTransform(contentGroupData.getContents()));
   }
}
