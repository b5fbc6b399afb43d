/*
 * Hosts a notification banner and splits touches by height. While interception is on, down, up and
 * cancel events above notifyHeight stay in this layout and fire the dismiss callback at most once.
 * Events below that height are passed to the host activity and reported as unhandled. Move events,
 * and all events while interception is off, are handled normally.
 */
package defPackage;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import story.presenter.DismissCallback;

/**
 *
 * 消息横幅layout
 */
public class NotificationTouchLayout extends RelativeLayout {

    private boolean interceptTouches = true;
    private Activity activity;
    private int notifyHeight;
    private DismissCallback clickListener;

    public NotificationTouchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotificationTouchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (interceptTouches) {
            if (ev.getAction() == MotionEvent.ACTION_CANCEL
                    || ev.getAction() == MotionEvent.ACTION_DOWN
                    || ev.getAction() == MotionEvent.ACTION_UP) {
                // Y is relative to this view. notifyHeight starts at 0, so until it is set every
                // such event goes to the activity.
                if (ev.getY() < notifyHeight) {
                    if (clickListener != null) {
                        clickListener.onDismiss();
                    }
                    // Cleared so the callback runs at most once per setOnNotificationClickListener
                    // call.
                    clickListener =  null;
                    return super.dispatchTouchEvent(ev);
                } else {
                    // Returning false on ACTION_DOWN means this view receives no further events of
                    // that gesture.
                    if (activity != null) activity.dispatchTouchEvent(ev);
                    return false;
                }
             } else {
                return super.dispatchTouchEvent(ev);
            }
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    public void setParent(Context activity){
        // A context that is not an Activity is ignored, and the previously stored activity is
        // kept.
        if (activity instanceof Activity) {
            this.activity = (Activity) activity;
        }
    }

    public void setNotifyHeight(int height) {
        notifyHeight = height;
    }

    public void setOnNotificationClickListener(DismissCallback callback) {
        clickListener = callback;
    }

    public void setDispatchTouchEvent(boolean dispatch) {
        interceptTouches = dispatch;
    }

}
