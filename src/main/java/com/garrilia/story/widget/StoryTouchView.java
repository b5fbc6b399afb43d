/*
 * A touch layer that swallows gestures outside an excluded rectangle and reports the end of each
 * swallowed gesture through onTouchUp. setCannotTouchRect and setInterceptTouch control what it
 * lets through to the default View handling.
 */
package com.garrilia.story.widget;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import story.presenter.BuildConfig;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
public final class StoryTouchView extends View {

    public static final Companion Companion = new Companion(null);
    private static boolean DEBUG = BuildConfig.DEBUG;

    private Function0<Unit> onTouchUp;

    private boolean interceptTouch;
    /**
     * Area where touches are not consumed; it starts empty, and an empty RectF contains no point,
     * so by default every touch is consumed.
     */
    private final RectF cannotTouchRect;

    public StoryTouchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Interception starts switched on.
        this.interceptTouch = true;
        this.cannotTouchRect = new RectF();
    }

    // Bit 2 of mask defaults attrs to null, bit 4 defaults defStyleAttr to 0
    public StoryTouchView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public final Function0<Unit> getOnTouchUp() {
        return this.onTouchUp;
    }

    public final void setOnTouchUp(Function0<Unit> function0) {
        this.onTouchUp = function0;
    }

    /**
     * Copies the given bounds into the view's own rectangle, so later changes to the caller's
     * RectF have no effect; null clears the exclusion.
     */
    public final void setCannotTouchRect(RectF rect) {
        if (rect == null) {
            this.cannotTouchRect.setEmpty();
        } else {
            this.cannotTouchRect.set(rect);
        }

    }

    public final void setInterceptTouch(boolean intercept) {
        this.interceptTouch = intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A null event goes straight to the default handling.
        if (event == null) {
            return super.onTouchEvent(event);
        } else {
            float touchX = event.getX();
            float touchY = event.getY();

            // Returning true consumes the whole gesture. ACTION_UP fires onTouchUp.
            // Touches inside the rectangle, or any touch while interception is off, get default
            // handling.
            if (this.interceptTouch && !this.cannotTouchRect.contains(touchX, touchY)) {
                // Only ACTION_UP triggers the callback; the other actions of a consumed gesture
                // are swallowed without notice.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Function0<Unit> listener = this.onTouchUp;
                    if (listener != null) {
                        listener.invoke();
                    }
                }

                return true;
            } else {
                if (DEBUG) {
                    Log.d("StoryTouchView", "onTouchEvent no");
                }

                return super.onTouchEvent(event);
            }
        }
    }

    public StoryTouchView(Context context, AttributeSet attrs) {
        // Mask 4 keeps attrs and defaults defStyleAttr to 0; this is the constructor used when
        // inflating from XML.
        this(context, attrs, 0, 4, null);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
