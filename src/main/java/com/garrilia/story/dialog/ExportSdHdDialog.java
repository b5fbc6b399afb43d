/*
 * Presents a bottom sheet for choosing a definition level: automatic (2) or level 4, 8 or 16. The
 * chosen level is routed to select, export, share and cancel callbacks. onCreateView caches the
 * views, and onViewCreated fires the show callback and then runs bindClickListeners, which wires
 * every control, hides levels the device cannot use, derives a start level from AppSettings and
 * applies it through updateSelection. updateSelection marks one option selected, sets the texts,
 * lets updateDefinitionViews choose which of the select and export buttons appear, locks or
 * unlocks the level from VIP status and the bit set passed as the "definition" argument, and
 * reports the result. The option views' selected flags are the only record of the choice, read
 * back by getSelectedDefinition.
 */
package com.garrilia.story.dialog;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.prime.story.android.R;

import com.garrilia.story.RemoteSwitch;
import com.garrilia.story.billing.bill.SubHelper;
import com.garrilia.story.vieka.util.StoryUtil;

import story.presenter.AppSettings;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 导出 SD HD 弹窗
 */
public final class ExportSdHdDialog extends DialogFragment implements DialogInterface.OnKeyListener{

    /**
     * Factory holder; createInstance stores the unlock bit set under "definition" in the fragment
     * arguments.
     */
    public static final Companion Companion = new Companion(null);

    public interface OnSelectListener {
        void onSelect(int definition);
    }

    public interface OnExportListener {
        void onExport(int definition);
    }

    public interface OnShareListener {
        void onShare(int definition);
    }


    /**
     * Each callback is optional, set through the chained setters before showing and cleared in
     * onDismiss.
     */
    private OnSelectListener selectListener;
    private OnExportListener exportListener;
    private OnShareListener shareListener;
    private Function0<Unit> showListener;
    private Function0<Unit> cancelListener;
    /**
     * Receives the level passed to updateSelection and whether a purchase is required, meaning the
     * lock panel and the select button are both visible.
     */
    private Function2<? super Integer, ? super Boolean, Unit> definitionListener;

    private View selectButton;
    private View exportButton;
    private View shareButton;
    private View closeButton;
    private View cancelButton;

    /**
     * Their selected flags hold the current choice; each updateSelection call selects exactly one
     * of these four and clears the other three.
     */
    private View autoOption;
    private View option4;
    private View option8;
    private View option16;

