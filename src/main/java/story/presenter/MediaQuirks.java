/*
 * Device-specific media checks. Each one first compares Build.MODEL with an exact string and,
 * through short-circuit evaluation, inspects the file only on that model.
 */
package story.presenter;

import android.os.Build;

import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsSize;
import com.meicam.sdk.NvsStreamingContext;

public class MediaQuirks {
    public static boolean isEeaDeviceHighRes(String filepath) {
        return "5061K_EEA".equals(Build.MODEL) && isFourKVideo(filepath);
    }

    public static boolean isFourKVideo(String filepath) {
        NvsStreamingContext streamingContext = NvsStreamingContext.getInstance();
        NvsAVFileInfo aVFileInfo = streamingContext.getAVFileInfo(filepath);
        // If the engine returns no file info, or later no video dimension, the file is not treated
        // as 4K.
        if (aVFileInfo == null) {
            return false;
        }
        if (aVFileInfo.getAVFileType() == 0) {
            NvsSize videoSize = aVFileInfo.getVideoStreamDimension(0);
            if (videoSize == null) {
                return false;
            }
            // The shorter side decides. A 3840x2160 file and a 2160x3840 file both pass, while
            // 1920x1080 fails.
            if (videoSize.height >= videoSize.width) {
                return videoSize.width >= 2160;
            } else {
                return videoSize.height >= 2160;
            }
        }
        return false;
    }

    public static boolean isFlvOnPdpm(String filePath) {
        return "PDPM00".equals(Build.MODEL) &&
                "FLV".equals(com.veltatix.base.utils.l.a(filePath));
    }
}
