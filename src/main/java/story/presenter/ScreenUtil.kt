/*
 * Reports screen facts and converts between dp, sp and pixels. The screen queries read resources
 * and the window manager through AppContext.getContext(), while the converters use the system
 * Resources density and round to the nearest pixel.
 */
package story.presenter

import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.os.Build
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager

object ScreenUtil {
    @JvmStatic
    fun isRtl(): Boolean {
        return AppContext.getContext().resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
    }

    @JvmStatic
    fun getScreenWidth(): Int {
        val wm = AppContext.getContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val point = Point()
        // Below API 17 getSize leaves out system decoration; from 17 getRealSize counts the whole
        // display, whereas getScreenHeight uses getMetrics, which can leave out the navigation
        // bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wm.defaultDisplay.getSize(point)
        } else {
            wm.defaultDisplay.getRealSize(point)
        }
        return point.x
    }

    @JvmStatic
    fun getScreenHeight(): Int {
        val windowManager =
            AppContext.getContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        return outMetrics.heightPixels
    }

    @JvmStatic
    fun getNavigationBarHeight(): Int {
        var navigationBarHeight = 0
        val resources = AppContext.getContext().resources
        val id: Int = resources.getIdentifier(
            "config_showNavigationBar", "bool", "android"
        )
        // A missing or false config_showNavigationBar flag gives 0 without reading the bar height.
        if (id != 0 && resources.getBoolean(id)) {
            val resourceId: Int = AppContext.getContext().resources.getIdentifier(
                "navigation_bar_height", "dimen", "android"
            )
            navigationBarHeight = AppContext.getContext().resources.getDimensionPixelSize(resourceId)
        }
        return navigationBarHeight
    }

    @JvmStatic
    fun dpToPx(dp: Float): Int {
        val scale = Resources.getSystem().displayMetrics.density
        // Adding 0.5 before truncation rounds to the nearest pixel: at density 2.75, 10dp gives
        // 27.5 + 0.5 = 28.
        return (dp * scale + 0.5f).toInt()
    }

    @JvmStatic
    fun dp2px(dp: Float): Int = dpToPx(dp)

    @JvmStatic
    fun pxToDp(px: Float): Int {
        val scale = Resources.getSystem().displayMetrics.density
        return (px / scale + 0.5f).toInt()
    }

    @JvmStatic
    fun spToPx(sp: Float): Int {
        // scaledDensity also includes the user's font size setting.
        return (sp * Resources.getSystem().displayMetrics.scaledDensity + 0.5f).toInt()
    }
}
