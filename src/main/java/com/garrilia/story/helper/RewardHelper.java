/*
 * Shows reward dialogs on an AppCompatActivity and reports the outcome through an optional
 * callback. showFlowReward opens a prompt. Its positive button shows a loading dialog and starts
 * loading reward templates. Its negative button stores a close time in export mode and reports
 * false. showTemplateAward draws a random template and, if one exists, shows its detail dialog.
 * The use button opens the story detail screen, and destroying the dialog reports true. If no
 * template exists, true is reported at once. Event names logged for clicks and shows depend on
 * exportMode.
 */
package com.garrilia.story.helper;

import android.content.Intent;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.garrilia.story.bean.Story;
import com.garrilia.story.dialog.FlowRewardDialog;
import com.garrilia.story.dialog.RewardTempalteDetailDialog;
import com.garrilia.story.statistics.EventLogKt;
import com.garrilia.story.utils.RewardTemplateHelper;
import com.garrilia.story.widget.RewardLoadingDialog;

import defPackage.MainActivity;
import defPackage.NormalStoryDetailActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import story.presenter.PrefsUtils;

/**
 * 奖励相关弹窗
 */
public final class RewardHelper {
    /**
     * Single shared holder through which all dialog methods are called.
     */
    public static final RewardDialogs companion = new RewardDialogs(null);

    public static final class RewardDialogs {

        /**
         * Static bridge so the anonymous back-press listener can reach the private
         * releaseResources.
         */
        public static final void releaseResources(RewardDialogs dialogs) {
            dialogs.releaseResources();
        }

        // 带默认参数的调用入口，mask 标记哪些参数取默认值
        public static void showFlowReward(RewardDialogs dialogs, AppCompatActivity activity, boolean exportMode, boolean isBuiltIn, Function1 callback, int mask, Object marker) {
            // Mask bit 2 replaces exportMode with false, bit 4 replaces isBuiltIn with false, and
            // bit 8 replaces callback with null. Example: mask 14 calls showFlowReward(activity,
            // false, false, null).
            dialogs.showFlowReward(activity, (mask & 2) != 0 ? false : exportMode, (mask & 4) != 0 ? false : isBuiltIn, (mask & 8) != 0 ? null : callback);
        }

        /**
         * @param activity 宿主
         * @param exportMode 是否是导出
         * @param callback 回调
         */
        public final void showFlowReward(final AppCompatActivity activity, final boolean exportMode, final boolean isBuiltIn, final Function1<? super Boolean, Unit> callback) {
            // A holder is created for each call, so repeated positive clicks within one prompt
            // share one loading dialog, while separate calls never do.
            Ref.ObjectRef<RewardLoadingDialog> objectRef = new Ref.ObjectRef<>();
            EventLogKt.logClick("cl_stimulate", null, null, null, null, null, null, null, null, null, null, null, null, null, null, 32766, null);

            // 弹窗页面展示
            FlowRewardDialog dialog = new FlowRewardDialog.Factory().create()
                    .setPositiveListener(new Function0() {
                        @Override
                        public Object invoke() {
                            if (exportMode) {
                                EventLogKt.logClick("cl_view", null, null, null, null, null, null, null, null, null, null, null, null, null, null, 32766, null);
                            } else {
                                EventLogKt.logClick("cl_draw", null, null, null, null, null, null, null, null, null, null, null, null, null, null, 32766, null);
                            }
                            // 已有正在显示的加载弹窗时不再新建
                            loadingCheck: {
                                // Keeps the existing loading dialog only when it is added and not
                                // being removed. A null, never-added or removing dialog is
                                // replaced by a fresh instance.
                                if (objectRef.element != null) {
                                    RewardLoadingDialog current = objectRef.element;
                                    int one = 1;
                                    if (((current == null || current.isAdded()) ? 0 : one) == 0) {
                                        RewardLoadingDialog existing = objectRef.element;
                                        if (((existing == null || !existing.isRemoving()) ? 0 : one) == 0) {
                                            break loadingCheck;
                                        }
                                    }
                                }
                                objectRef.element = RewardLoadingDialog.Companion.newInstance();

                                RewardLoadingDialog createdLoading = objectRef.element;
                                if (createdLoading != null) {
                                    RewardLoadingDialog cancelable = createdLoading.withCancelable(false);
                                    if (cancelable != null) {
                                        // Back press reports false to the callback, as the
                                        // negative button does, then calls releaseResources.
                                        cancelable.withBackPressListener(new RewardLoadingDialog.OnBackPressListener() {
                                            @Override
                                            public void onBackPress() {
                                                Function1<? super Boolean, Unit> closeCallback = callback;
                                                if (closeCallback != null) {
                                                    Unit result = closeCallback.invoke(false);
                                                }
                                                RewardDialogs.releaseResources(RewardHelper.companion);
                                            }
                                        });
                                    }
                                }
                            }
                            // showDialog runs on the kept dialog as well as on a newly created
                            // one.
                            Object rewardDialog = objectRef.element;
                            if (rewardDialog != null) {
                                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                                Intrinsics.checkNotNullExpressionValue(fragmentManager, "activity.supportFragmentManager");
                                ((RewardLoadingDialog) rewardDialog).showDialog(fragmentManager);
                            }
                            // Template loading starts on every positive click, whether or not a
                            // loading dialog was reused.
                            RewardTemplateHelper.INSTANCE.loadRewardTemplates();
                            return Unit.INSTANCE;
                        }
                    })
                    .setNegativeListener(new Function0() {
                        @Override
                        public Object invoke() {
                            if (exportMode) {
                                // Only export mode records when the prompt was closed, stored as
                                // epoch milliseconds.
                                PrefsUtils.INSTANCE.put("export_reward_template_close_time", Long.valueOf(System.currentTimeMillis()));
                            }
                            if (exportMode) {
                                EventLogKt.logClick("cl_abrogate", null, null, null, null, null, null, null, null, null, null, null, null, null, null, 32766, null);
                            } else {
                                EventLogKt.logClick("cl_close_windows", null, null, null, null, null, null, null, null, null, null, null, null, null, null, 32766, null);
                            }
                            // Closing the prompt always reports false, in both modes.
                            Function1<? super Boolean, Unit> closeCallback = callback;
                            if (closeCallback != null) {
                                Unit result = closeCallback.invoke(false);
                            }

                            return Unit.INSTANCE;
                        }
                    });
            //展示flow 激励弹窗
            FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
            Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "activity.supportFragmentManager");
            // The pg_popup show event is logged only in export mode, after the prompt has been
            // shown.
            dialog.showSafely(supportFragmentManager);

