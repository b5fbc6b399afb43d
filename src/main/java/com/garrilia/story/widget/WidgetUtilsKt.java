package com.garrilia.story.widget;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

public final class WidgetUtilsKt {

    /**
     * 带默认参数掩码的重载：掩码第 2 位置位时 theme 取 null
     */
    public static Drawable loadDrawable(Resources resources, int resId, Resources.Theme theme, int mask, Object marker) {
        // Only bit 2 of mask is read and marker is ignored. Mask 2 or 3 drops theme to null; mask
        // 0 or 1 passes theme through.
        return loadDrawable(resources, resId, (mask & 2) != 0 ? null : theme);
    }

    /**
     * 安全加载 Drawable（支持 null theme），ResourcesCompat.getDrawable 抛出异常时返回 null
     * @param resources 资源
     * @param resId 资源 ID
     * @param theme 主题，可为 null
     */
    public static final Drawable loadDrawable(Resources resources, int resId, Resources.Theme theme) {
        Drawable drawable;
        try {
            drawable = ResourcesCompat.getDrawable(resources, resId, theme);
        } catch (Exception e) {
            drawable = null;
        }
        return drawable;
    }

    /**
     * 将颜色值转换为 "#" 开头的六位十六进制字符串，负值时使用 0xFFFFFF
     */
    public static final String toHexColor(long value) {
        // %06x pads to six digits but never truncates. 0x1A2B gives "#001a2b", while 0xFF112233
        // gives "#ff112233".
        long rgb = value < 0L ? 0xFFFFFFL : value;
        return "#" + String.format("%06x", rgb);
    }
}
