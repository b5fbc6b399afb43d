/*
 * Builds the editing panels shown in a bottom container and swaps them in and out. Each show
 * method creates a new view, fills it from the clip and from data the provider supplies, wires a
 * listener and hands the view to the container. The matching update methods reuse the view the
 * container already shows and only refresh its values, so they depend on the corresponding show
 * method having run first. Menu panels report selections through
 * ActivityResultHelper.requestResult with a request code. Nested editors such as the speed curve
 * and caption editors remember the panel shown before them and restore it when they finish.
 */
package com.veltatix.myvideo.activity.presenter;

import android.text.TextUtils;
import android.view.View;

import cn.prime.story.android.R;

import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsTimelineCompoundCaption;
import com.veltatix.base.model.BasePresenter;
import com.veltatix.base.model.BaseView;
import com.veltatix.base.utils.ListUtils;
import com.veltatix.base.utils.ResourceUtils;
import com.veltatix.engine.bean.MeicamAudioClip;
import com.veltatix.engine.bean.MeicamAudioFx;
import com.veltatix.engine.bean.MeicamCompoundCaptionClip;
import com.veltatix.engine.bean.MeicamCompoundCaptionItem;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.myvideo.adapter.BaseSelectAdapter;
import com.veltatix.myvideo.bean.CurveSpeedItem;
import com.veltatix.myvideo.view.AdjustPanel;
import com.veltatix.myvideo.view.BottomContainer;
import com.veltatix.myvideo.view.FilterPanel;
import com.veltatix.myvideo.view.MYCanvasBlur;
import com.veltatix.myvideo.view.MYCanvasColor;
import com.veltatix.myvideo.view.MYCanvasStyle;
import com.veltatix.myvideo.view.MYCompoundCaptionEditView;
import com.veltatix.myvideo.view.MYCompoundCaptionMenuView;
import com.veltatix.myvideo.view.MYRecordMenuView;
import com.veltatix.myvideo.view.SpeedCurvePanel;
import com.veltatix.myvideo.view.ThemePanel;
import com.veltatix.myvideo.view.editview.AdjustSeekBarView;
import com.veltatix.myvideo.view.editview.EditAnimationView;
import com.veltatix.myvideo.view.editview.EditChangeSpeedCurveView;
import com.veltatix.myvideo.view.editview.EditChangeSpeedView;
import com.veltatix.myvideo.view.editview.EditChangeTransitionView;
import com.veltatix.myvideo.view.editview.EditChangeVoiceView;
import com.veltatix.myvideo.view.editview.EditMaskView;

import java.util.List;

import story.presenter.ActivityResultHelper;
import story.presenter.AdjustItem;
import story.presenter.AppEngineHolder;
import story.presenter.ClipMatcher;
import story.presenter.ColorUtils;
import story.presenter.EventListener2;

public class BottomViewHelper extends BasePresenter {

    /**
     * Holds one visible view at a time; attachView or setContainer sets it and detach clears it,
     * and most methods dereference it without a null check.
     */
    private BottomContainer container;

    /**
     * Both attachView overloads cast their argument, so the view passed in must be a
     * BottomContainer or a ClassCastException is thrown.
     */
    @Override
    public void attachView(BaseView view) {
        setContainer((BottomContainer) view);
    }

    @Override
    public void attachView(Object view) {
        setContainer((BottomContainer) view);
    }

    /**
     * The container itself serves as this presenter's view, so this returns null after detach.
     */
    @Override
    public BaseView getView() {
        return getContainer();
    }

    /**
     * The superclass stores the provider, and each use casts it to Provider to fetch panel data
     * such as canvas styles, masks, voices, captions, fonts and themes.
     */
    public BottomViewHelper(Provider provider) {
        super(provider);
    }

    public void setContainer(BottomContainer container) {
        this.container = container;
    }

    public BottomContainer getContainer() {
        return container;
    }

    /**
     * Only drops the reference; views already shown are not hidden here.
     */
    @Override
    public void detach() {
        container = null;
    }

    /**
     * Opens a new color picker preselected with the color the provider reports for clip c.
     */
    public void showCanvasColor(MeicamVideoClip c, EventListener2 listener) {
        MYCanvasColor canvasColor = new MYCanvasColor(getContainer().getContext());
        canvasColor.setListener(listener);
        canvasColor.setCanvasColor(((Provider) provider).getCanvasColor(c));
        getContainer().show(canvasColor);
    }

