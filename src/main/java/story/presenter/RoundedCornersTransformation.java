/*
 * Glide transformation that rounds the corners of a bitmap. The constructor turns the radius from
 * dp into pixels. transform paints an opaque rounded-rectangle mask into a new transparent bitmap
 * of the source's size, and drawCorners squares off the corners that should stay sharp. The source
 * is then drawn through SRC_IN, so only pixels under the mask survive. The output keeps the source
 * size whatever outWidth and outHeight are.
 */
package story.presenter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;

import java.security.MessageDigest;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 圆角裁切
 */
public class RoundedCornersTransformation extends BitmapTransformation {
    private CornerType cornerType;
    private float radius = 0f;

    public RoundedCornersTransformation(Context context, float radius, CornerType cornerType) {
        Resources r = context.getResources();
        this.cornerType = cornerType;
        // Converts dp to pixels using the display density, for example 8 dp at density 2.0 gives a
        // radius of 16 px.
        this.radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, r.getDisplayMetrics());
    }

    @Override
    protected Bitmap transform(BitmapPool bitmapPool, Bitmap bitmap, int outWidth, int outHeight) {
        // A null input passes through as null.
        return bitmap == null ? null : makeRoundedBitmap(bitmap, radius);
    }

    private Bitmap makeRoundedBitmap(Bitmap bitmap, float radius) {
        // ARGB_8888 keeps an alpha channel, so the cut-away corners can stay transparent.
        Bitmap roundedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundedBitmap);
        Paint paint = new Paint();
        Rect rectSrc = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        RectF rectF = new RectF(rectSrc);
        paint.setAntiAlias(true);

        // Starts from fully transparent pixels, so everything outside the mask ends up clear.
        canvas.drawARGB(0, 0, 0, 0);
        // Only the mask's alpha matters under SRC_IN; any opaque colour gives the same result.
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, radius, radius, paint);

        // Must run before the Xfermode is set, so the squares add to the mask rather than clip the
        // image.
        drawCorners(canvas, paint, rectF, radius);

        // SRC_IN keeps source pixels only where the mask is already opaque.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The same rectangle is used for source and destination, so the image is copied unscaled.
        canvas.drawBitmap(bitmap, rectSrc, rectSrc, paint);
        return roundedBitmap;
    }

    public void drawCorners(Canvas canvas, Paint paint, RectF rectF, float radius) {
        // Each case fills radius-sized squares over the corners that should stay sharp, leaving
        // only the named corners rounded. For example, TOP_LEFT fills top-right, bottom-left and
        // bottom-right, and LEFT fills the two right-hand corners. ALL draws nothing, so all four
        // stay rounded. The squares assume the rectangle starts at 0,0, which makeRoundedBitmap
        // guarantees.
        switch (cornerType) {
            case ALL:
                break;
            case TOP_LEFT:
                canvas.drawRect(rectF.right - radius, 0, rectF.right, radius, paint);
                canvas.drawRect(0, rectF.bottom - radius, radius, rectF.bottom, paint);
                canvas.drawRect(rectF.right - radius, rectF.bottom - radius, rectF.right, rectF.bottom, paint);
                break;
            case TOP_RIGHT:
                canvas.drawRect(0, 0, radius, radius, paint);
                canvas.drawRect(0, rectF.bottom - radius, radius, rectF.bottom, paint);
                canvas.drawRect(rectF.right - radius, rectF.bottom - radius, rectF.right, rectF.bottom, paint);
                break;
            case BOTTOM_LEFT:
                canvas.drawRect(0, 0, radius, radius, paint);
                canvas.drawRect(rectF.right - radius, 0, rectF.right, radius, paint);
                canvas.drawRect(rectF.right - radius, rectF.bottom - radius, rectF.right, rectF.bottom, paint);
                break;
            case BOTTOM_RIGHT:
                canvas.drawRect(0, 0, radius, radius, paint);
                canvas.drawRect(rectF.right - radius, 0, rectF.right, radius, paint);
                canvas.drawRect(0, rectF.bottom - radius, radius, rectF.bottom, paint);
                break;
            case LEFT:
                canvas.drawRect(rectF.right - radius, 0, rectF.right, radius, paint);
                canvas.drawRect(rectF.right - radius, rectF.bottom - radius, rectF.right, rectF.bottom, paint);
                break;
            case RIGHT:
                canvas.drawRect(0, 0, radius, radius, paint);
                canvas.drawRect(0, rectF.bottom - radius, radius, rectF.bottom, paint);
                break;
            // TOP fills both bottom corners, leaving the two top corners rounded.
            case TOP:
                canvas.drawRect(0, rectF.bottom - radius, radius, rectF.bottom, paint);
                canvas.drawRect(rectF.right - radius, rectF.bottom - radius, rectF.right, rectF.bottom, paint);
                break;
            case BOTTOM:
                canvas.drawRect(0, 0, radius, radius, paint);
                canvas.drawRect(rectF.right - radius, 0, rectF.right, radius, paint);
                break;
        }
    }

    /**
     * Each value names the corners that stay rounded; all others are squared off in drawCorners.
     */
    public enum CornerType {
        ALL,
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT,
        TOP,
        BOTTOM,
        LEFT,
        RIGHT
    }

    /**
     * Writes nothing into the digest.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }
}
