/*
 * Draws a white outline around a four-cornered picture-in-picture frame, with a scale icon on
 * corner 0 and a rotate icon on corner 2, and turns touches into drag, scale, rotate, tap and
 * down/up callbacks on a listener. Corner points come from a PipTransformInfo through update() and
 * setActive(), and onDraw records the icon rectangles that the next ACTION_DOWN hit-tests. One
 * finger on the rotate icon rotates and scales about the midpoint of corners 0 and 2, one finger
 * inside the frame drags it, and two fingers pinch. Both rotation paths share accumulatedRotation
 * and the snap fields, which pull the frame toward multiples of 90 degrees with a short vibration.
 */
package com.veltatix.myvideo.player.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import cn.prime.story.android.R;

import com.veltatix.engine.bean.PipTransformInfo;

import java.util.ArrayList;
import java.util.List;

public class PipTransformView extends View {

    public interface OnPipTouchListener {
        void onDrag(PointF start, PointF end);
        void onTransform(float scaleValue, float rotateDegree);
        void onTap();
        void onTouchDown(PointF down);
        void onTouchUp(PointF pointF);
    }

    private OnPipTouchListener touchListener;
    private PipTransformInfo transformInfo;

    private boolean outOfTime;  // 为 true 时不显示变换控件

    private Vibrator vibrator;
    /**
     * Angle the accumulated rotation snaps to; getRotateAdsorbStatus fires once the accumulation
     * is within 10 degrees of it.
     */
    private final float snapAngle = 90;      // 吸附角度
    /**
     * While true, small rotations are collected in pendingRotation instead of being reported,
     * which holds the frame at the snapped angle.
     */
    private boolean rotateSnapped = false;      // 是否处于吸附状态
    private boolean rotateDirectionChanged = false;  //拖动过程中旋转方向是否改变

    private float lastDeltaX;  //上一次移动的距离
    private float lastDeltaY;

    private Paint paint;
    private Bitmap rotateIcon;
    private Bitmap scaleIcon;
    private boolean touchedInside = false;

    private float lastX;
    private float lastY;
    private float deltaX;
    private float deltaY;
    private float touchDownX;
    private float touchDownY;
    private long touchDownTime;

    /**
     * Expected to hold four points in outline order; drawing and hit testing skip any other size,
     * and the rotation centre keeps its previous value.
     */
    private List<PointF> cornerPoints = new ArrayList<>();
    /**
     * The rotation angle and scale are measured from this point, and after every move it is
     * shifted to the current finger, so each ACTION_MOVE reports only the change since the
     * previous one.
     */
    private PointF dragAnchor;
    private PointF cornerCenter;
    private PointF lastTouchPoint;
    private PointF currentTouchPoint;  //当前触摸点坐标
    private PointF pinchVector; // 手指矢量
    private boolean isMultiTouch = false;   //是否多触点事件
    private double totalMoveDistance = 0; // 拖拽动作移动距离
    private double pinchStartDistance; // 上一次的双指间距
    private double pinchDistance;
    private boolean isActive;
    /**
     * Rotation in degrees since the last snap or seeded value; reset to 0 whenever a snap fires.
     */
    private float accumulatedRotation = 0;  //累计的旋转角度
    private float lastRotationDelta = 0;  // 最新的旋转角度
    /**
     * Rotation held back while snapped, released in one onTransform call once the finger leaves
     * the hold range.
     */
    private float pendingRotation = 0;      //待提交旋转值
    private RectF rotateHandleRect; //旋转控制点区域
    private RectF scaleHandleRect;  //缩放控制点区域
    private boolean touchedRotateHandle;
    private boolean touchedScaleHandle;

    public PipTransformView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PipTransformView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragAnchor = new PointF(0f, 0f);
        pinchVector = new PointF();
        lastTouchPoint = new PointF(0f, 0f);
        currentTouchPoint = new PointF(0f, 0f);
        cornerCenter = new PointF();