    /**
     * Refreshes the view currently shown instead of creating one, so it must run only while the
     * picker from showCanvasColor is on screen; any other shown view makes the cast fail.
     */
    public void updateCanvasColor(MeicamVideoClip c) {
        MYCanvasColor canvasColor = (MYCanvasColor) getContainer().getShowView();
        canvasColor.setCanvasColor(((Provider) provider).getCanvasColor(c));
    }

    /**
     * Loads the full style list first and then marks clip c's current style within it.
     */
    public void showCanvasStyle(MeicamVideoClip c, EventListener2 listener) {
        MYCanvasStyle canvasStyle = new MYCanvasStyle(getContainer().getContext());
        canvasStyle.setListener(listener);
        canvasStyle.setCanvasStyleList(((Provider) provider).getCanvasStyles());
        canvasStyle.setCanvasStyle(((Provider) provider).getCanvasStyle(c));
        getContainer().show(canvasStyle);
    }

    /**
     * Like updateCanvasColor, this requires the style view from showCanvasStyle to be the shown
     * view.
     */
    public void updateCanvasStyle(MeicamVideoClip c) {
        MYCanvasStyle canvasStyle = (MYCanvasStyle) getContainer().getShowView();
        canvasStyle.setCanvasStyle(((Provider) provider).getCanvasStyle(c));
    }

    /**
     * Follows the same create, preselect and show pattern as the color and style pickers, using
     * the clip's blur value.
     */
    public void showCanvasBlur(MeicamVideoClip c, EventListener2 listener) {
        MYCanvasBlur canvasBlur = new MYCanvasBlur(getContainer().getContext());
        canvasBlur.setListener(listener);
        canvasBlur.setCanvasBlur(((Provider) provider).getCanvasBlur(c));
        getContainer().show(canvasBlur);
    }

    /**
     * Requires the blur view from showCanvasBlur to be the shown view, or the cast fails.
     */
    public void updateCanvasBlur(MeicamVideoClip c) {
        MYCanvasBlur canvasBlur = (MYCanvasBlur) getContainer().getShowView();
        canvasBlur.setCanvasBlur(((Provider) provider).getCanvasBlur(c));
    }

    /**
     * Creates a generic seek bar; applyClipToMenu later compares its type with the R.string.yo
     * text to decide whether to resync its progress.
     */
    public void showAdjustSeekBar(int max, int progress, int index, String type, EventListener2 listener) {
        AdjustSeekBarView seekBar = new AdjustSeekBarView(getContainer().getContext());
        seekBar.setSeekBarMax(max);
        seekBar.setType(type);
        seekBar.setProgress(progress);
        seekBar.setContentText(index);
        seekBar.setListener(listener);
        getContainer().show(seekBar);
    }

    /**
     * A null clip shows nothing and leaves the current view in place.
     */
    public void showChangeSpeedCurve(MeicamVideoClip clip, AdjustItem item, EditChangeSpeedCurveView.CurveSpeedListener listener) {
        if (clip == null) {
            return;
        }
        // Captures the curve list panel if it is shown now so the editor can return to it; this is
        // null when the editor is opened from another view.
        SpeedCurvePanel panel = getContainer().getShowView() instanceof SpeedCurvePanel ? (SpeedCurvePanel) getContainer().getShowView() : null;
        EditChangeSpeedCurveView curveSpeedView = new EditChangeSpeedCurveView(getContainer().getContext());
        // Passes the timeline length (out minus in), the source duration, the trimmed length (trim
        // out minus trim in) and the current curve; a clip trimmed from 2000 to 8000 and placed
        // from 10000 to 13000 gives 3000 and 6000.
        curveSpeedView.setData(clip.getOutPoint() - clip.getInPoint(),
                clip.getOrgDuration(), clip.getTrimOut() - clip.getTrimIn(),
                clip.getCurveSpeedName(), clip.getCurveSpeed(), item);
        curveSpeedView.setListener(new EditChangeSpeedCurveView.CurveSpeedListener() {
            @Override
            public void onCurveChanged(String key) {
                // Keeps the list panel's selection in step with the editor before the key is
                // forwarded.
                if (panel != null) {
                    panel.setCurve(key);
                }
                listener.onCurveChanged(key);
            }

            @Override
            public void onDurationChanged(long duration) {
                listener.onDurationChanged(duration);
            }

            @Override
            public void onStateChanged(boolean isOpen) {
                listener.onStateChanged(isOpen);
                // Return to the curve list panel that was shown before
                if (panel != null) {
                    getContainer().show(panel);
                }
            }
        });
        getContainer().show(curveSpeedView);
    }