            if (exportMode) {
                EventLogKt.logShow( "pg_popup" ,null, null, null, null, null, null, null, null, 510, null);
            }
        }

        /**
         * @param activity 宿主
         * @param callback 回调
         */
        public final void showTemplateAward(boolean exportMode, final AppCompatActivity activity, final Function1<? super Boolean, Unit> callback) {
            // May return null, which leads to the immediate-true branch at the end.
            Story random = RewardTemplateHelper.INSTANCE.pickRandomTemplate();
            if (MainActivity.companion.isDebugMode()) {
                Log.d("main_activity", Intrinsics.stringPlus("抽取到的模版：", random));
            }
            if (random != null) {
                EventLogKt.logShow("pg_home_award", null, null, null, null, null, null, null, null, 510, null);
                final RewardTempalteDetailDialog dialog = new RewardTempalteDetailDialog();
                String resourceUrl = random.getDynamicUrl();
                // The resource URL is set only when present; the aspect ratio is always set.
                if (resourceUrl != null) {
                    dialog.setResourceUrl(resourceUrl);
                }
                dialog.setAspectRatio(random.getRatio());
                dialog.setOnUseCallback(new Function0() {
                    @Override
                    public Object invoke() {
                        // Logs cl_award in export mode and cl_home_award otherwise.
                        EventLogKt.logClick(!exportMode ? "cl_home_award" : "cl_award", null, null, null, null, null, null, null, null, null, null, null, null, null, null, 32766, null);
                        Intent intent = new Intent(activity, NormalStoryDetailActivity.class);
                        intent.putExtra("templateId", random.getId());
                        intent.putExtra("funnel_from", "award");
                        // Launched through the dialog rather than the activity. The intent carries
                        // the template id and "award" as the funnel source.
                        dialog.startActivity(intent);
                        return Unit.INSTANCE;
                    }
                });
                // Reports true whenever the detail dialog is destroyed, whether or not the use
                // button was pressed.
                dialog.setOnDestroyCallback(new Function0() {
                    @Override
                    public Object invoke() {
                        Function1<? super Boolean, Unit> closeCallback = callback;
                        if (closeCallback != null) {
                            Unit result = closeCallback.invoke(true);
                        }
                        return Unit.INSTANCE;
                    }
                });

                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                Intrinsics.checkNotNullExpressionValue(fragmentManager, "activity.supportFragmentManager");
                dialog.showDialog(fragmentManager);
                return;
            }
            // With no template to show, the callback still gets true, the same value a dismissed
            // award dialog produces.
            Function1<? super Boolean, Unit> closeCallback = callback;
            if (closeCallback != null) {
                Unit result = closeCallback.invoke(true);
            }
        }

        /**
         * Private; reached only through the static releaseResources bridge.
         */
        private void releaseResources() {
        }

        private RewardDialogs() {
        }

        public RewardDialogs(DefaultConstructorMarker marker) {
            this();
        }

    }
}