        paint = new Paint();
        // The icon bitmaps are decoded once, and their sizes set both the drawing offsets and the
        // hit rectangles.
        rotateIcon = BitmapFactory.decodeResource(getResources(), R.drawable.sh);
        scaleIcon = BitmapFactory.decodeResource(getResources(), R.drawable.sc);
        touchedInside = false;
        rotateHandleRect = new RectF();
        scaleHandleRect = new RectF();
        touchedRotateHandle = false;
        touchedScaleHandle = false;

        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        initPaint();
    }

    public void setOnPipTouchListener(OnPipTouchListener listener) {
        this.touchListener = listener;
    }

    public void setOutOfTime(boolean outOfTime) {
        if (this.outOfTime == outOfTime) {
            return;
        }
        this.outOfTime = outOfTime;
        invalidate();
    }

    public void update(PipTransformInfo info) {
        this.transformInfo = info;
        show();
    }

    public void show() {
        setActive(true);
        setVisibility(VISIBLE);
        invalidate();
    }

    public void setActive(boolean active) {
        // Before any update() there is no info object, so the call is ignored and isActive keeps
        // its old value.
        if (transformInfo == null) {
            return;
        }
        if (!active) {
            // Deactivating empties the info's corner list and clears outOfTime; with no corners,
            // onDraw and hit testing bail out until new corners arrive.
            transformInfo.setCornerPointList(new ArrayList<>());
            outOfTime = false;
        }
        // cornerPoints is re-read from the info on each call, so corners changed on the info
        // appear on the next setActive or update.
        cornerPoints = transformInfo.getCornerPointList();
        this.isActive = active;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isActive || outOfTime) {
            return;
        }
        // Any count other than four cannot form the outline, so nothing is drawn and the handle
        // rectangles keep their previous bounds.
        if (cornerPoints == null || cornerPoints.size() != 4) {
            return;
        }
        Path path = createCornerPath(cornerPoints);
        canvas.drawPath(path, paint);
        // 绘制缩放控件
        canvas.drawBitmap(
                scaleIcon,
                cornerPoints.get(0).x - scaleIcon.getWidth() / 2f,
                cornerPoints.get(0).y - scaleIcon.getHeight() / 2f,
                paint
        );
        // The rectangle is recorded while drawing, so ACTION_DOWN tests against where the icon
        // appears; before the first active draw it is empty and no touch hits it.
        scaleHandleRect.set(
                cornerPoints.get(0).x - scaleIcon.getWidth() / 2f,
                cornerPoints.get(0).y - scaleIcon.getHeight() / 2f,
                cornerPoints.get(0).x + scaleIcon.getWidth() / 2f,
                cornerPoints.get(0).y + scaleIcon.getHeight() / 2f
        );
        // 绘制旋转控件
        canvas.drawBitmap(
                rotateIcon,
                cornerPoints.get(2).x - rotateIcon.getHeight() / 2f,
                cornerPoints.get(2).y - rotateIcon.getWidth() / 2f,
                paint
        );

        rotateHandleRect.set(
                cornerPoints.get(2).x - rotateIcon.getWidth() / 2f,
                cornerPoints.get(2).y - rotateIcon.getHeight() / 2f,
                cornerPoints.get(2).x + rotateIcon.getWidth() / 2f,
                cornerPoints.get(2).y + rotateIcon.getHeight() / 2f
        );

    }

    private void initPaint() {
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setAntiAlias(true);
        paint.setStrokeWidth(4f);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * 根据四个顶点创建闭合路径
     *
     * @param cornerPoints 矩形顶点坐标
     */
    private Path createCornerPath(List<PointF> cornerPoints) {
        Path path = new Path();
        path.moveTo(cornerPoints.get(0).x, cornerPoints.get(0).y);
        path.lineTo(cornerPoints.get(1).x, cornerPoints.get(1).y);
        path.lineTo(cornerPoints.get(2).x, cornerPoints.get(2).y);
        path.lineTo(cornerPoints.get(3).x, cornerPoints.get(3).y);
        path.close();
        return path;
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no listener the view returns false and receives no further events of the gesture.
        if (touchListener == null) {
            return false;
        }
        int pointCount = event.getPointerCount();
        if (pointCount > 2) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        // Only a fresh one-finger press decides whether this gesture drags the frame; the result
        // lasts until ACTION_UP or a rotation clears it.
        if ((event.getAction() & MotionEvent.ACTION_MASK)==MotionEvent.ACTION_DOWN && pointCount==1) {
            isMultiTouch = false;
            if (cornerPoints != null && cornerPoints.size() == 4) {
                touchedInside = hitTestCorners((int) x, (int) y);
            }
        }
        // Once a second finger appears, isMultiTouch stays set, and the remaining single finger is
        // ignored until it lifts.
        if (pointCount == 2) {
            isMultiTouch = true;
            handleMultiTouch(event);
        } else {
            handleSingleTouch(event);
        }
        return true;
    }

    public boolean hitTestCorners(int x, int y) {
        return hitTestPolygon(cornerPoints, x, y);
    }

    public boolean hitTestPolygon(List<PointF> polyPoints, int x, int y) {
        if (polyPoints == null || polyPoints.size() != 4) {
            return false;
        }
        // The path's own bounds serve as the clip region that Region.setPath needs, so the region
        // covers the filled quadrilateral; touch coordinates are truncated to int before the test.
        RectF rectF = new RectF();
        Path path = new Path();
        path.moveTo(polyPoints.get(0).x, polyPoints.get(0).y);
        path.lineTo(polyPoints.get(1).x, polyPoints.get(1).y);
        path.lineTo(polyPoints.get(2).x, polyPoints.get(2).y);
        path.lineTo(polyPoints.get(3).x, polyPoints.get(3).y);
        path.close();
        path.computeBounds(rectF, true);
        Region region = new Region();
        region.setPath(path, new Region(
                (int) rectF.left,
                (int) rectF.top,
                (int) rectF.right,
                (int) rectF.bottom
        ));
        return region.contains(x, y);
    }

    private void handleSingleTouch(MotionEvent event) {
        // 多指操作之后只处理抬起事件
        if (isMultiTouch) {
            // After a pinch, leftover one-finger moves are dropped; only the final lift resets the
            // flag and reports onTouchUp.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                isMultiTouch = false;
                PointF pointF = new PointF(event.getX(), event.getY());
                touchListener.onTouchUp(pointF);
            }
            return;
        }
        // touchDownX/Y hold the current event position for every action, and deltaX/Y the step
        // since the previous event.
        touchDownX = event.getX();
        touchDownY = event.getY();
        deltaX = touchDownX -lastX;
        deltaY = touchDownY -lastY;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownTime = System.currentTimeMillis();
            lastTouchPoint.set(touchDownX, touchDownY);
            PointF pointF = new PointF(touchDownX,touchDownY);
            touchListener.onTouchDown(pointF);
            // Handle hits are decided once per gesture, from the rectangles onDraw last set.
            touchedRotateHandle = rotateHandleRect.contains(touchDownX, touchDownY);
            touchedScaleHandle = scaleHandleRect.contains(touchDownX, touchDownY);
            dragAnchor.set(touchDownX, touchDownY);
            lastX = touchDownX;
            lastY = touchDownY;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            PointF pointF = new PointF(touchDownX, touchDownY);
            touchListener.onTouchUp(pointF);
            totalMoveDistance = 0;
            // A press that started on the scale icon, and not on the rotate icon, counts as a tap
            // when released, however far the finger moved.
            if (!touchedRotateHandle && touchedScaleHandle) {
                if (touchListener != null) {
                    touchedInside = false;
                    touchListener.onTap();
                }
            }
            // 拖拽结束
            touchedInside = false;
            touchedScaleHandle = false;
            touchedRotateHandle = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            totalMoveDistance += Math.sqrt(Math.pow(touchDownX - lastTouchPoint.x, 2) + Math.pow(touchDownY - lastTouchPoint.y, 2));
            currentTouchPoint.set(touchDownX, touchDownY);
            if (cornerPoints != null && cornerPoints.size() == 4) {
                // Midpoint of the 0 to 2 diagonal, the centre the rotate handle turns and scales
                // around.
                cornerCenter.x = (cornerPoints.get(0).x + cornerPoints.get(2).x) / 2f;
                cornerCenter.y = (cornerPoints.get(0).y + cornerPoints.get(2).y) / 2f;
            }
            // 旋转
            if (touchListener != null && touchedRotateHandle && isActive && !outOfTime) {
                touchedInside = false;
                // scaleValue is the ratio of the finger's current distance from the centre to the
                // anchor's: with the anchor 100 px away and the finger 120 px away it is 1.2.
                double lastLength = Math.sqrt(Math.pow(dragAnchor.x -cornerCenter.x, 2)+Math.pow(dragAnchor.y -cornerCenter.y, 2));
                // 缩放操作
                float scaleValue = (float)(Math.sqrt(Math.pow(touchDownX -cornerCenter.x, 2) + Math.pow(touchDownY -cornerCenter.y, 2)) / lastLength);
                // 计算角度
                float moveAngle = (float)Math.atan2(touchDownY -cornerCenter.y, touchDownX -cornerCenter.x);
                float downAngle = (float)Math.atan2(dragAnchor.y -cornerCenter.y, dragAnchor.x -cornerCenter.x);
                // Angles come from atan2(dy, dx) in radians and are converted to degrees: an
                // anchor straight right of the centre and a finger straight below it give 90.
                float distanceDegrees = (float)((moveAngle - downAngle) *180/Math.PI);
                // 记录旋转方向是否发生变化
                if ((lastRotationDelta > 0 && distanceDegrees < 0) || (lastRotationDelta < 0 && distanceDegrees > 0)) {
                    rotateDirectionChanged = true;
                }
                // Stored even when the check below discards the event; atan2 wraps at ±180
                // degrees, so crossing that line gives a jump near ±360, for example 179 to -179
                // yields -358, which the 300 limit rejects.
                lastRotationDelta = distanceDegrees;
                // 角度变化大于300时忽略本次事件
                if (Math.abs(distanceDegrees) > 300) {
                    return;
                }
                accumulatedRotation += distanceDegrees;
                //判断是否满足吸附要求
                if (getRotateAdsorbStatus()) {
                    rotateSnapped = true;
                    rotateDirectionChanged = false;
                    // 撤销本次累计的角度，改为计算吸附所需的角度
                    accumulatedRotation -= distanceDegrees;
                    // With the accumulation going from 82 to 84 on a step of 2, the remainder
                    // 90-84 = 6 triggers the snap and the step is undone to 82; since 82 ≥ 45 the
                    // step becomes 90-82 = 8, landing on 90. Below 45 the step cancels the whole
                    // accumulation instead, so a reversal from 5 by -2 becomes -5, back to 0.
                    if (Math.abs(accumulatedRotation) < 45) {
                        distanceDegrees = distanceDegrees < 0 ? -Math.abs(accumulatedRotation) : Math.abs(accumulatedRotation);
                    } else {
                        if (distanceDegrees < 0) {
                            distanceDegrees = Math.abs(accumulatedRotation) - 90;
                        } else {
                            distanceDegrees = 90 - Math.abs(accumulatedRotation);
                        }
                    }
                    accumulatedRotation = 0;
                }
                // 只有吸附状态下才累计旋转度数
                if (rotateSnapped) {
                    // Right after a snap accumulatedRotation is 0, so the hold check below fails
                    // and the correction is sent at once; later steps that stay within 10 degrees
                    // are only collected here.
                    pendingRotation += distanceDegrees;
                }
                // 吸附状态下累计角度未超出阈值时不提交旋转值；否则交给外部
                if (rotateSnapped && accumulatedRotation != 0 && Math.abs(accumulatedRotation) < 10) {
                    // 不做处理
                } else {
                    // Leaving the ±10 hold range ends the snap, and the collected rotation,
                    // including this step, is sent in one call so the frame catches up with the
                    // finger.
                    if (accumulatedRotation != 0) {
                        rotateSnapped = false;
                    }
                    if (pendingRotation != 0) {
                        // The sign is flipped before reporting; the two-finger path measures with
                        // swapped atan2 arguments and reports its angle unflipped.
                        touchListener.onTransform(scaleValue, -pendingRotation);
                        pendingRotation = 0;
                    } else {
                        touchListener.onTransform(scaleValue, -distanceDegrees);
                    }
                }
            }
            // 拖拽
            if (touchListener != null && touchedInside && isActive && !outOfTime) {
                // lastTouchPoint still holds the previous position here, so onDrag gets the step
                // from the last event to this one.
                touchListener.onDrag(lastTouchPoint, currentTouchPoint);
            }
            lastTouchPoint.set(touchDownX, touchDownY);
            lastDeltaY = deltaY;
            lastDeltaX = deltaX;
            lastX = event.getX();
            lastY = event.getY();
            // Adding the step keeps the anchor equal to the finger: anchor (100,100) plus step
            // (5,-3) gives (105,97), the point just reached.
            dragAnchor.set(dragAnchor.x +deltaX, dragAnchor.y +deltaY);
        }
    }

    /**
     * 多触点事件
     * @param event MotionEvent
     */
    private void handleMultiTouch(MotionEvent event) {
        // Pinches are ignored while the frame is hidden or inactive, and the pinch baseline keeps
        // whatever the last pinch left.
        if (!isActive || outOfTime) {
            return;
        }
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
            // Distance and direction between the two fingers when the second one lands; later
            // moves are measured against them.
            float dx = event.getX(0) - event.getX(1);
            float dy = event.getY(0) - event.getY(1);
            pinchStartDistance = Math.sqrt(dx * dx + dy * dy);
            pinchVector.set(dx, dy);
        } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE) {
            float dx = event.getX(0) - event.getX(1);
            float dy = event.getY(0) - event.getY(1);
            // atan2 with x and y swapped measures from the y axis, so its differences have the
            // opposite sign to atan2(dy, dx) and already match the single-finger path's negated
            // value.
            float sx0 = (float) Math.toDegrees(Math.atan2(pinchVector.x, pinchVector.y));
            float sx1 = (float)Math.toDegrees(Math.atan2(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)));
            pinchDistance = Math.sqrt(dx * dx + dy * dy);
            // Scale is incremental: fingers moving from 200 px to 220 px apart give 1.1.
            float scaleValue = (float) (pinchDistance / pinchStartDistance);
            float distanceDegrees = sx1 - sx0;
            // 记录旋转方向是否发生变化
            if ((lastRotationDelta > 0 && distanceDegrees < 0) || (lastRotationDelta < 0 && distanceDegrees > 0)) {
                rotateDirectionChanged = true;
            }
            lastRotationDelta = distanceDegrees;
            // 角度变化大于300时忽略本次事件
            if (Math.abs(distanceDegrees) > 300) {
                return;
            }
            // From here the snap and hold logic matches the single-finger path and uses the same
            // fields, so snap state carries between one-finger and two-finger rotation.
            accumulatedRotation += distanceDegrees;
            //判断是否满足吸附要求
            if (getRotateAdsorbStatus()) {
                rotateSnapped = true;
                rotateDirectionChanged = false;
                // 撤销本次累计的角度，改为计算吸附所需的角度
                accumulatedRotation = accumulatedRotation - distanceDegrees;
                if (Math.abs(accumulatedRotation) < 45) {
                    distanceDegrees = distanceDegrees < 0 ? -Math.abs(accumulatedRotation) : Math.abs(accumulatedRotation);
                } else {
                    if (distanceDegrees < 0) {
                        distanceDegrees = Math.abs(accumulatedRotation) - 90;
                    } else {
                        distanceDegrees = 90 - Math.abs(accumulatedRotation);
                    }
                }
                accumulatedRotation = 0;
            }
            // Resetting the baseline on each move makes every reported scale and angle relative to
            // the previous event; a move discarded by the 300 limit skips this, so the next one
            // measures from the older vector.
            pinchStartDistance = pinchDistance;
            pinchVector.set(dx, dy);
            // 只有吸附状态下才累计旋转度数
            if (rotateSnapped) {
                pendingRotation += distanceDegrees;
            }
            // 吸附状态下累计角度未超出阈值时不提交旋转值；否则交给外部
            if (rotateSnapped && accumulatedRotation != 0 && Math.abs(accumulatedRotation) < 10) {
                // 不做处理
            } else {
                if (accumulatedRotation != 0) {
                    rotateSnapped = false;
                }
                if (touchListener != null) {
                    if (pendingRotation != 0) {
                        touchListener.onTransform(scaleValue, pendingRotation);
                        pendingRotation = 0;
                    } else {
                        touchListener.onTransform(scaleValue, distanceDegrees);
                    }
                }
            }
        }
    }

    /**
     *判断是否满足旋转吸附要求
     */
    private boolean getRotateAdsorbStatus() {
        // 累计角度与90°相差不超过10°时满足吸附
        float remainAngle = snapAngle - Math.abs(accumulatedRotation);
        // Also true once the accumulation passes 90, because the remainder then goes negative: 100
        // degrees gives -10.
        if (remainAngle <= 10) {
            try {
                if (vibrator != null) {
                    vibrator.vibrate(50);
                }
            } catch (Exception ignored) {
            }
            return true;
        }
        // 未吸附时，旋转方向改变且累计角度小于10°也满足吸附
        if (!rotateSnapped) {
            //判断旋转方向是否改变
            if (rotateDirectionChanged && Math.abs(accumulatedRotation) < 10) {
                // When not snapped, a reversal within 10 degrees of where the accumulation started
                // snaps back to that angle; any exception from the vibrator is swallowed in both
                // branches.
                try {
                    if (vibrator != null) {
                        vibrator.vibrate(50);
                    }
                } catch (Exception ignored) {
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Clears the snap and pending state but leaves accumulatedRotation, which setTotalRotateDegree
     * or the next snap sets.
     */
    public void reset() {
        pendingRotation = 0;
        rotateSnapped = false;
        lastRotationDelta = 0;
        rotateDirectionChanged = false;
    }

    /**
     * 设置旋转的总度数
     * @param angle 旋转角度
     */
    public void setTotalRotateDegree(float angle) {
        // Java's % keeps the sign, so 100 becomes 10, -100 becomes -10 and 180 becomes 0; snapping
        // then targets the multiples of 90 around the seeded angle.
        accumulatedRotation = angle % 90;
    }


}
