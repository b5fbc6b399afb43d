/*
 * Builds and shows the app's first-run onboarding overlays with GuideBuilder. Each show method
 * checks its inputs and usually a preference flag, then configures a highlight target, border,
 * mask alpha and touch handling. It attaches animated or tip components and a listener, then
 * creates the GuideView and shows it on the given activity. Listeners write "already shown" flags
 * through PrefsUtils, some on show and some on dismiss. Static fields keep the main, template,
 * editor and album-selection guides so dismissGuides and later show calls can close them.
 * shouldShowTemplateGuide, checkNewUserFunPay and showEditorFunGuide share flags that decide which
 * first-run guide may appear next.
 */
package com.garrilia.story.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import defPackage.MainActivity;

import cn.prime.story.android.R;

import com.garrilia.story.album.select.BounceGuide;
import com.garrilia.story.album.select.BubbleGuide;
import com.garrilia.story.album.select.CenterMaskGuide;
import com.garrilia.story.billing.bill.SubHelper;
import com.garrilia.story.guide.GuideArrowStyle;
import com.garrilia.story.guide.GuideBubbleStyle;
import com.garrilia.story.statistics.EventLogKt;
import com.garrilia.story.widget.BounceArrowGuide;
import com.garrilia.story.widget.BounceHandGuide;
import com.garrilia.story.widget.FadeInGuide;
import com.garrilia.story.widget.GuideTip;
import com.garrilia.story.widget.LottieGuide;
import com.garrilia.story.widget.guideview.GuideBuilder;
import com.garrilia.story.widget.guideview.GuideComponent;
import com.garrilia.story.widget.guideview.GuideView;
import com.garrilia.story.widget.guideview.ViewRectUtils;

import java.util.ArrayList;