    private TextView titleText;
    private TextView subtitleText;
    private SwitchCompat autoSwitch;
    private View lockPanel;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window == null) {
            dismissAllowingStateLoss();
            return;
        }
        // A mostly opaque black background; the window spans the full width, wraps its content
        // height, sits at the bottom and dims what is behind it.
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e6000000")));
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.dimAmount = 0.6f;
        window.setAttributes(params);
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setOnKeyListener(this);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater,"inflater");
        // Any id missing from the layout leaves its field null, and every later use checks for
        // null, so that control is simply skipped.
        View root = inflater.inflate(R.layout.fu, container, false);
        closeButton = root.findViewById(cn.prime.story.android.R.id.mo);
        selectButton = root.findViewById(cn.prime.story.android.R.id.gz);
        exportButton = root.findViewById(cn.prime.story.android.R.id.ab2);
        shareButton = root.findViewById(cn.prime.story.android.R.id.ab1);
        autoOption = root.findViewById(cn.prime.story.android.R.id.gy);
        option4 = root.findViewById(cn.prime.story.android.R.id.gx);
        option8 = root.findViewById(cn.prime.story.android.R.id.gw);
        option16 = root.findViewById(cn.prime.story.android.R.id.h0);
        lockPanel = root.findViewById(cn.prime.story.android.R.id.ha);
        titleText = root.findViewById(cn.prime.story.android.R.id.aft);
        subtitleText = root.findViewById(cn.prime.story.android.R.id.afu);
        cancelButton = root.findViewById(cn.prime.story.android.R.id.a5x);
        autoSwitch = root.findViewById(cn.prime.story.android.R.id.a93);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view,"view");
        super.onViewCreated(view,savedInstanceState);
        // The show callback fires before any click listener is wired or any selection is applied.
        final Function0<Unit> show = showListener;
        if(show !=null){
            show.invoke();
        }
        bindClickListeners();
    }

    private final void bindClickListeners(){
        Bundle bundle = getArguments();
        // The argument is a bit set of unlocked levels (bits 4, 8 and 16). With no arguments it
        // defaults to 2, and a bundle without the key gives 0; neither contains any of those bits,
        // so every paid level stays locked unless the user is VIP.
        final int definition = bundle == null ? 2 : bundle.getInt("definition");
        View selectButton = this.selectButton;
        if(selectButton !=null){
            // Select does not dismiss; it reports the current level and leaves the dialog open.
            selectButton.setOnClickListener(view -> {
                ExportSdHdDialog listener = this;
                OnSelectListener selectListener = listener.selectListener;
                if(selectListener !=null){
                    selectListener.onSelect(listener.getSelectedDefinition());
                }
            });
        }
        View exportButton = this.exportButton;
        if(exportButton !=null){
            // Export and share both report the level read back from the selected option and then
            // dismiss.
            exportButton.setOnClickListener(view -> {
                ExportSdHdDialog listener = this;
                OnExportListener exportListener = listener.exportListener;
                if(exportListener !=null){
                    exportListener.onExport(listener.getSelectedDefinition());
                }
                listener.dismissAllowingStateLoss();
            });
        }
        View shareButton = this.shareButton;
        if(shareButton !=null){
            shareButton.setOnClickListener((v) -> {
                ExportSdHdDialog listener = this;
                OnShareListener shareListener = listener.shareListener;
                if(shareListener !=null){
                    shareListener.onShare(listener.getSelectedDefinition());
                }
                listener.dismissAllowingStateLoss();
            });
        }
        View closeButton = this.closeButton;
        if(closeButton !=null){
            // Close dismisses without calling the cancel callback.
            closeButton.setOnClickListener((view) -> {
                ExportSdHdDialog listener = this;
                listener.dismissAllowingStateLoss();
            });
        }
        View autoOption = this.autoOption;
        if(autoOption !=null){
            autoOption.setOnClickListener((view) -> {
               ExportSdHdDialog listener = this;
               // Auto also passes 2 as flags, but the automatic branch of updateSelection never
               // reads flags.
               listener.updateSelection(2,2);
            });
        }
        View option4 = this.option4;
        if(option4 !=null){
            option4.setOnClickListener((view) -> {
                ExportSdHdDialog listener = this;
                // The bit set captured above decides for each level whether its lock panel can be
                // hidden.
                listener.updateSelection(4,definition);
            });
        }
        View option8 = this.option8;
        if(option8 !=null){
            option8.setOnClickListener((view) -> {
                ExportSdHdDialog listener = this;
                listener.updateSelection(8,definition);
            });
        }
        View option16 = this.option16;
        if(option16 !=null){
            option16.setOnClickListener((view) -> {
                ExportSdHdDialog listener = this;
                listener.updateSelection(16,definition);
            });
        }
        View cancelButton = this.cancelButton;
        if(cancelButton!=null){
            cancelButton.setOnClickListener((view) -> {
                ExportSdHdDialog listener = this;
                Function0<Unit> cancelListener = listener.cancelListener;
                if(cancelListener != null){
                    cancelListener.invoke();
                }
                listener.dismissAllowingStateLoss();
            });
        }
        // Example: a stored default of 2 maps to level 8; if storage is short, option 8 is hidden
        // and the start level drops to 4.
        int definitionMode = toDefinitionMode(AppSettings.INSTANCE.getDefaultExportDefinition());
        StoryUtil storyUtil = StoryUtil.INSTANCE;
        if(!storyUtil.hasEnoughStorage()){
            View hiddenOption8 = this.option8;
            if(hiddenOption8 !=null){
                hiddenOption8.setVisibility(View.GONE);
            }
            definitionMode = definitionMode == 8 ? 4 :definitionMode;
        }
        // Option 16 needs the live wallpaper setting to be enabled and some activity to resolve
        // this intent. If either is missing, or there is no context or package manager, option 16
        // is hidden and a start level of 16 falls back to 4.
        Intent intent = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
        AppSettings settings = AppSettings.INSTANCE;
        boolean useLiveWallPaper = settings.isLiveWallpaperEnabled();
        boolean defaultLivePaperHandler = false;
        if(useLiveWallPaper){
            Context context = getContext();
            PackageManager packageManager = context !=null ? context.getPackageManager() : null;
            ComponentName livePaper = packageManager != null ? intent.resolveActivity(packageManager):null;
            if(livePaper !=null){
                defaultLivePaperHandler = true;
            }else{
                defaultLivePaperHandler = false;
            }
        }
        if(!defaultLivePaperHandler){
            View hiddenOption16 = this.option16;
            if(hiddenOption16 != null){
                hiddenOption16.setVisibility(View.GONE);
            }
            definitionMode = definitionMode == 16 ? 4 : definitionMode;
        }
        // The cancel button is offered only to users who are not VIP.
        SubHelper subHelper = SubHelper.INSTANCE;
        boolean vip  = subHelper.isVip();
        if(vip){
            View cancelButton2 = this.cancelButton;
            if(cancelButton2!=null){
                cancelButton2.setVisibility(View.GONE);
            }
        }else {
            View cancelButton2 = this.cancelButton;
            if(cancelButton2!=null){
                cancelButton2.setVisibility(View.VISIBLE);
            }
        }
        // Only schedules delayed clicks; the initial selection below runs right away.
        scheduleAutoSwitch();
        // Runs last, so it applies the downgraded start level and fires the definition callback
        // once when the dialog opens.
        updateSelection(definitionMode,definition);
    }

    /**
     * Clicks the switch 800 ms after this call and again 1000 ms after that, so with no user touch
     * in between it ends in its starting state. Each step rereads the field and is skipped if it
     * is null.
     */
    private final void scheduleAutoSwitch(){
        SwitchCompat autoSwitch = this.autoSwitch;
        if(autoSwitch !=null){
            autoSwitch.postDelayed(() -> {
                SwitchCompat autoSwitch1 = this.autoSwitch;
                if(autoSwitch1 !=null){
                    autoSwitch1.performClick();
                }
                SwitchCompat autoSwitch2 = this.autoSwitch;
                if(autoSwitch2 !=null){
                    autoSwitch2.postDelayed(() -> {
                       SwitchCompat autoSwitch3 = this.autoSwitch;
                       if(autoSwitch3 !=null){
                           autoSwitch3.performClick();
                       }
                    },1000L);
                }
            },800L);
        }
    }

    /**
     * 更新选择
     * @param definition 分辨率级别
     */
    private final void updateSelection(int definition, int flags){
        // Starts false and becomes true only if the branch below leaves the lock panel visible.
        boolean requirePurchase = false;
        // Branches 4, 8 and 16 share one pattern: select the option, show the lock panel, hide
        // share, set the texts, refresh the buttons, and then unlock if allowed.
        if(definition == 4){
            View option4 =this.option4;
            if(option4!=null){
                option4.setSelected(true);
            }
            View option8 = this.option8;
            if(option8!=null){
                option8.setSelected(false);
            }
            View autoOption = this.autoOption;
            if(autoOption !=null){
                autoOption.setSelected(false);
            }
            View option16 = this.option16;
            if(option16!=null){
                option16.setSelected(false);
            }
            View lockPanel =this.lockPanel;
            if(lockPanel!=null){
                lockPanel.setVisibility(View.VISIBLE);
            }
            View shareButton = this.shareButton;
            if(shareButton!=null){
                shareButton.setVisibility(View.GONE);
            }
            TextView titleText = this.titleText;
            if(titleText!=null){
                titleText.setText(cn.prime.story.android.R.string.ib);
            }
            TextView subtitleText = this.subtitleText;
            if(subtitleText!=null){
                subtitleText.setText(cn.prime.story.android.R.string.ig);
            }
            // Refreshes select and export before the lock check, so the button layout does not
            // depend on whether the level is unlocked.
            updateDefinitionViews(definition);
            SubHelper subHelper = SubHelper.INSTANCE;
            boolean vip = subHelper.isVip();
            // The level unlocks for VIP users or when its own bit is set in flags. For example,
            // flags 12 (4 | 8) unlocks levels 4 and 8 but leaves 16 locked. Unlocking hides the
            // lock panel and shows share.
            if(vip || (4 & flags)!=0){
                View lockPanel2 = this.lockPanel;
                if(lockPanel2 !=null){
                    lockPanel2.setVisibility(View.GONE);
                }
                View shareButton2 = this.shareButton;
                if(shareButton2!=null){
                    shareButton2.setVisibility(View.VISIBLE);
                }
            }
        }else if(definition == 8){
            View option4 =this.option4;
            if(option4!=null){
                option4.setSelected(false);
            }
            View option8 = this.option8;
            if(option8!=null){
                option8.setSelected(true);
            }
            View autoOption = this.autoOption;
            if(autoOption !=null){
                autoOption.setSelected(false);
            }
            View option16 = this.option16;
            if(option16!=null){
                option16.setSelected(false);
            }
            View lockPanel =this.lockPanel;
            if(lockPanel!=null){
                lockPanel.setVisibility(View.VISIBLE);
            }
            View shareButton = this.shareButton;
            if(shareButton!=null){
                shareButton.setVisibility(View.GONE);
            }
            TextView titleText = this.titleText;
            if(titleText!=null){
                titleText.setText(cn.prime.story.android.R.string.i7);
            }
            TextView subtitleText = this.subtitleText;
            if(subtitleText!=null){
                subtitleText.setText(cn.prime.story.android.R.string.ig);
            }
            updateDefinitionViews(definition);
            SubHelper subHelper = SubHelper.INSTANCE;
            boolean vip = subHelper.isVip();
            // Same rule, tested against bit 8.
            if(vip || (8 & flags)!=0){
                View lockPanel2 = this.lockPanel;
                if(lockPanel2 !=null){
                    lockPanel2.setVisibility(View.GONE);
                }
                View shareButton2 = this.shareButton;
                if(shareButton2!=null){
                    shareButton2.setVisibility(View.VISIBLE);
                }
            }
        }else if(definition == 16){
            View option4 =this.option4;
            if(option4!=null){
                option4.setSelected(false);
            }
            View option8 = this.option8;
            if(option8!=null){
                option8.setSelected(false);
            }
            View autoOption = this.autoOption;
            if(autoOption !=null){
                autoOption.setSelected(false);
            }
            View option16 = this.option16;
            if(option16!=null){
                option16.setSelected(true);
            }
            View lockPanel =this.lockPanel;
            if(lockPanel!=null){
                lockPanel.setVisibility(View.VISIBLE);
            }
            View shareButton = this.shareButton;
            if(shareButton!=null){
                shareButton.setVisibility(View.GONE);
            }
            TextView titleText = this.titleText;
            if(titleText!=null){
                titleText.setText(cn.prime.story.android.R.string.df);
            }
            TextView subtitleText = this.subtitleText;
            if(subtitleText!=null){
                subtitleText.setText(cn.prime.story.android.R.string.ic);
            }
            updateDefinitionViews(definition);
            SubHelper subHelper = SubHelper.INSTANCE;
            boolean vip = subHelper.isVip();
            // Same rule, tested against bit 16.
            if(vip || (16 & flags)!=0){
                View lockPanel2 = this.lockPanel;
                if(lockPanel2 !=null){
                    lockPanel2.setVisibility(View.GONE);
                }
                View shareButton2 = this.shareButton;
                if(shareButton2!=null){
                    shareButton2.setVisibility(View.VISIBLE);
                }
            }
        }else {
            View option4 =this.option4;
            if(option4!=null){
                option4.setSelected(false);
            }
            View option8 = this.option8;
            if(option8!=null){
                option8.setSelected(false);
            }
            View autoOption = this.autoOption;
            if(autoOption !=null){
                autoOption.setSelected(true);
            }
            View option16 = this.option16;
            if(option16!=null){
                option16.setSelected(false);
            }
            View lockPanel =this.lockPanel;
            if(lockPanel!=null){
                lockPanel.setVisibility(View.GONE);
            }
            View shareButton = this.shareButton;
            if(shareButton!=null){
                shareButton.setVisibility(View.VISIBLE);
            }
            TextView titleText = this.titleText;
            if(titleText!=null){
                titleText.setText(com.garrilia.story.android.R.string.export_sd_desc);
            }
            TextView subtitleText = this.subtitleText;
            if(subtitleText!=null){
                subtitleText.setText(cn.prime.story.android.R.string.ig);
            }
        }
        View lockPanel = this.lockPanel;
        if(lockPanel!=null){
            // Reads the visibility just set by the branch above, so it reflects the VIP and flag
            // checks.
            if(lockPanel.getVisibility() == View.VISIBLE){
                requirePurchase = true;
            }
        }
        // only true when both the lock panel and the select button are visible
        if(requirePurchase){
            View selectButton = this.selectButton;
            if(selectButton == null || selectButton.getVisibility() != View.VISIBLE){
                requirePurchase = false;
            }
        }
        Function2<? super Integer, ? super Boolean, Unit> definitionListener = this.definitionListener;
        if(definitionListener !=null){
            // Called for every selection, including the initial one made when the dialog opens.
            definitionListener.invoke(definition,requirePurchase);
        }
    }

    /**
     * 获取当前选中的分辨率
     * @return 分辨率级别
     */
    private final int getSelectedDefinition(){
        // Checks 4, then 8, then 16, and otherwise returns 2, so a selected auto option and no
        // selected option at all both report 2.
        View option4 = this.option4;
        boolean selected = false;
        if(option4!=null && option4.isSelected()){
            selected = true;
        }
        if(selected){
            return 4;
        }
        View option8 = this.option8;
        selected = false;
        if(option8!=null && option8.isSelected()){
            selected = true;
        }
        if(selected){
            return 8;
        }
        View option16 = this.option16;
        selected = false;
        if(option16 !=null && option16.isSelected()){
            selected = true;
        }
        if(selected){
            return 16;
        }
        return 2;
    }

    private final void updateDefinitionViews(int definition){
        // Level 4, and any level other than 8 or 16, uses the general unlock mode; 8 and 16 each
        // have their own setting.
        int code = AppSettings.INSTANCE.getExportUnlockMode();
        switch (definition){
            case 8:{
                code = AppSettings.INSTANCE.getHighExportUnlockMode();
                break;
            }
            case 16:{
                code = AppSettings.INSTANCE.getLiveExportUnlockMode();
                break;
            }
        }
        // Both buttons are reset to visible before the mode is applied, so a hide from an earlier
        // call does not persist.
        View exportButton = this.exportButton;
        if(exportButton !=null){
            exportButton.setVisibility(View.VISIBLE);
        }
        View selectButton = this.selectButton;
        if(selectButton !=null){
            selectButton.setVisibility(View.VISIBLE);
        }
        // Mode 1 hides export and mode 2 hides select; any other mode leaves both visible.
        switch (code){
            case 1:{
                View exportButton2 = this.exportButton;
                if(exportButton2 !=null){
                    exportButton2.setVisibility(View.GONE);
                }
                break;
            }
            case 2:{
                View selectButton2 = this.selectButton;
                if(selectButton2 !=null){
                    selectButton2.setVisibility(View.GONE);
                }
                break;
            }
        }
        // With ads disabled this overrides the mode: export is shown and select is hidden. Because
        // select is then hidden, updateSelection never reports a purchase as required.
        if(!RemoteSwitch.INSTANCE.isAdEnabled()){
            View exportButton2 = this.exportButton;
            if(exportButton2 !=null){
                exportButton2.setVisibility(View.VISIBLE);
            }
            View selectButton2 = this.selectButton;
            if(selectButton2 !=null){
                selectButton2.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        Intrinsics.checkNotNullParameter(manager,"manager");
        // Ignored if already added; if the normal show throws IllegalStateException, the fragment
        // is added with a state-loss commit unless the manager is destroyed.
        if (!isAdded()) {
            try {
                super.show(manager, tag);
            } catch (IllegalStateException e) {
                if (manager.isDestroyed()) return;
                addFragment(manager, tag);
            }
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog,"dialog");
        super.onDismiss(dialog);
        // Cleared so the dismissed fragment keeps no callbacks; a reused instance reports nothing
        // until they are set again.
        selectListener = null;
        exportListener = null;
        shareListener = null;
        showListener = null;
        definitionListener = null;
        cancelListener = null;
    }

    public final void showIn(FragmentManager manager) {
        Intrinsics.checkNotNullParameter(manager,"manager");
        show(manager, RewardVideoForExportDialog.class.getName());
    }

    private final void addFragment(FragmentManager manager, String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        Intrinsics.checkNotNullExpressionValue(transaction,"manager.beginTransaction()");
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * 设置选择监听器
     * @param listener 选择监听器
     * @return 当前弹窗
     */
    public final ExportSdHdDialog setOnSelectListener(OnSelectListener listener){
        Intrinsics.checkNotNullParameter(listener,"listener");
        this.selectListener = listener;
        return this;
    }

    /**
     * 设置导出监听器
     * @param listener 导出监听器
     * @return 当前弹窗
     */
    public final ExportSdHdDialog setOnExportListener(OnExportListener listener){
        Intrinsics.checkNotNullParameter(listener,"listener");
        this.exportListener = listener;
        return this;
    }

    /**
     * 设置取消监听器
     * @param listener 取消监听器
     * @return 当前弹窗
     */
    public final ExportSdHdDialog setOnCancelListener(Function0<Unit> listener){
        Intrinsics.checkNotNullParameter(listener,"listener");
        this.cancelListener = listener;
        return this;
    }

    /**
     * 设置分享监听器
     * @param listener 分享监听器
     * @return 当前弹窗
     */
    public final ExportSdHdDialog setOnShareListener(OnShareListener listener){
        Intrinsics.checkNotNullParameter(listener,"listener");
        this.shareListener = listener;
        return this;
    }

    /**
     * 显示的监听器
     * @param showListener 监听器
     * @return 弹窗
     */
    public final ExportSdHdDialog setOnShowListener(Function0<Unit> showListener){
        Intrinsics.checkNotNullParameter(showListener,"showListener");
        this.showListener = showListener;
        return this;
    }

    /**
     * 设置分辨率选择监听器
     * @param selectSdOrHdListener 分辨率选择监听器
     * @return 弹窗
     */
    public final ExportSdHdDialog setOnDefinitionListener(Function2<? super Integer,? super Boolean, Unit> selectSdOrHdListener){
        Intrinsics.checkNotNullParameter(selectSdOrHdListener,"selectSdOrHdListener");
        this.definitionListener = selectSdOrHdListener;
        return this;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event){
        // Back always dismisses, whatever the cancelable flag is, and does not call the cancel
        // callback.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            dismissAllowingStateLoss();
            return true;
        }
        return false;
    }

    /**
     * 转换导出的分辨率
     * @param intDefinition 分辨率数据
     * @return 弹窗的分辨率模式
     */
    private final int toDefinitionMode(int intDefinition){
        // Maps the stored setting 1, 2 and 3 to levels 4, 8 and 16; any other value, including 0,
        // becomes automatic 2.
        int mode;
        switch (intDefinition){
            case 1:{
                mode = 4;
                break;
            }
            case 2:{
                mode = 8;
                break;
            }
            case 3:{
                mode = 16;
                break;
            }
            default:
                mode = 2;
        }
        return mode;
    }

    public static final class Companion {
        private Companion(){}
        /**
         * 创建实例
         */
        public final ExportSdHdDialog createInstance(int definition){
            // The value stored here is the unlock bit set that bindClickListeners reads.
            Bundle args = new Bundle();
            args.putInt("definition", definition);
            ExportSdHdDialog dialog = new ExportSdHdDialog();
            dialog.setArguments(args);
            return dialog;
        }

        public Companion(DefaultConstructorMarker marker){
            this();
        }
    }
}
