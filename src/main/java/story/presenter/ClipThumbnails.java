/*
 * Produces a thumbnail bitmap for a video clip at the size given by two dimension resources.
 * createThumbnail asks the shared streaming context for the file's info and takes one of three
 * paths. It returns a scaled placeholder image when no info is available, decodes the file
 * directly for image files, and otherwise grabs the frame at the clip's trim-in point. The image
 * and video results go through scaleAndCrop.
 */
package story.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.prime.story.android.R;

import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsVideoFrameRetriever;
import com.veltatix.base.utils.ToastUtils;
import com.veltatix.engine.bean.MeicamVideoClip;

public class ClipThumbnails
{
    /**
     * Returns null when the clip has no file path, when context is null, or when no frame
     * retriever can be created for a video.
     */
    public static Bitmap createThumbnail(Context context, MeicamVideoClip clip)
    {
        String filePath = clip.getFilePath();
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        long trimIn = clip.getTrimIn();
        // A negative trim-in is clamped to zero so the frame is taken from the clip start.
        if (trimIn < 0)
            trimIn = 0;
        NvsStreamingContext streamingContext = NvsStreamingContext.getInstance();
        Bitmap bitmap = null;
        if (context == null) return bitmap;
        int thumbnailWidth = context.getResources().getDimensionPixelOffset(R.dimen.a6x);
        int thumbnailHeight = context.getResources().getDimensionPixelOffset(R.dimen.a6v);
        NvsAVFileInfo avFileInfo = streamingContext.getAVFileInfo(filePath);
        if (avFileInfo == null) {
            // 无法获取文件信息时返回默认图片
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ak);
            return Bitmap.createScaledBitmap(bitmap, thumbnailWidth, thumbnailHeight, true);
        } else {
            // 图片素材直接解码后缩放裁剪
            if (avFileInfo.getAVFileType() == NvsAVFileInfo.AV_FILE_TYPE_IMAGE) {
                bitmap = BitmapFactory.decodeFile(filePath);
                return scaleAndCrop(bitmap, thumbnailWidth, thumbnailHeight);
            }else {
                // The retriever is released only after scaleAndCrop has produced the returned
                // bitmap.
                NvsVideoFrameRetriever frameRetriever = streamingContext.createVideoFrameRetriever(filePath);
                if (frameRetriever != null) {
                    bitmap = frameRetriever.getFrameAtTime(trimIn, 1);
                    Bitmap bitmap1 = scaleAndCrop(bitmap, thumbnailWidth, thumbnailHeight);
                    frameRetriever.release();
                    return bitmap1;
                }
            }
        }
        return null;
    }

    // 按较小的缩放比例缩放后，居中裁剪到目标尺寸
    private static Bitmap scaleAndCrop(Bitmap bitmap, int targetWidth, int targetHeight) {
        // Returns the input unchanged when either side is already at or below the target, so small
        // sources are not enlarged. For example, 4000x3000 with target 200x100 gives ratios 20 and
        // 30; dividing by 20 yields 200x150, which is then cropped to 200x100 starting at offset
        // (0, 25).
        if (bitmap == null || targetWidth <= 0 || targetHeight <= 0) {
            return null;
        }
        int imgWidth = bitmap.getWidth();
        int imgHeight = bitmap.getHeight();
        if (imgWidth <= targetWidth || imgHeight <= targetHeight) {
            return bitmap;
        }
        float dimScale1 = (float) imgWidth / (float) targetWidth;
        float dimScale2 = (float) imgHeight / (float) targetHeight;
        Bitmap bmpScale;
        int scaleWidth, scaleHeight;
        // Dividing by the smaller ratio makes one side match the target and leaves the other side
        // at least as large, so the crop can always fill the target.
        if (dimScale1 > dimScale2) {
            scaleWidth = (int) (imgWidth / dimScale2);
            scaleHeight = (int) (imgHeight / dimScale2);
        } else {
            scaleWidth = (int) (imgWidth / dimScale1);
            scaleHeight = (int) (imgHeight / dimScale1);
        }
        try {
            bmpScale = Bitmap.createScaledBitmap(bitmap, scaleWidth, scaleHeight, true);
        } catch (Exception e) {
            // A scaling failure is reported in a toast and yields null instead of propagating.
            ToastUtils.show("Exception: " + e);
            return null;
        }
        // Clamping keeps the crop rectangle inside the scaled bitmap if truncating to int left a
        // side slightly below the target.
        int realWidth = targetWidth > scaleWidth ? scaleWidth : targetWidth;
        int realHeight = targetHeight > scaleHeight ? scaleHeight : targetHeight;
        try {
            Bitmap bmpCrop = Bitmap.createBitmap(bmpScale, (scaleWidth - realWidth) / 2, (scaleHeight - realHeight) / 2, realWidth, realHeight);
            // The scaled intermediate is recycled once the crop exists, so only the cropped bitmap
            // stays alive.
            bmpScale.recycle();
            return bmpCrop;
        } catch (Exception e) {
            ToastUtils.show("Exception2: " + e);
        }
        return null;
    }
}
