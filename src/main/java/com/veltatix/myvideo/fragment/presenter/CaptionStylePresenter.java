/*
 * Edits the style of one timeline caption. Every setter passes the held clip to the shared
 * AppEngineHolder, which does the work. The getters read colors, spacing and outline settings
 * straight from the clip or its engine caption object. The clip comes from the constructor and can
 * be replaced with setClip, after which all calls act on the new caption. Getters return fixed
 * fallback values when the clip or its engine object is null; setters pass the clip on as it is.
 */
package com.veltatix.myvideo.fragment.presenter;

import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsTimelineCaption;
import com.veltatix.base.model.Presenter;
import com.veltatix.engine.bean.MeicamCaptionClip;

import story.presenter.AppEngineHolder;
import common.CaptionStyleView;
import story.presenter.ColorUtils;

/**
 * Description: 字幕样式
 **/
public class CaptionStylePresenter extends Presenter<CaptionStyleView> {

    /**
     * The caption being edited; it may be null, and the getters handle that case.
     */
    private MeicamCaptionClip clip;
    /**
     * Shared engine-holder instance, captured once at construction and used by every setter.
     */
    private AppEngineHolder styleManager;

    public CaptionStylePresenter(MeicamCaptionClip clip) {
        this.clip = clip;
        this.styleManager = AppEngineHolder.getInstance();
    }

    public void setClip(MeicamCaptionClip clip) {
        this.clip = clip;
    }

    public MeicamCaptionClip getClip() {
        return clip;
    }

    public void setBold(boolean isBold) {
        styleManager.setCaptionBold(clip, isBold);
    }

    public void setItalic(boolean isItalic) {
        styleManager.setCaptionItalic(clip, isItalic);
    }

    public void setUnderline(boolean isUnderline) {
        styleManager.setCaptionUnderline(clip, isUnderline);
    }

    public void setShadow(boolean isShadow) {
        styleManager.setCaptionShadow(clip, isShadow);
    }

    public void setFont(String fontFamily, String fontStyle) {
        styleManager.setCaptionFont(clip, fontFamily, fontStyle);
    }

    public void setText(String captionText) {
        styleManager.setCaptionText(clip, captionText);
    }

    public void setAlignment(int align) {
        styleManager.setCaptionAlignment(clip, align);
    }

    /**
     * Returns the alpha channel of the text color, or 1.0 when the clip, its engine caption or the
     * color is missing. getOutlineAlpha and getBackgroundAlpha follow the same pattern for their
     * colors.
     */
    public float getTextAlpha() {
        if (clip == null) {
            return 1.0F;
        }
        NvsTimelineCaption caption = clip.getObject();
        if (caption != null) {
            NvsColor textColor = caption.getTextColor();
            if (textColor != null) {
                return textColor.a;
            }
        }
        return 1.0F;
    }

    public void setTextColor(String textColor) {
        styleManager.setCaptionTextColor(clip, textColor);
    }

    public void setFontStyle(int fontStyle) {
        styleManager.setCaptionFontStyle(clip, fontStyle);
    }

    public void setFontSize(int fontSize) {
        styleManager.setCaptionFontSize(clip, fontSize);
    }

    public void resetStyle() {
        styleManager.resetCaptionStyle(clip);
    }

    public float getOutlineAlpha() {
        if (clip == null) {
            return 1.0F;
        }
        NvsTimelineCaption caption = clip.getObject();
        if (caption != null) {
            NvsColor outlineColor = caption.getOutlineColor();
            if (outlineColor != null) {
                return outlineColor.a;
            }
        }
        return 1.0F;
    }

    /**
     * Returns 5.0 when no clip is held; otherwise it reads the width stored on the clip, not on
     * the engine caption.
     */
    public float getOutlineWidth() {
        return clip == null ? 5.0F : clip.getOutlineWidth();
    }

    public void setFontPath(String path) {
        styleManager.setCaptionFontPath(clip, path);
    }

    public void setOutlineAlpha(float alpha) {
        styleManager.setCaptionOutlineAlpha(clip, alpha);
    }

    public void setOutlineColor(int color) {
        styleManager.setCaptionOutlineColor(clip, color);
    }

    /**
     * Takes an int progress value, while setOutlineAlpha takes a float alpha; any conversion is
     * left to the holder.
     */
    public void setBackgroundAlphaValue(int progress) {
        styleManager.setCaptionBackgroundAlpha(clip, progress);
    }

    public void clearBackground() {
        styleManager.clearCaptionBackground(clip);
    }

    public float getBackgroundAlpha() {
        if (clip == null) {
            return 1.0F;
        }
        NvsTimelineCaption caption = clip.getObject();
        if (caption != null) {
            NvsColor backgroundColor = caption.getBackgroundColor();
            if (backgroundColor != null) {
                return backgroundColor.a;
            }
        }
        return 1.0F;
    }

    /**
     * Returns 1.0 when no clip is held; otherwise it reads the angle from the clip.
     */
    public float getBackgroundAngle() {
        return clip == null ? 1.0F : clip.getBackgroundAngle();
    }

    public void setOutlineWidth(float outlineWidth) {
        styleManager.setCaptionOutlineWidth(clip, outlineWidth);
    }

    /**
     * Returns 100.0 when the clip or its engine caption is missing.
     */
    public float getLetterSpacing() {
        if (clip == null) {
            return 100.0F;
        }
        NvsTimelineCaption caption = clip.getObject();
        if (caption != null) {
            return caption.getLetterSpacing();
        }
        return 100.0F;
    }

    public void setLetterSpacing(float letterSpacing) {
        styleManager.setCaptionLetterSpacing(clip, letterSpacing);
    }

    /**
     * Returns 0.0 in the same missing cases; note that the setter below takes an int while this
     * getter returns a float.
     */
    public float getLineSpacing() {
        if (clip == null) {
            return 0.0F;
        }
        NvsTimelineCaption caption = clip.getObject();
        if (caption != null) {
            return caption.getLineSpacing();
        }
        return 0.0F;
    }

    public void setLineSpacing(int lineSpacing) {
        styleManager.setCaptionLineSpacing(clip, lineSpacing);
    }

    /**
     * Returns an empty string, not null, when there is no clip or engine caption; otherwise
     * ColorUtils.toHex formats the text color. The two methods below follow the same rule for the
     * background and outline colors.
     */
    public String getTextColorHex() {
        return clip == null || clip.getObject() == null ? "" :
                ColorUtils.toHex(clip.getObject().getTextColor());
    }

    public String getBackgroundColorHex() {
        return clip == null || clip.getObject() == null ? "" :
                ColorUtils.toHex(clip.getObject().getBackgroundColor());
    }

    public String getOutlineColorHex() {
        return clip == null || clip.getObject() == null ? "" :
                ColorUtils.toHex(clip.getObject().getOutlineColor());
    }
}
