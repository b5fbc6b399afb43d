package story.presenter;

import android.graphics.Paint;
import com.airbnb.lottie.utils.MiscUtils;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.LocaleList;

/**
 * A {@link Paint} that can be created with a PorterDuff transfer mode and ignores text locales.
 */
public class AlphaXferPaint extends Paint {

    public AlphaXferPaint() {
    }

    public AlphaXferPaint(int flags) {
        super(flags);
    }

    public AlphaXferPaint(PorterDuff.Mode mode) {
        setXfermode(new PorterDuffXfermode(mode));
    }

    public AlphaXferPaint(int flags, PorterDuff.Mode mode) {
        super(flags);
        setXfermode(new PorterDuffXfermode(mode));
    }

    @Override
    public void setAlpha(int alpha) {
        // Below API 30 the alpha is written into the color itself.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            int color = getColor();
            alpha = MiscUtils.clamp(alpha, 0, 255);
            setColor(alpha << 24 | (color & ((1 << 24) - 1)));
        } else {
            super.setAlpha(MiscUtils.clamp(alpha, 0, 255));
        }
    }

    @Override
    public void setTextLocales(LocaleList locales) {
    }
}