    /**
     * needShowSeekBar is forwarded with the speed, so the view decides whether a seek bar is
     * offered.
     */
    public void showChangeSpeed(float currentSpeed, boolean needShowSeekBar, EditChangeSpeedView.SpeedListener listener) {
        EditChangeSpeedView changeSpeedView = new EditChangeSpeedView(getContainer().getContext());
        changeSpeedView.setSpeed(currentSpeed, needShowSeekBar);
        changeSpeedView.setListener(listener);
        getContainer().show(changeSpeedView);
    }

    /**
     * The mask options come from the provider, and maskIndex and isMirror set which entry and
     * mirror state appear selected.
     */
    public void showEditMask(boolean isMirror, int maskIndex, EventListener2 listener) {
        EditMaskView editMaskView = new EditMaskView(getContainer().getContext());
        editMaskView.setMaskData(((Provider) provider).getMaskData(), maskIndex, isMirror);
        editMaskView.setListener(listener);
        getContainer().show(editMaskView);
    }

    /**
     * The clip is dereferenced directly, so it must not be null. The animation start is cast to
     * long, which drops any fraction, and dismissing the view, whether applied or not, hides the
     * whole container.
     */
    public void showEditAnimation(String path, MeicamVideoClip clip) {
        EditAnimationView animationView = new EditAnimationView(getContainer().getContext());
        animationView.setAnimationInfo(((Provider) provider).getAnimationId(clip), (long) ((Provider) provider).getAnimationStart(clip), clip.getOutPoint() - clip.getInPoint(), path);
        animationView.setListener(new EventListener2() {
            @Override
            public void onDismiss(boolean isApply) {
                getContainer().hide();
            }
        });
        getContainer().show(animationView);
    }

    /**
     * Requires the view from showEditAnimation to be shown; it updates the id, start and length
     * but keeps the path.
     */
    public void updateEditAnimation(MeicamVideoClip c) {
        EditAnimationView animationView = (EditAnimationView) getContainer().getShowView();
        animationView.updateAnimationInfo(((Provider) provider).getAnimationId(c), (long) ((Provider) provider).getAnimationStart(c), c.getOutPoint() - c.getInPoint());
    }

    public void showRecordMenu(MYRecordMenuView.RecordMenuListener listener) {
        MYRecordMenuView menuView = new MYRecordMenuView(getContainer().getContext());
        menuView.setListener(listener);
        getContainer().show(menuView);
    }

    /**
     * Sets the seek bar maximum to 10 before loading the clip's fade-in and fade-out durations;
     * audioClip must not be null.
     */
    public void showChangeTransition(MeicamAudioClip audioClip, EditChangeTransitionView.TransitionListener listener) {
        EditChangeTransitionView transitionView = new EditChangeTransitionView(getContainer().getContext());
        transitionView.setSeekBarMax(10);
        transitionView.setFadeDurations(audioClip.getFadeInDuration(), audioClip.getFadeOutDuration());
        transitionView.setListener(listener);
        getContainer().show(transitionView);
    }

    public void showChangeVoice(MeicamAudioClip clip, EventListener2 listener) {
        EditChangeVoiceView voiceView = new EditChangeVoiceView(getContainer().getContext());
        voiceView.setData(((Provider) provider).getVoiceData());
        // A null clip skips selection entirely, and an empty or null effect list selects by the
        // empty string.
        if (clip != null) {
            List<MeicamAudioFx> audioFxList = clip.getMeicamAudioFxes();
            if (audioFxList == null || audioFxList.size() == 0) {
                voiceView.setSelectedPosition("");
            } else {
                // Only the first effect decides the selection; a null first effect leaves the
                // view's default selection.
                MeicamAudioFx fx = audioFxList.get(0);
                if (fx != null) {
                    voiceView.setSelectedPosition(fx.getDesc());
                }
            }
        }
        voiceView.setListener(listener);
        getContainer().show(voiceView);
    }

    public void showCaptionMenu(EventListener2 listener) {
        MYCompoundCaptionMenuView captionMenuView = new MYCompoundCaptionMenuView(getContainer().getContext());
        ((Provider) provider).resetCaptions();
        captionMenuView.setCaptionList(((Provider) provider).getCaptionList(getContainer().getContext()));
        captionMenuView.setListener(listener);
        getContainer().show(captionMenuView);
    }

    /**
     * Requires the caption menu from showCaptionMenu to be shown, and it re-reads the list without
     * resetting.
     */
    public void updateCaptionMenu() {
        MYCompoundCaptionMenuView captionMenuView = (MYCompoundCaptionMenuView) getContainer().getShowView();
        captionMenuView.setCaptionList(((Provider) provider).getCaptionList(getContainer().getContext()));
    }