import story.presenter.AppContext;
import story.presenter.AppSettings;
import story.presenter.BuildConfig;
import story.presenter.PrefsUtils;
import story.presenter.ScreenUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class GuideHelper {

    /**
     * Guide created by showFallGuide. Its onDismiss and dismissGuides set this to null, so the
     * isShowing checks in showFallGuide and showEditorFunGuide treat a closed guide as absent.
     */
    private static GuideView mainGuide;
    /**
     * Set by showEditorFunGuide right after show. That guide's onDismiss sets it to null, and the
     * bubble button's action dismisses the guide through this field.
     */
    private static GuideView templateGuide;
    /**
     * Set by showEditorFourGuide after show and set to null in that guide's onDismiss.
     */
    private static GuideView editorGuide;
    /**
     * Holds the most recent area or number guide. The number guide and the next-step guide dismiss
     * it first, so album guides do not stack.
     */
    private static GuideView albumSelectGuide;

    /**
     * Set to true when showFallGuide gave up because its target's left edge was off screen, so a
     * caller can read getFallGuideAgain and retry. Reset to false once the target is on screen and
     * no main guide is showing.
     */
    private static boolean fallGuideAgain = false;

    /**
     * Read once when the class loads. It gates every Log.d call in this class.
     */
    private static final boolean debug = BuildConfig.DEBUG;

    public static final GuideView getMainGuide() {
        return mainGuide;
    }

    public static final void setMainGuide(GuideView guideView) {
        mainGuide = guideView;
    }

    public static final GuideView getTemplateGuide() {
        return templateGuide;
    }

    public static final void setTemplateGuide(GuideView guideView) {
        templateGuide = guideView;
    }

    public static final void setEditorGuide(GuideView guideView) {
        editorGuide = guideView;
    }

    public static final boolean getFallGuideAgain() {
        return fallGuideAgain;
    }

    // Dismisses the first guide that is showing; returns true if one was dismissed.
    public static final boolean dismissGuides(Activity activity) {
        // The guides are checked in a fixed priority: main, then template, then editor. At most
        // one guide is dismissed per call, so several open guides need several calls.
        Intrinsics.checkNotNullParameter(activity, "activity");
        boolean b1 = false;
        if (null != mainGuide && mainGuide.isShowing()) {
            GuideView guideView = mainGuide;
            if (null != guideView) {
                guideView.dismiss();
            }

            // Only the main guide is set to null here, and only it makes MainActivity return to
            // its default tab. The template and editor fields are cleared by their own onDismiss
            // listeners.
            mainGuide = null;
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).selectDefaultTab();
            }
            b1 = true;
        } else {
            if (null != templateGuide && templateGuide.isShowing()) {
                GuideView guideView = templateGuide;
                if (null != guideView) {
                    guideView.dismiss();
                }
                b1 = true;
            } else {
                if (null != editorGuide && editorGuide.isShowing()) {
                    GuideView guideView = editorGuide;
                    if (null != guideView) {
                        guideView.dismiss();
                    }
                    b1 = true;
                }
            }
        }
        return b1;
    }

    /**
     * Highlights the list's first attached child with a dimmed mask and a yellow border. The guide
     * is shown only when that child starts on screen horizontally.
     */
    public static final void showFallGuide(RecyclerView mainRv, Activity activity) {
        if (null == activity) {
            return;
        }
        // getChildAt(0) returns the first laid-out child, which is the first visible item rather
        // than adapter position 0. An empty or null list leaves nothing to highlight.
        View mainGuideView = null == mainRv ? null : mainRv.getChildAt(0);
        if (null == mainGuideView) {
            return;
        }
        if (debug) {
            Log.d("common_guide", Intrinsics.stringPlus("showFallGuideAgain:", Boolean.valueOf(fallGuideAgain)));
        }
        int screenW = ScreenUtil.getScreenWidth();
        Rect viewAbsRect = ViewRectUtils.getViewAbsRect(mainGuideView, 0, 0);
        if (debug) {
            Log.d("common_guide", Intrinsics.stringPlus("screenW:", Integer.valueOf(screenW)));
            Log.d("common_guide", Intrinsics.stringPlus("viewAbsRect:", viewAbsRect));
        }
        // The left edge must be greater than 0 and no more than the screen width. With screenW
        // 1080, left 0 or 1200 aborts and sets fallGuideAgain, while left 40 continues. A main
        // guide already showing also aborts, and fallGuideAgain is left unchanged.
        if (viewAbsRect.left > 0 && viewAbsRect.left <= screenW) {
            if (null != mainGuide && mainGuide.isShowing()) {
                return;
            } else {
                fallGuideAgain = false;
            }

        } else {
            if (debug) {
                Log.d("common_guide", "viewAbsRect.left < =0 return");
            }
            fallGuideAgain = true;
            return;
        }
        // The same 3dp value is used for all four sides of the border rect passed to setBorder.
        float bounceRadius = ScreenUtil.dp2px(3.0f);

        RectF bounceRectF = new RectF();
        bounceRectF.set(bounceRadius, bounceRadius, bounceRadius, bounceRadius);

        GuideBuilder builder = new GuideBuilder();
        // Outside touch and auto dismiss are both turned off. The code below closes the guide
        // explicitly from the target click, the Lottie tap and the tip.
        builder.setTargetView(mainGuideView)
                .setAlpha(160)
                .setCorner(16)
                .setPadding(0)
                .setOverlayTarget(true)
                .setBorder(true, Color.parseColor("#FFDE1F"), bounceRectF, false)
                .setOutsideTouchable(false)
                .setAutoDismiss(false);
        builder.setListener((GuideBuilder.GuideListener) new GuideBuilder.GuideListenerAdapter() {
            @Override
            public void onShown() {
                // Setting both flags on show means shouldShowTemplateGuide and checkNewUserFunPay
                // treat these steps as done. It also satisfies the prerequisite flag that
                // showEditorFunGuide checks.
                PrefsUtils.INSTANCE.put("new_user_use_template_guide", true);
                PrefsUtils.INSTANCE.put("sp_key_has_new_fun_and_pay", true);
            }

            @Override
            public void onTargetClick(GuideView guide) {
                Intrinsics.checkNotNullParameter(guide, "guide");
                // The tap is forwarded to the real item before dismissing, so the highlighted item
                // reacts as if it had been tapped directly.
                mainGuideView.performClick();
                guide.dismiss();
            }

            @Override
            public void onDismiss() {
                // Clearing the field here covers every way the guide can close, not only
                // dismissGuides.
                setMainGuide(null);
            }
        });

        // The Lottie tap repeats the target-click behaviour. It reads mainGuide when the tap
        // happens because the GuideView does not exist yet at this point.
        LottieGuide lottieGuide = new LottieGuide();
        lottieGuide.setTapCallback((Function0) (new Function0<Unit>() {
            public Unit invoke() {
                this.performAction();
                return Unit.INSTANCE;
            }

            public final void performAction() {
                mainGuideView.performClick();
                GuideView guideView = GuideHelper.getMainGuide();
                if (null != guideView) {
                    guideView.dismiss();
                }
            }
        }));
        // The tip acts as a skip: it dismisses without clicking the item and sends MainActivity to
        // its default tab, as dismissGuides does.
        GuideTip tip = new GuideTip(50);
        tip.setClickCallback((Function0) (new Function0<Unit>() {
            public Unit invoke() {
                this.performAction();
                return Unit.INSTANCE;
            }

            public final void performAction() {
                GuideView guideView = GuideHelper.getMainGuide();
                if (null != guideView) {
                    guideView.dismiss();
                }
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).selectDefaultTab();
                }
            }
        }));

        builder.addComponent((GuideComponent) lottieGuide).addComponent((GuideComponent) tip);

        GuideView guideView = builder.createGuide();

        // The field is stored before show so the callbacks above and dismissGuides can reach this
        // guide.
        mainGuide = guideView;

        if (null != mainGuide) {
            mainGuide.show(activity);
        }

    }

    /**
     * Transparent-mask guide around a selection area that allows outside touches. It is shown at
     * most until its flag is written in onShown.
     */
    public static final void showAlbumSelectAreaGuide(View highlightView, Activity activity) {
        boolean flag = PrefsUtils.INSTANCE.getBoolean("album_select_guide_area");
        if (flag) {
            return;
        }
        if (null == activity) {
            return;
        }
        if (null == highlightView) {
            return;
        }

        // All three values are negative, so the border is drawn inside the view. The rect is
        // filled as (L, T, L, R), which gives left -5dp, top -2dp, right -5dp and bottom -6dp.
        float strokeRectL = -ScreenUtil.dp2px(5.0f);
        float strokeRectT = -ScreenUtil.dp2px(2.0f);
        float strokeRectR = -ScreenUtil.dp2px(6.0f);

        RectF bounceRectF = new RectF();
        bounceRectF.set(strokeRectL, strokeRectT, strokeRectL, strokeRectR);

        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(highlightView)
                .setAlpha(0)
                .setCorner(16)
                .setOverlayTarget(true)
                .setBorder(true, Color.parseColor("#FFDE1F"), bounceRectF, true)
                .setOutsideTouchable(true);
        builder.setListener((GuideBuilder.GuideListener) new GuideBuilder.GuideListenerAdapter() {

            @Override
            public void onShown() {
                PrefsUtils.INSTANCE.put("album_select_guide_area", true);
            }

            @Override
            public void onDismiss() {
                if (isDebug()) {
                    Log.d("common_guide", "showGuideForAlbumSelectArea onDismiss");
                }
            }
        });

        BounceGuide bounceGuide = new BounceGuide(0.0f, 0);
        builder.addComponent((GuideComponent) bounceGuide);

        GuideView guideView = builder.createGuide();
        // Kept in the shared field so the number guide and the next-step guide can dismiss it.
        albumSelectGuide = guideView;
        if (null != guideView) {
            guideView.show(activity);
        }

    }

    /**
     * Same pattern as the area guide, with its own flag. It first closes whichever album guide is
     * stored.
     */
    public static final void showAlbumSelectNumGuide(View highlightView, Activity activity) {
        boolean flag = PrefsUtils.INSTANCE.getBoolean("album_select_guide_num");
        if (flag) {
            return;
        }
        if (null == activity) {
            return;
        }
        if (null == highlightView) {
            return;
        }
        if (null != albumSelectGuide) {
            albumSelectGuide.dismiss();
        }
        // Gives a 4dp horizontal and 2dp vertical inset on both sides.
        float strokeRectL = ScreenUtil.dp2px(4.0f);
        float strokeRectT = ScreenUtil.dp2px(2.0f);

        RectF bounceRectF = new RectF();
        bounceRectF.set(strokeRectL, strokeRectT, strokeRectL, strokeRectT);

        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(highlightView)
                .setAlpha(0)
                .setCorner(20)
                .setOverlayTarget(true)
                .setBorder(true, Color.parseColor("#FFDE1F"), bounceRectF, true)
                .setOutsideTouchable(true);
        builder.setListener((GuideBuilder.GuideListener) new GuideBuilder.GuideListenerAdapter() {

            @Override
            public void onShown() {
                PrefsUtils.INSTANCE.put("album_select_guide_num", true);
            }
        });

        BounceGuide bounceGuide = new BounceGuide(-ScreenUtil.dp2px(2.0f), 0);
        builder.addComponent((GuideComponent) bounceGuide);

        GuideView guideView = builder.createGuide();
        // Replaces the stored area guide, so later steps dismiss this one instead.
        albumSelectGuide = guideView;
        if (null != guideView) {
            guideView.show(activity);
        }

    }

    /**
     * Guide around the album's next-step button that does not allow outside touches. Target taps
     * go to the button, mask taps go to the caller's callback, and dismissing calls the caller's
     * onDismiss.
     */
    public static final void showAlbumNextStepGuide(
            final View nextStepView,
            Activity activity,
            Function0<Unit> onDismiss,
            Function1<? super MotionEvent, Unit> onMaskViewClick
    ) {
        boolean flag = PrefsUtils.INSTANCE.getBoolean("key_album_select_guide_showed");
        if (flag) {
            return;
        }
        if (null == activity) {
            return;
        }
        if (null == nextStepView) {
            return;
        }

        // Dismisses the area or number guide so only this one stays on screen.
        if (null != albumSelectGuide) {
            albumSelectGuide.dismiss();
        }
        float strokeRectL = ScreenUtil.dp2px(6.0f);
        float strokeRectT = ScreenUtil.dp2px(6.0f);
        float strokeRectR = ScreenUtil.dp2px(6.0f);

        RectF bounceRectF = new RectF();
        // All four insets are 6dp.
        bounceRectF.set(strokeRectL, strokeRectT, strokeRectL, strokeRectR);

        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(nextStepView)
                .setAlpha(0)
                .setCorner(ScreenUtil.dp2px(32.0f))
                .setOverlayTarget(true)
                .setBorder(true, Color.parseColor("#FFDE1F"), bounceRectF, false)
                .setOutsideTouchable(false);
        // The bounce component is started in onShown and stopped in onDismiss, so its animation
        // lasts exactly as long as the guide.
        final BounceGuide bounceGuide = new BounceGuide(14.0f, R.drawable.ug);
        builder.setListener((GuideBuilder.GuideListener) (new GuideBuilder.GuideListenerAdapter() {
            public void onShown() {
                PrefsUtils.INSTANCE.put("key_album_select_guide_showed", true);
                bounceGuide.startBounce();
            }

            public void onTargetClick(GuideView guide) {
                Intrinsics.checkNotNullParameter(guide, "guide");
                // The button is clicked but the guide is not dismissed here. Closing is left to
                // the button's own action or to GuideView.
                nextStepView.performClick();
            }

            public void onMaskViewClick(View maskView, MotionEvent motionEvent) {
                if (GuideHelper.isDebug()) {
                    Log.d("common_guide", "showGuideForAlbumNextStep onMaskViewClick");
                }
                Function1<? super MotionEvent, Unit> clickListener = onMaskViewClick;
                if (null != clickListener) {
                    clickListener.invoke(motionEvent);
                }
            }

            public void onDismiss() {
                if (GuideHelper.isDebug()) {
                    Log.d("common_guide", "showGuideForAlbumNextStep onDismiss");
                }
                Function0<Unit> dismissListener = onDismiss;
                if (null != dismissListener) {
                    dismissListener.invoke();
                }

                bounceGuide.stopBounce();
            }
        }));
        builder.addComponent((GuideComponent) bounceGuide);
        // The guide is not stored in any field, so dismissGuides cannot close it. createGuide is
        // not null-checked here, unlike in the album methods above.
        GuideView guideView = builder.createGuide();
        guideView.show(activity);
    }

    /**
     * Highlights the list's first attached child with a centred mask component. No flag is checked
     * on entry, although onShown writes one.
     */
    public static final void showAlbumBuiltInMediaGuide(final RecyclerView recyclerView, Activity activity) {
        View view = null;
        if (null != recyclerView) {
            view = recyclerView.getChildAt(0);
        }

        if (null == view) {
            return;
        }
        if (null == activity) {
            return;
        }
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(view)
                .setAlpha(0)
                .setOverlayTarget(true)
                .setOutsideTouchable(false);

        builder.setListener((GuideBuilder.GuideListener) (new GuideBuilder.GuideListenerAdapter() {
            public void onShown() {
                if (GuideHelper.isDebug()) {
                    Log.d("common_guide", "showGuideForAlbumBuiltInMediaGuide AlbumInMediaComponent onShown");
                }

                PrefsUtils.INSTANCE.put("built_in_6_image_guide_show", true);
            }

            public void onMaskViewClick(View maskView, MotionEvent motionEvent) {
                if (GuideHelper.isDebug()) {
                    Log.d(
                            "common_guide",
                            new StringBuilder().append("showGuideForAlbumBuiltInMediaGuide onMaskViewClick motionEvent.x:").append(null == motionEvent ? null : Float.valueOf(motionEvent.getX())).append(",motionEvent.y:").append(null == motionEvent ? null : Float.valueOf(motionEvent.getY())).toString()
                    );
                }

                // Mask taps are mapped to the list child that ViekaUtil.findChildAt returns for
                // the touch point. That child's R.id.yz view is clicked, so the tap is not limited
                // to the highlighted first item.
                if (null != motionEvent) {
                    float clickX = motionEvent.getX();
                    float clickY = motionEvent.getY();
                    View childAt = ViekaUtil.findChildAt(clickX, clickY, recyclerView);
                    if (GuideHelper.isDebug()) {
                        Log.d("common_guide", Intrinsics.stringPlus("showGuideForAlbumBuiltInMediaGuide onMaskViewClick childAt:", childAt));
                    }
                    if (null != childAt) {
                        View itemViewBinding = childAt.findViewById(R.id.yz);
                        if (null != itemViewBinding) {
                            itemViewBinding.performClick();
                        }

                    }
                }
            }

            public void onDismiss() {
                if (GuideHelper.isDebug()) {
                    Log.d("common_guide", "showGuideForAlbumBuiltInMediaGuide onDismiss");
                }
            }
        }));

        builder.addComponent((GuideComponent) new CenterMaskGuide());

        GuideView guideView = builder.createGuide();
        guideView.show(activity);
    }


    /**
     * Returns the created guide so the caller can dismiss it later. Returns null when the activity
     * or button is null.
     */
    public static final GuideView showExportVideoGuide(
            View exportBtn,
            Activity activity,
            Function0<Unit> onDismissListener
    ) {
        if (null == activity) {
            return null;
        }
        if (null == exportBtn) {
            return null;
        }

        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(exportBtn)
                .setAlpha(0)
                .setOverlayTarget(true)
                .setOutsideTouchable(false);

        // The arrow component is told whether the activity's layout direction is right-to-left.
        final BounceArrowGuide arrowGuide = new BounceArrowGuide(
                activity.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);

        builder.setListener((GuideBuilder.GuideListener) (new GuideBuilder.GuideListenerAdapter() {
            public void onShown() {
                arrowGuide.startAnimation();
            }

            public void onTargetClick(GuideView guide) {
                Intrinsics.checkNotNullParameter(guide, "guide");
                // While the export button is disabled, taps on it are swallowed and nothing is
                // clicked.
                if (exportBtn.isEnabled()) {
                    exportBtn.performClick();
                }
            }

            public void onDismiss() {
                // The flag is written on dismiss rather than on show. It records the guide as seen
                // however it closed, and this method never checks the flag itself.
                PrefsUtils.INSTANCE.put("new_user_export_video_guide", true);
                arrowGuide.stopAnimation();
                if (null != onDismissListener) {
                    onDismissListener.invoke();
                }
            }
        }));

        builder.addComponent((GuideComponent) arrowGuide);
        GuideView guideView = builder.createGuide();
        if (null != guideView) {
            guideView.show(activity);
        }
        return guideView;
    }

    /**
     * Highlights a rounded container over a dimmed mask and animates a hand on it. When
     * AppSettings enables the export guide, auto dismiss is turned off and a skip tip is added.
     */
    public static final void showRemakeGuide(View container, Activity activity) {

        if (null == activity) {
            return;
        }

        if (null == container) {
            return;
        }

        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(container)
                .setCorner(100)
                .setAlpha(160)
                .setOverlayTarget(true)
                .setOutsideTouchable(false);

        boolean showTip = AppSettings.INSTANCE.isExportGuideEnabled();

        if (showTip) {
            builder.setAutoDismiss(false);
        }

        final BounceHandGuide handGuide = new BounceHandGuide();

        builder.setListener((GuideBuilder.GuideListener) (new GuideBuilder.GuideListenerAdapter() {
            public void onShown() {
                handGuide.startAnimation();
            }

            public void onTargetClick(GuideView guide) {
                Intrinsics.checkNotNullParameter(guide, "guide");
                // Clicks the container first, then closes the guide.
                container.performClick();
                guide.dismiss();
            }

            public void onDismiss() {
                handGuide.stopAnimation();
                // Like the export guide, this flag is recorded on dismiss and is not checked here.
                PrefsUtils.INSTANCE.put("new_user_to_remake_guide", true);
            }
        }));

        // The tip is always created but added only when showTip is true. Otherwise its callback is
        // set but never reached.
        GuideTip tip = new GuideTip(70);

        builder.addComponent((GuideComponent) handGuide);

        if (showTip) {
            builder.addComponent((GuideComponent) tip);
        }

        final GuideView guideView = builder.createGuide();

        guideView.show(activity);

        // The callback is attached after show because it needs the final guideView, which exists
        // only after createGuide.
        tip.setClickCallback((Function0) (new Function0<Unit>() {
            public Unit invoke() {
                this.performAction();
                return Unit.INSTANCE;
            }

            public final void performAction() {
                // Logs a "cl_skip" click event before closing the guide.
                EventLogKt.logClick$default("cl_skip", null, null,
                        null, null, null, null, null, null,
                        null, null, null, null, null,
                        null, 32766, null);

                GuideView guideView1 = guideView;
                if (null != guideView1) {
                    guideView1.dismiss();
                }
            }
        }));
    }


    /**
     * Shows a fade-in guide on a view unless the view sits in the top part of the screen. The flag
     * is written on dismiss and is not checked here.
     */
    public static final void showDownloadTemplateGuide(View showView, Activity activity) {

        if (null == activity) {
            return;
        }
        if (null == showView) {
            return;
        }

        Rect viewAbsRect = ViewRectUtils.getViewRect(showView);
        int screenHeight = ScreenUtil.getScreenHeight();
        // Gives the view's bottom edge as a fraction of screen height. A bottom of 500 on a 2000px
        // screen gives 0.25 and returns below, while 900 gives 0.45 and continues.
        float ratioPos = viewAbsRect.bottom / (float) screenHeight;


        if (GuideHelper.debug) {
            Log.d("common_guide", Intrinsics.stringPlus("viewAbsRect:", viewAbsRect));
            Log.d("common_guide", Intrinsics.stringPlus("screenHeight:", Integer.valueOf(screenHeight)));
            Log.d("common_guide", Intrinsics.stringPlus("ratioPos:", Float.valueOf(ratioPos)));
        }

        if(ratioPos < 0.30F){
            //太靠上不显示下载动画
            return;
        }

        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(showView)
                .setAlpha(0)
                .setOverlayTarget(true)
                .setOutsideTouchable(false);

        builder.setListener((GuideBuilder.GuideListener) (new GuideBuilder.GuideListenerAdapter() {

            public void onTargetClick(GuideView guide) {
                Intrinsics.checkNotNullParameter(guide, "guide");
                // Forwards the tap without dismissing the guide.
                showView.performClick();
            }

            public void onDismiss() {

                PrefsUtils.INSTANCE.put("new_user_download_template_guide", true);

            }
        }));

        FadeInGuide fadeInGuide = new FadeInGuide();
        builder.addComponent((GuideComponent) fadeInGuide);

        GuideView guideView = builder.createGuide();
        guideView.show(activity);

    }

    /**
     * Shows a bubble over the list's third attached child and sets its flag in onShown, so the
     * check above blocks any repeat.
     */
    public static final void showRecommendVideoGuide(RecyclerView recyclerView, Activity activity) {

        boolean flag = PrefsUtils.INSTANCE.getBooleanOrDefault("sp_key_recommend_vidoe_better", false);
        if (flag) {
            //已经提示过了，不再显示
            return;
        }
        // Index 2 needs at least three attached children. With fewer, getChildAt returns null and
        // nothing is shown.
        View showView = null == recyclerView ? null : recyclerView.getChildAt(2);
        if (null == showView) {
            return;
        }
        if (null == activity) {
            return;
        }

        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(showView)
                .setAlpha(120)
                .setOverlayTarget(true)
                .setOutsideTouchable(false);

        builder.setListener((GuideBuilder.GuideListener) (new GuideBuilder.GuideListenerAdapter() {
            public void onShown() {
                PrefsUtils.INSTANCE.put("sp_key_recommend_vidoe_better", true);
            }

            public void onMaskViewClick(View maskView, MotionEvent motionEvent) {
                if (null == motionEvent) {
                    return;
                }
                Rect showRect = new Rect();
                // Only mask taps inside the item's global visible rect click it. Taps elsewhere on
                // the mask are ignored.
                showView.getGlobalVisibleRect(showRect);
                if (isTouchInRect(showRect, motionEvent)) {
                    showView.performClick();
                }
            }
        }));

        BubbleGuide bubbleGuide = new BubbleGuide();
        builder.addComponent((GuideComponent) bubbleGuide);

        builder.createGuide().show(activity);

    }

    /**
     * Shows a bubble over the icon in bottomView. Gates run in this order: already shown, template
     * step not done, fun/pay guide pending, main guide showing, then not a new user.
     */
    public static final void showEditorFunGuide(final Activity activity, final View bottomView, final Function0<Unit> onButtonClick) {

        boolean funGuideFlag0 = PrefsUtils.INSTANCE.getBooleanOrDefault("new_user_editor_fun_guide", false);
        if (funGuideFlag0) {
            return;
        }
        boolean funGuideFlag = PrefsUtils.INSTANCE.getBooleanOrDefault("new_user_use_template_guide", false);
        if (!funGuideFlag) {
            return;
        }
        // checkNewUserFunPay can write flags itself. It returns true only when the pay guide takes
        // this slot.
        if (checkNewUserFunPay()) {
            return;
        }
        if (null != mainGuide && mainGuide.isShowing()) {
            return;
        }
        // Users who are not new get the flag written, so later calls exit at the first check.
        if( !AppContext.isNewUser() ){
            PrefsUtils.INSTANCE.put("new_user_editor_fun_guide",true);
            return;
        }

        if( null == activity ){
            return;
        }

        if( null == bottomView ){
            return;
        }

        ImageView showView = (ImageView)bottomView.findViewById(cn.prime.story.android.R.id.img_icon);
        if( null == showView ){
            return;
        }
        GuideBuilder guideBuilder = new GuideBuilder();
        // Highlight is disabled and graph style 0 is used. The icon is the target, but the
        // mask-tap test below uses the whole bottomView.
        guideBuilder.setTargetView((View) showView)
                .setAlpha(120)
                .setHighlightEnabled(false)
                .setGraphStyle(0)
                .setOverlayTarget(true)
                .setOutsideTouchable(false);

        guideBuilder.setListener((GuideBuilder.GuideListener) new GuideBuilder.GuideListenerAdapter() {
            @Override
            public void onMaskViewClick(View maskView, MotionEvent event) {
                if (event == null) {
                    return;
                }
                // A tap inside bottomView's visible rect runs onButtonClick but leaves the guide
                // open. A null callback makes every mask tap do nothing.
                if (onButtonClick != null) {
                    Rect rect = new Rect();
                    bottomView.getGlobalVisibleRect(rect);
                    boolean isInRect = false;
                    isInRect = isTouchInRect(rect, event);
                    if (isInRect) {
                        onButtonClick.invoke();
                    }
                }
            }

            @Override
            public void onDismiss() {
                templateGuide = null;
            }

            @Override
            public void onShown() {
                // Writing this flag on show is what allows showEditorFourGuide to run later.
                PrefsUtils.INSTANCE.put("new_user_editor_fun_guide",true);
            }
        });
        GuideBubbleStyle guideWrapper = new GuideBubbleStyle();
        guideBuilder.addComponent((GuideComponent) guideWrapper);
        guideWrapper.setOnClickAction((Function0)(new Function0<Unit>(){
            public Unit invoke() {
                this.performAction();
                return Unit.INSTANCE;
            }

            // Runs the callback, then dismisses through templateGuide, which is read at click
            // time. The field is assigned right after show below.
            public final void performAction() {
                if (onButtonClick != null) {
                    onButtonClick.invoke();
                }
                GuideView guideView = getTemplateGuide();
                if (null != guideView) {
                    guideView.dismiss();
                }

            }
        }));
        GuideView guideView = guideBuilder.createGuide();

        guideView.show(activity);
        // Stored after show so dismissGuides and the bubble action can find this guide.
        templateGuide = guideView;

    }


    /**
     * Highlights bottomView plus textDataBtn as an extra view. It runs only after the editor fun
     * guide flag is set, either by that guide's onShown or for users who are not new.
     */
    public static final void showEditorFourGuide(Activity activity, View bottomView, View textDataBtn) {
        boolean funGuideFlag = PrefsUtils.INSTANCE.getBooleanOrDefault("new_user_editor_fun_guide", false);
        if (!funGuideFlag) {
            return;
        }
        if (null == activity) {
            return;
        }
        if (null == bottomView) {
            return;
        }
        if (null == textDataBtn) {
            return;
        }
        ArrayList<View> showArr = new ArrayList<>();
        showArr.add(textDataBtn);
        GuideBuilder guideBuilder = new GuideBuilder();
        guideBuilder.setTargetView(bottomView)
                .setExtraViews(showArr)
                .setAlpha(120)
                .setOverlayTarget(true)
                .setOutsideTouchable(false);

        guideBuilder.setListener((GuideBuilder.GuideListener) new GuideBuilder.GuideListenerAdapter() {
            @Override
            public void onShown() {
                // The background drawable set here is removed in onDismiss with
                // setBackground(null), which also clears any background bottomView had before.
                bottomView.setBackgroundResource(R.drawable.kx);
                PrefsUtils.INSTANCE.put("new_user_editor_4_fun_guide", true);
            }

            @Override
            public void onMaskViewClick(View maskView, MotionEvent event) {
                if (event == null) {
                    return;
                }

                View rootView = bottomView;

                // The four labels are looked up again on every tap. A missing view leaves its Rect
                // at all zeros, and isPointInRect rejects that empty rect, so it never matches.
                TextView textView = (TextView) rootView.findViewById(R.id.jj);
                TextView filterView = (TextView) rootView.findViewById(R.id.jt);
                TextView bgMusicView = (TextView) rootView.findViewById(R.id.jm);
                TextView transView = (TextView) rootView.findViewById(R.id.jp);

                Rect textRect = new Rect();
                if (null != textView) {
                    textView.getGlobalVisibleRect(textRect);
                }

                Rect filterRect = new Rect();
                if (null != filterView) {
                    filterView.getGlobalVisibleRect(filterRect);
                }

                Rect bgMusicRect = new Rect();
                if (null != bgMusicView) {
                    bgMusicView.getGlobalVisibleRect(bgMusicRect);
                }

                Rect transRect = new Rect();
                if (null != transView) {
                    transView.getGlobalVisibleRect(transRect);
                }

                Rect textBtnRect = new Rect();
                textDataBtn.getGlobalVisibleRect(textBtnRect);

                boolean isTextRect = false;
                boolean isFilterRect = false;
                boolean isBgMusicRect = false;
                boolean isTransRect = false;
                boolean isTextBtnRect = false;

                // Rects are tested in the order text, filter, music, transition, then textDataBtn.
                // The first hit wins, so each tap triggers at most one click.
                isTextRect = isTouchInRect(textRect, event);
                if (isTextRect) {
                    if (null != textView) {
                        textView.performClick();
                    }
                } else {
                    isFilterRect = isTouchInRect(filterRect, event);
                    if (isFilterRect) {
                        if (null != filterView) {
                            filterView.performClick();
                        }
                    } else {
                        isBgMusicRect = isTouchInRect(bgMusicRect, event);
                        if (isBgMusicRect) {
                            if (null != bgMusicView) {
                                bgMusicView.performClick();
                            }
                        } else {
                            isTransRect = isTouchInRect(transRect, event);
                            if (isTransRect) {
                                if (null != transView) {
                                    transView.performClick();
                                }
                            } else {
                                isTextBtnRect = isTouchInRect(textBtnRect, event);
                                if (isTextBtnRect) {
                                    textDataBtn.performClick();
                                }
                            }
                        }
                    }
                }

            }

            @Override
            public void onDismiss() {
                // Clearing the field keeps dismissGuides from dismissing this guide again once it
                // is closed.
                bottomView.setBackground(null);
                editorGuide = null;
            }
        });
        // The arrow component is told whether the layout direction is right-to-left.
        GuideArrowStyle guideWrapper = new GuideArrowStyle(activity.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
        guideBuilder.addComponent((GuideComponent) guideWrapper);
        GuideView guideView = guideBuilder.createGuide();
        guideView.show(activity);
        editorGuide = guideView;

    }

    /**
     * Returns true only for id -1001 when templates are enabled, the user is new and the template
     * flag is unset. Every other path writes both flags, so later calls fail the flag test, and an
     * id of 5 simply writes the flags and returns false.
     */
    public static final boolean shouldShowTemplateGuide(long templateId) {
        if (templateId == -1001L) {
            if (AppSettings.INSTANCE.isTemplateEnabled() && AppContext.isNewUser() && !PrefsUtils.INSTANCE.getBooleanOrDefault("new_user_use_template_guide", false)) {
                return true;
            }
        }
        PrefsUtils.INSTANCE.put("new_user_use_template_guide", true);
        PrefsUtils.INSTANCE.put("sp_key_has_new_fun_and_pay", true);
        return false;
    }


    /**
     * Acts only when the guide type is 2 and the fun/pay flag is unset. A new non-VIP user with
     * the pay guide enabled gets the template flag written and true, while the fun/pay flag stays
     * unset so later calls can return true again. Any other user gets the fun/pay flag written, so
     * later calls return false immediately.
     */
    public static final boolean checkNewUserFunPay() {
        if (AppSettings.INSTANCE.getGuideType() == 2
                && !PrefsUtils.INSTANCE.getBooleanOrDefault("sp_key_has_new_fun_and_pay", false)) {
            if (AppContext.isNewUser() && !SubHelper.INSTANCE.isVip() && AppContext.isPayGuideEnabled()) {
                PrefsUtils.INSTANCE.put("new_user_use_template_guide", true);
                return true;
            } else {
                PrefsUtils.INSTANCE.put("sp_key_has_new_fun_and_pay", true);
            }
        }
        return false;
    }


    /**
     * Exposes the value captured at class load for the anonymous listeners.
     */
    public static final boolean isDebug() {
        return debug;
    }


    /**
     * Uses half-open bounds: left and top are included, right and bottom are excluded. For rect
     * (0,0,100,50), x 99.5 and y 0 hits while x 100 misses. An empty or inverted rect never
     * matches.
     */
    private static final boolean isPointInRect(Rect rect, MotionEvent motionEvent) {
        return rect.left < rect.right && rect.top < rect.bottom
                && motionEvent.getX() >= (float) rect.left && motionEvent.getX() < (float) rect.right
                && motionEvent.getY() >= (float) rect.top && motionEvent.getY() < (float) rect.bottom;
    }

    /**
     * Public entry point used by the mask-tap handlers, which pass global visible rects.
     */
    public static final boolean isTouchInRect(Rect rect, MotionEvent motionEvent) {
        return isPointInRect(rect, motionEvent);
    }
}
