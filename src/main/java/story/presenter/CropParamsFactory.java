package story.presenter;

import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsSize;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoFx;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The crop of a make-same clip: the "cropper_transform" (Transform 2D) and "cropper" (Mask
 * Generator) effects a template clip carries, the crop parameters read from them, and their
 * rebuilding when the clip's file changes.
 */
public final class CropParamsFactory {
    public static final String TYPE = MeicamVideoFx.TYPE_RAW_BUILTIN;
    public static final String TRANSFORM = "cropper_transform";
    public static final String CROPPER = "cropper";

    private CropParamsFactory() {
    }

    private static float attr(String xml, String name, float fallback) {
        if (xml == null) {
            return fallback;
        }
        Matcher m = Pattern.compile(name + "\\s*=\\s*\"(-?[0-9.eE+-]+)\"").matcher(xml);
        if (!m.find()) {
            return fallback;
        }
        try {
            return Float.parseFloat(m.group(1));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * Crop parameters from the storyboard descriptions of the crop effects (either may be null);
     * the scale falls back to fitScale (x, y), translation and rotation to 0, the ratio to free.
     */
    public static CutData create(String cropperDesc, String transformDesc, float[] fitScale) {
        CutData data = new CutData();
        data.putTransform("scaleX", attr(transformDesc, "scaleX", fitScale[0]));
        data.putTransform("scaleY", attr(transformDesc, "scaleY", fitScale[1]));
        data.putTransform("transX", attr(transformDesc, "transX", 0f));
        data.putTransform("transY", attr(transformDesc, "transY", 0f));
        data.putTransform("rotationZ", attr(transformDesc, "rotationZ", 0f));
        data.setRatioValue(attr(cropperDesc, "ratio", 0f));
        return data;
    }

    /** A neutral Transform 2D effect in normalized coordinates. */
    public static MeicamVideoFx createTransformFx() {
        MeicamVideoFx fx = new MeicamVideoFx();
        fx.setType(TYPE);
        fx.setSubType(TRANSFORM);
        fx.setDesc("Transform 2D");
        fx.setBooleanVal("Is Normalized Coord", true);
        fx.setFloatVal("Scale X", 1f);
        fx.setFloatVal("Scale Y", 1f);
        fx.setFloatVal("Trans X", 0f);
        fx.setFloatVal("Trans Y", 0f);
        fx.setFloatVal("Rotation", 0f);
        return fx;
    }

    /** A free crop of the whole file. */
    public static MeicamVideoFx createCropperFx(String path) {
        MeicamVideoFx fx = new MeicamVideoFx();
        fx.setType(TYPE);
        fx.setSubType(CROPPER);
        fx.setDesc("Mask Generator");
        fx.setBooleanVal("Keep RGB", true);
        int[] size = fileSize(path);
        fx.setFloatVal("file Width", size[0]);
        fx.setFloatVal("file height", size[1]);
        fx.setStringVal("cropperRatio", "free");
        fx.setFloatVal("cropperAssetAspectRatio", size[1] == 0 ? 1f : size[0] / (float) size[1]);
        return fx;
    }

    private static int[] fileSize(String path) {
        NvsAVFileInfo info = NvsStreamingContext.getInstance().getAVFileInfo(path);
        if (info == null) {
            return new int[]{0, 0};
        }
        NvsSize size = info.getVideoStreamDimension(0);
        return info.getVideoStreamRotation(0) % 2 == 1 ? new int[]{size.height, size.width} : new int[]{size.width, size.height};
    }

    /** Width / height of the clip's crop (of its file when it has no crop). */
    public static float getCropRatio(MeicamVideoClip clip) {
        MeicamVideoFx cropper = clip.getVideoFxByType(TYPE, CROPPER);
        float ratio = cropper == null ? 0f : cropper.getFloatVal("cropperAssetAspectRatio");
        if (ratio > 0) {
            return ratio;
        }
        int[] size = fileSize(clip.getFilePath());
        return size[1] == 0 ? 1f : size[0] / (float) size[1];
    }

    /** New crop effects for the clip's (new) file, in place of the old ones. */
    public static void apply(MeicamVideoClip clip) {
        clip.removeVideoFx(TYPE, TRANSFORM);
        clip.removeVideoFx(TYPE, CROPPER);
        MeicamVideoFx transform = createTransformFx();
        MeicamVideoFx cropper = createCropperFx(clip.getFilePath());
        if (clip.getObject() != null) {
            transform.bindToTimeline(clip.getObject());
            cropper.bindToTimeline(clip.getObject());
        }
        clip.getVideoFxs().add(transform);
        clip.getVideoFxs().add(cropper);
    }

    public static void applyCrop(MeicamVideoClip clip) {
        apply(clip);
    }

    /** Puts the clip's file and trim on its engine clip. */
    public static void updateClip(MeicamVideoClip clip) {
        NvsVideoClip object = clip.getObject();
        if (object == null) {
            return;
        }
        object.changeFilePath(clip.getFilePath());
        object.changeTrimInPoint(clip.getTrimIn(), true);
        object.changeTrimOutPoint(clip.getTrimOut(), true);
    }

    /** Fills the timeline's picture with the clip (cropping what does not fit). */
    public static void applyClipToTimeline(NvsVideoClip clip, NvsTimeline timeline) {
        if (clip == null || timeline == null) {
            return;
        }
        clip.setPanAndScan(0f, 1f);
    }
}
