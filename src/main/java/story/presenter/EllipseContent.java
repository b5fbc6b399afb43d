/*
 * Builds an Android Path for an animated ellipse and keeps it cached until one of its inputs
 * changes. The constructor registers the position and size animations with the layer and listens
 * to them, and mergeInto also listens to simultaneous trim paths. Each of these updates calls
 * onValueChanged, which clears the cache flag and invalidates the drawable. The next getPath call
 * then rebuilds four Bezier quarter arcs, moves them onto the center, closes them and trims them.
 */
package story.presenter;

import android.graphics.Path;
import android.graphics.PointF;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;

import java.util.List;

public class EllipseContent implements DrawableContent, PathShapeContent, BaseKeyframeAnimation.AnimationListener {
    /**
     * When true, path already holds the current outline and getPath returns it unchanged;
     * markDirty sets it to false to force a rebuild.
     */
    private boolean pathDirty;
    private final Path path = new Path();
    /**
     * Holds the simultaneous trim paths gathered in mergeInto and applies them at the end of each
     * rebuild.
     */
    private final PathOperationChain trimmer = new PathOperationChain();
    private final String name;
    private final LottieDrawable drawable;
    private final BaseKeyframeAnimation<?, PointF> position;
    private final BaseKeyframeAnimation<?, PointF> size;
    private final EllipseShape shapeData;

    public EllipseContent(LottieDrawable drawable, BaseLayer layer, EllipseShape ellipseShape) {
        this.name = ellipseShape.getName();
        this.drawable = drawable;
        this.position = ellipseShape.getPosition().createAnimation();
        this.size = ellipseShape.getSize().createAnimation();
        this.shapeData = ellipseShape;
        // Registering with the layer lets the layer drive these animations; the listeners below
        // route their changes to onValueChanged.
        layer.addAnimation(this.position);
        layer.addAnimation(this.size);
        this.position.addUpdateListener(this);
        this.size.addUpdateListener(this);
    }

    @Override
    public void onValueChanged() {
        this.markDirty();
    }

    private void markDirty() {
        // Setting false here is what makes the next getPath rebuild; the drawable is then asked to
        // redraw with the new outline.
        this.pathDirty = false;
        this.drawable.invalidateSelf();
    }

    /**
     * Only newGroups is scanned; sortedGroups is not read. Trim paths of any other type are
     * skipped and never affect this outline.
     */
    @Override
    public void mergeInto(List<ShareItem> newGroups, List<ShareItem> sortedGroups) {
        for (int i = 0; i < newGroups.size(); i++) {
            ShareItem content = newGroups.get(i);
            if (content instanceof TrimPathContent) {
                TrimPathContent trimPath = (TrimPathContent) content;
                if (trimPath.getType() == ShapeTrimMode.Type.SIMULTANEOUSLY) {
                    this.trimmer.addOperation(trimPath);
                    // Listening on the trim path makes trim changes rebuild this ellipse as well.
                    trimPath.addListener(this);
                }
            }
        }
    }

    @Override
    public String getLabel() {
        return this.name;
    }

    @Override
    public Path getPath() {
        if (this.pathDirty) {
            return this.path;
        } else {
            this.path.reset();
            // An empty shape yields an empty path, which is still flagged as current, so it is not
            // rebuilt until a change arrives.
            if (this.shapeData.isEmpty()) {
                this.pathDirty = true;
                return this.path;
            } else {
                // The point read from size supplies the full width and height. For example,
                // (100, 60) gives half extents 50 and 30.
                PointF position = this.size.getValue();
                float halfWidth = position.x / 2.0F;
                float halfHeight = position.y / 2.0F;
                // Bezier control-point factor approximating a quarter ellipse
                float ellipticalArcMagic = halfWidth * 0.55228F;
                float ellipticalArcMagic2 = halfHeight * 0.55228F;
                this.path.reset();
                float currentPointY;
                // Both branches start at the top point (0, -halfHeight) and run four quarter arcs
                // back to it; the reversed branch visits left, bottom, right, the other right,
                // bottom, left, so only the winding direction differs.
                if (this.shapeData.isReversed()) {
                    this.path.moveTo(0.0F, -halfHeight);
                    currentPointY = 0.0F - ellipticalArcMagic;
                    this.path.cubicTo(currentPointY, -halfHeight, -halfWidth, 0.0F - ellipticalArcMagic2, -halfWidth, 0.0F);
                    this.path.cubicTo(-halfWidth, 0.0F + ellipticalArcMagic2, 0.0F - ellipticalArcMagic, halfHeight, 0.0F, halfHeight);
                    this.path.cubicTo(ellipticalArcMagic + 0.0F, halfHeight, halfWidth, ellipticalArcMagic2 + 0.0F, halfWidth, 0.0F);
                    this.path.cubicTo(halfWidth, 0.0F - ellipticalArcMagic2, ellipticalArcMagic + 0.0F, -halfHeight, 0.0F, -halfHeight);
                } else {
                    this.path.moveTo(0.0F, -halfHeight);
                    currentPointY = ellipticalArcMagic + 0.0F;
                    this.path.cubicTo(currentPointY, -halfHeight, halfWidth, 0.0F - ellipticalArcMagic2, halfWidth, 0.0F);
                    this.path.cubicTo(halfWidth, 0.0F + ellipticalArcMagic2, currentPointY, halfHeight, 0.0F, halfHeight);
                    float currentPointX = 0.0F - ellipticalArcMagic;
                    this.path.cubicTo(currentPointX, halfHeight, -halfWidth, ellipticalArcMagic2 + 0.0F, -halfWidth, 0.0F);
                    this.path.cubicTo(-halfWidth, 0.0F - ellipticalArcMagic2, currentPointX, -halfHeight, 0.0F, -halfHeight);
                }

                // The ellipse is built around the origin, then shifted so that the point read from
                // position becomes its center.
                PointF position2 = this.position.getValue();
                this.path.offset(position2.x, position2.y);
                // Closing and trimming come after the offset, so the trim cuts the final placed
                // outline rather than the one at the origin.
                this.path.close();
                this.trimmer.applyTo(this.path);
                this.pathDirty = true;
                return this.path;
            }
        }
    }

    /**
     * Key path matching is delegated to MiscUtils with this object as the content being matched.
     */
    @Override
    public void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
        MiscUtils.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }

    /**
     * Any other property is ignored. The callback is cast unchecked, so it must produce PointF
     * values.
     */
    @Override
    public <T> void addValueCallback(T property, ValueCallback2<T> callback) {
        // A callback for property k overrides the position animation, which holds the center
        // offset here. A callback for n overrides size, which holds the extents.
        if (property == LottieProperty.k) {
            this.position.setValueCallback((ValueCallback2<PointF>) callback);
        } else if (property == LottieProperty.n) {
            this.size.setValueCallback((ValueCallback2<PointF>) callback);
        }

    }
}