    /**
     * Edits one text item of a compound caption, and itemIndex must be a valid index into the
     * caption's items. Each change is written to both the engine caption object and the item bean,
     * and then a refresh is requested.
     */
    public void showCaptionEdit(MeicamCompoundCaptionClip compoundObj, int typeIndex, int itemIndex, MYCompoundCaptionEditView.CaptionEditListener listener) {
        // Remembered so that finishing the edit returns to the caption menu if that menu was the
        // view shown.
        MYCompoundCaptionMenuView menuView = getContainer().getShowView() instanceof MYCompoundCaptionMenuView ? (MYCompoundCaptionMenuView) getContainer().getShowView() : null;
        MeicamCompoundCaptionItem item = compoundObj.getCompoundCaptionItems().get(itemIndex);
        // Kept to restore the item when editing is cancelled
        MeicamCompoundCaptionItem orgItem = item.copy();
        MYCompoundCaptionEditView editView = new MYCompoundCaptionEditView(getContainer().getContext());
        editView.setCaption(compoundObj.getObject().getText(itemIndex), ((Provider) provider).getCaptionFonts(getContainer().getContext()), typeIndex);
        editView.setListener(new MYCompoundCaptionEditView.CaptionEditListener() {
            @Override
            public void onColorChanged(String color) {
                // The color is parsed once and the same value goes to the caption and, converted
                // back to hex, to the item, so both hold matching values.
                NvsColor nvsColor = ColorUtils.parseColor(color);
                compoundObj.getObject().setTextColor(itemIndex, nvsColor);
                item.setTextColor(ColorUtils.toHex(nvsColor));
                AppEngineHolder.getInstance().refresh(2);
            }

            @Override
            public void onTextChanged(String text) {
                compoundObj.getObject().setText(itemIndex, text);
                item.setText(text);
                AppEngineHolder.getInstance().refresh(2);
            }

            @Override
            public void onFinished(boolean isOk) {
                if (!isOk) {
                    // On cancel, item.copy(orgItem) restores the bean first, and the caption
                    // object is then reset field by field from the saved copy, since it is a
                    // separate object.
                    NvsTimelineCompoundCaption caption = compoundObj.getObject();
                    item.copy(orgItem);
                    caption.setText(itemIndex, orgItem.getText());
                    caption.setTextColor(itemIndex, ColorUtils.parseColor(orgItem.getTextColor()));
                    caption.setFontFamily(itemIndex, orgItem.getFont());
                    AppEngineHolder.getInstance().refresh(2);
                }
                // The caller is notified for both outcomes before the caption menu is shown again.
                listener.onFinished(isOk);
                if (menuView != null) {
                    getContainer().show(menuView);
                }
            }

            @Override
            public void onFontChanged(AdjustItem fontItem, boolean selected) {
                // The engine holder resolves the font for this caption item, and only the item
                // bean records the returned path.
                String fontPath = AppEngineHolder.getInstance().resolveFontPath(compoundObj.getObject(), itemIndex, fontItem.getAssetPath());
                item.setFont(fontPath);
            }
        });
        getContainer().show(editView);
    }

    public void showFilterMenu(MeicamVideoClip clip) {
        // The provider marks the clip's current selection in the item list before the panel is
        // built; the third argument tells the panel whether a clip is present.
        List<AdjustItem> mAdjustList = ((Provider) provider).getAdjustItems(getContainer().getContext());
        ((Provider) provider).applyAdjustSelection(mAdjustList, clip);
        AdjustPanel panel = new AdjustPanel(getContainer().getContext(), mAdjustList, clip != null);
        panel.setEventListener(new EventListener2() {
            @Override
            public void onDismiss(boolean isApply) {
                getContainer().hide();
            }
        });
        getContainer().show(panel);
    }

    public void showTransitionMenu(MeicamVideoClip videoClip) {
        // Shows the filter panel with no initial list, and only afterwards sends the provider's
        // filter request for the clip under code 1036.
        FilterPanel filterPanel = new FilterPanel(getContainer().getContext(), null, videoClip);
        filterPanel.setEventListener(new EventListener2() {
            @Override
            public void onDismiss(boolean isApply) {
                getContainer().hide();
            }
        });
        getContainer().show(filterPanel);
        ActivityResultHelper.requestResult(((Provider) provider).getFilterRequest(videoClip), 1036);
    }

