/*
 * Shared logic for views that clip their content to a rounded rectangle or a circle and draw an
 * optional border. init reads the styleable attributes into per-corner radii, stroke settings and
 * the circle flag, and allocates the path, region, bounds and paint. setSize, or updatePath after
 * padding changes, rebuilds the clip path from the view size minus padding. draw then removes what
 * lies outside that path and paints the border. updateStrokeState picks a colour for the view's
 * current states and hands it to the view through StrokeColorTarget. init must run first, because
 * it creates the objects that the other methods use.
 */
package story.presenter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.garrilia.story.roundwidget.R;

import java.util.ArrayList;

public class RoundAngleHelper {
    public int strokeColor = 0;
    public int defaultStrokeColor = 0;
    public ColorStateList strokeColorList = null;
    public int strokeWidth = 0;
    public Paint paint;

    public Path clipPath;
    public RectF bounds;

    public StateListener stateListener;
    public boolean roundAsCircle = false;
    /**
     * Holds eight radii as x,y pairs in Path.addRoundRect order: top-left, top-right,
     * bottom-right, bottom-left. init makes both values of each pair equal, so every corner is
     * circular.
     */
    public float[] cornerRadii = new float[8];
    public Region clipRegion;

    public boolean dirty;
    public boolean clipBackground = false;

    public void init(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.RoundAngleAttrs);
        roundAsCircle = ta.getBoolean(R.styleable.RoundAngleAttrs_round_as_circle, false);

        strokeColorList = ta.getColorStateList(R.styleable.RoundAngleAttrs_stroke_color);
        if (strokeColorList != null) {
            strokeColor = strokeColorList.getDefaultColor();
            defaultStrokeColor = strokeColorList.getDefaultColor();
        } else {
            // Without a stroke_color attribute the border is white, and updateStrokeState never
            // changes it, because strokeColorList stays null.
            strokeColor = Color.WHITE;
            defaultStrokeColor = Color.WHITE;
        }

        strokeWidth = ta.getDimensionPixelSize(R.styleable.RoundAngleAttrs_stroke_width,
                0);
        clipBackground = ta.getBoolean(R.styleable.RoundAngleAttrs_clip_background, false);

        // round_corner 为各个角的默认值

        int roundCorner = ta.getDimensionPixelSize(R.styleable.RoundAngleAttrs_round_corner,
                0);
        // Example: round_corner 8px together with round_corner_top_left 0 gives a square top-left
        // corner and an 8px radius on the other three.
        int roundCornerTopLeft = ta.getDimensionPixelSize(
                R.styleable.RoundAngleAttrs_round_corner_top_left,
                roundCorner);
        int roundCornerTopRight = ta.getDimensionPixelSize(
                R.styleable.RoundAngleAttrs_round_corner_top_right,
                roundCorner);

        int roundCornerBottomLeft = ta.getDimensionPixelSize(
                R.styleable.RoundAngleAttrs_round_corner_bottom_left,
                roundCorner);
        int roundCornerBottomRight = ta.getDimensionPixelSize(
                R.styleable.RoundAngleAttrs_round_corner_bottom_right,
                roundCorner);

        ta.recycle();

        cornerRadii[0] = cornerRadii[1] = roundCornerTopLeft;
        cornerRadii[2] = cornerRadii[3] = roundCornerTopRight;
        cornerRadii[4] = cornerRadii[5] = roundCornerBottomRight;
        cornerRadii[6] = cornerRadii[7] = roundCornerBottomLeft;

