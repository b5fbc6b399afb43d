/*
 * Changes how long a ViewPager's page scroll takes by swapping its private mScroller field for a
 * FixedSpeedScroller with the given duration. The static setScrollSpeed forwards to the Companion,
 * which holds the reflection code.
 */
package com.garrilia.story.utils;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

// 通过反射替换 ViewPager 的 mScroller 来调整滚动时长。
public final class ViewPagerScrollerHelper {
    public static final ViewPagerScrollerHelper.Companion Companion = new Companion((DefaultConstructorMarker)null);

    /** For Kotlin callers, which can't reach the Companion field past the nested class. */
    public static void setScrollSpeed(Context context, ViewPager vp, int speed) {
        Companion.setScrollSpeed(context, vp, speed);
    }

    public static final class Companion {
        // 设置 ViewPager 的滚动时长
        public final void setScrollSpeed(Context context, ViewPager vp, int speed) {
            try {
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(vp, "vp");
                Field field = null;
                try {
                    // Tries the runtime class first, then its direct superclass, so a subclass one
                    // level below ViewPager still works. Deeper subclasses find no field and are
                    // left unchanged.
                    field = vp.getClass().getDeclaredField("mScroller");
                } catch (Exception e) {
                    try {
                        field = vp.getClass().getSuperclass().getDeclaredField("mScroller");
                    } catch (Exception sub) {
                    }
                }
                if (field != null) {
                    field.setAccessible(true);
                }
                FixedSpeedScroller scroller = new FixedSpeedScroller(context);
                scroller.setDuration(speed);
                if (field != null) {
                    // From here on, every scroll of this pager uses speed as its duration,
                    // whatever duration ViewPager asks for.
                    field.set(vp, scroller);
                }
            } catch (Throwable e) {
                // Reflection errors such as IllegalAccessException are rethrown unchecked without
                // being declared.
                throw sneakyThrow(e);
            }
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        // 不声明受检异常，原样抛出
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