    /**
     * Pushes the themes into a theme panel only if one is already shown, but sends the result
     * under code 1037 either way.
     */
    public void showListMenu() {
        List<AdjustItem> mThemes = ((Provider) provider).getThemes(getContainer().getContext());
        View view = getContainer().getShowView();
        if (view instanceof ThemePanel) {
            ((ThemePanel) view).setThemes(mThemes);
        }
        ActivityResultHelper.requestResult(((Provider) provider).buildThemeResult(mThemes), 1037);
    }

    /**
     * When the index is valid and the clip has a non-empty curve name, that entry takes the clip's
     * curve; if findSpeedIndex returns 2 on a five-item list, item 2 gets it. The index is sent
     * under code 1037 whether or not it is valid.
     */
    public void showCurveSpeedMenu(MeicamVideoClip clip) {
        // This is a raw List, and the entry at the found index is cast to CurveSpeedItem, so the
        // provider must supply that type.
        List mCurveSpeedList = ((Provider) provider).getSpeedItems(getContainer().getContext());
        int index = ((Provider) provider).findSpeedIndex(mCurveSpeedList, clip);
        if (ListUtils.isValidIndex(index, mCurveSpeedList) && clip != null && !TextUtils.isEmpty(clip.getCurveSpeedName())) {
            ((CurveSpeedItem) mCurveSpeedList.get(index)).setSpeed(clip.getCurveSpeed());
        }
        SpeedCurvePanel panel = new SpeedCurvePanel(getContainer().getContext(), mCurveSpeedList);
        panel.setNeedShowSeekBar(false);
        panel.setEventListener(new EventListener2() {
            @Override
            public void onDismiss(boolean isApply) {
                getContainer().hide();
            }
        });
        getContainer().show(panel);
        ActivityResultHelper.requestResult(index, 1037);
    }

    /**
     * Resyncs the shown menu to clip c. A filter panel resends its filter request, an adjust panel
     * resends its selected item's result (nothing if none is selected), and a seek bar of the
     * R.string.yo type takes the opacity times 100, truncated (0.755 gives 75). Any other view is
     * left unchanged.
     */
    public void applyClipToMenu(MeicamVideoClip c) {
        View v = getContainer().getShowView();
        if (v instanceof FilterPanel) {
            ActivityResultHelper.requestResult(((Provider) provider).getFilterRequest(c), 1036);
        } else if (v instanceof AdjustPanel) {
            AdjustPanel panel = (AdjustPanel) v;
            AdjustItem item = panel.getSelectedItem();
            if (item != null) {
                ActivityResultHelper.requestResult(((Provider) provider).buildAdjustResult(item, c), 1036);
            }
        } else if (v instanceof AdjustSeekBarView) {
            AdjustSeekBarView seekBarView = (AdjustSeekBarView) v;
            if (ResourceUtils.getString(R.string.yo).equals(seekBarView.getType())) {
                seekBarView.setProgress((int) (c.getOpacity() * 100));
            }
        }
    }

    /**
     * Hides the container when it shows one of the filter, adjust, theme or speed curve panels.
     */
    public void closeMenu() {
        // This is the one method that tolerates a detached container; it returns with no effect.
        BottomContainer container = getContainer();
        if (container == null) {
            return;
        }
        View v = container.getShowView();
        if (v instanceof FilterPanel || v instanceof AdjustPanel || v instanceof ThemePanel
                || v instanceof SpeedCurvePanel) {
            container.hide();
        }
    }

    /**
     * Resends the shown panel's selection for the clip under code 1037. A filter panel matches its
     * adapter data against the clip, a theme panel rebuilds the theme result from its data, and a
     * speed curve panel sends the clip's index within its data. Adjust panels and any other view
     * send nothing.
     */
    public void syncMenuAdapter(MeicamVideoClip clip) {
        View v = getContainer().getShowView();
        if (v instanceof FilterPanel) {
            ActivityResultHelper.requestResult(ClipMatcher.match(((FilterPanel) v).getAdapter().getData(), clip), 1037);
        } else if (v instanceof ThemePanel) {
            BaseSelectAdapter<AdjustItem> adapter = ((ThemePanel) v).getAdapter();
            ActivityResultHelper.requestResult(((Provider) provider).buildThemeResult(adapter.getData()), 1037);
        } else if (v instanceof SpeedCurvePanel) {
            BaseSelectAdapter<AdjustItem> adapter = ((SpeedCurvePanel) v).getAdapter();
            ActivityResultHelper.requestResult(((Provider) provider).findSpeedIndex(adapter.getData(), clip), 1037);
        }
    }
}