        bounds = new RectF();
        clipPath = new Path();
        clipRegion = new Region();

        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
    }

    /**
     * bounds keeps the full view size, which updatePath and draw both read, so this must run on
     * every size change and before draw.
     */
    public void setSize(View view, int w, int h) {
        bounds.set(0, 0, w, h);

        updatePath(view);
    }

    public void updatePath(View view) {

        int width = (int) bounds.width();
        int height = (int) bounds.height();
        final RectF clipBounds = new RectF();
        // The clip area is the view minus its padding; for example, a 200x100 view with 10px
        // padding on every side gives (10,10)-(190,90).
        clipBounds.left = view.getPaddingLeft();
        clipBounds.top = view.getPaddingTop();
        clipBounds.right = width - view.getPaddingRight();
        clipBounds.bottom = height - view.getPaddingBottom();
        clipPath.reset();


        if (roundAsCircle) {

            // The radius is half the shorter padded side, 80/2 = 40 in that example. The centre
            // comes from the full view size, (100,50) there, so unequal padding moves the circle
            // off the centre of the padded area.
            float radius = clipBounds.width() >= clipBounds.height() ? clipBounds.height() / 2 :
                    clipBounds.width() / 2;
            PointF centerPt = new PointF(width / 2, height / 2);

            // API 27 及以下与之后的版本使用不同的圆形路径
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
                clipPath.addCircle(centerPt.x, centerPt.y, radius, Path.Direction.CW);
                clipPath.moveTo(0, 0);
                clipPath.moveTo(width, height);
            } else {
                clipPath.moveTo(clipBounds.left, centerPt.y - radius);
                clipPath.addCircle(centerPt.x, centerPt.y - radius + radius, radius,
                        Path.Direction.CW);
            }
        } else {
            clipPath.addRoundRect(clipBounds, cornerRadii, Path.Direction.CW);
        }

        // Region.setPath intersects the path with the padded rectangle, so clipRegion holds only
        // the shape's pixels that lie inside the padding.
        clipRegion.setPath(clipPath, new Region((int) clipBounds.left, (int) clipBounds.top,
                (int) clipBounds.right,
                (int) clipBounds.bottom));
    }

    /**
     * 绘制描边，并按裁剪路径去掉路径外的内容
     *
     * @param canvas 画布
     */
    public void draw(Canvas canvas) {
        // These blend modes act on pixels already on the canvas, so draw must run after the
        // content is drawn. The border is stroked at twice strokeWidth, centred on the path. The
        // first pass erases that band so that content does not show through a translucent
        // strokeColor, and the second pass paints it. The clipping below then removes the outer
        // half. Example: strokeWidth 4 gives an 8px stroke and leaves a 4px border inside the
        // edge.
        if (strokeWidth > 0) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(strokeWidth * 2);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(clipPath, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            paint.setColor(strokeColor);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(clipPath, paint);

        }

        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);

        // Up to API 27, DST_IN with the filled path keeps only the pixels under the shape. Later
        // versions build the view rectangle minus the path and erase that with DST_OUT. Either
        // way, pixels outside the clip path become transparent.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawPath(clipPath, paint);
        } else {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            Path rect = new Path();
            rect.addRect(0, 0, (int) bounds.width(), (int) bounds.height(), Path.Direction.CW);
            rect.op(clipPath, Path.Op.DIFFERENCE);
            canvas.drawPath(rect, paint);
        }
    }

    /**
     * 根据 View 的状态更新描边颜色
     *
     * @param view 实现了 {@link StrokeColorTarget} 的 View
     */
    public void updateStrokeState(View view) {

        if (view instanceof StrokeColorTarget) {

            // Collects the view's active states as attribute ids. state_checkable marks any
            // Checkable, and state_checked is added only while it is checked.
            ArrayList<Integer> stateList = new ArrayList();
            if (view instanceof Checkable) {
                stateList.add(android.R.attr.state_checkable);
                if (((Checkable) view).isChecked()) {
                    stateList.add(android.R.attr.state_checked);
                }
            }
            if (view.isEnabled()) {
                stateList.add(android.R.attr.state_enabled);
            }
            if (view.isFocused()) {
                stateList.add(android.R.attr.state_focused);
            }
            if (view.isPressed()) {
                stateList.add(android.R.attr.state_pressed);
            }
            if (view.isHovered()) {
                stateList.add(android.R.attr.state_hovered);
            }
            if (view.isSelected()) {
                stateList.add(android.R.attr.state_selected);
            }
            if (view.isActivated()) {
                stateList.add(android.R.attr.state_activated);
            }
            if (view.hasWindowFocus()) {
                stateList.add(android.R.attr.state_window_focused);
            }
            // Only a stateful list changes the colour, and getColorForState returns
            // defaultStrokeColor when no entry matches. The strokeColor field is not written here,
            // so draw keeps its current value unless something else sets it.
            if (strokeColorList != null && strokeColorList.isStateful()) {
                int[] states = new int[stateList.size()];
                for (int i = 0; i < stateList.size(); i++) {
                    states[i] = stateList.get(i);
                }
                int color = strokeColorList.getColorForState(states, defaultStrokeColor);
                ((StrokeColorTarget) view).setStrokeColor(color);
            }

        }
    }

    /**
     * The helper stores a listener of this type in stateListener but never calls it itself.
     */
    public interface StateListener {
        void onStateChanged(View target, boolean pressed);
    }
}
