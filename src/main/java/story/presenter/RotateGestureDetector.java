/*
 * Turns a two-finger touch stream into rotation steps: a second finger going down records the
 * starting angle, each move reports the change since the previous move together with the fingers'
 * midpoint, and a finger lifting ends the gesture. The last angle and a rotating flag are kept
 * between events, so one detector follows one stream.
 */
package story.presenter;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Detects a two-finger rotation and reports the angle turned since the last move, in degrees,
 * with the midpoint of the two fingers.
 */
public final class RotateGestureDetector {

    public interface OnRotateListener {
        boolean onRotate(float rotateAngle, float focusX, float focusY);
    }

    private final OnRotateListener listener;
    private float lastAngle;
    private boolean rotating;

    public RotateGestureDetector(Context context, OnRotateListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the step to exactly two pointers starts a gesture; a third finger going
                // down leaves the base angle as it is.
                if (event.getPointerCount() == 2) {
                    lastAngle = angleOf(event);
                    rotating = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (rotating && event.getPointerCount() >= 2) {
                    float angle = angleOf(event);
                    float delta = angle - lastAngle;
                    lastAngle = angle;
                    // The midpoint uses pointers 0 and 1 only; any further pointers are ignored.
                    float focusX = (event.getX(0) + event.getX(1)) / 2f;
                    float focusY = (event.getY(0) + event.getY(1)) / 2f;
                    return listener != null && listener.onRotate(delta, focusX, focusY);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            // Any finger lifting ends the gesture, even if two remain; it resumes only when a
            // pointer goes down leaving exactly two.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                rotating = false;
                break;
            default:
                break;
        }
        // True while a gesture is running, so the caller keeps receiving the stream.
        return rotating;
    }

    private static float angleOf(MotionEvent event) {
        // atan2 of the vector from finger 0 to finger 1 gives -180 to 180 degrees; for example dx
        // 0 and dy 10 give 90.
        double dx = event.getX(1) - event.getX(0);
        double dy = event.getY(1) - event.getY(0);
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }
}
