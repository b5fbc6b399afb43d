/*
 * Chooses the single entrance the main screen shows and records it in the static entranceType
 * code, which any caller can read through getEntranceType. showEntrance tries three sources in
 * order. First comes the reward box (code 4). Then, only if entrances are enabled, the first
 * installed app among TikTok (1), Instagram (3) and Facebook (2) whose click flag is unset. Last,
 * a random pick among the installed apps. getEntranceName turns the current code into a label. One
 * helper instance is built lazily by MainAcEntranceHelperFactory and handed out through the
 * companion accessor.
 */
package com.garrilia.story.helper;

import android.content.Context;

import com.garrilia.story.BaseApplication;
import com.garrilia.story.billing.bill.SubHelper;
import com.garrilia.story.utils.LogUtil;
import com.garrilia.story.utils.StoryDownloader;

import defPackage.MainActivity;

import java.util.ArrayList;
import java.util.Random;

import story.presenter.AppSettings;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.PrefsUtils;
import story.presenter.ViekaShareAppInfo;

// 主页入口：抖音、facebook、instagram引流入口及奖励入口

public final class MainAcEntranceHelper {
    public static final EntranceHelperAccess companion = new EntranceHelperAccess(null);
    /**
     * Synchronized lazy: the factory runs once, on the first getValue, and every later call
     * returns that same helper.
     */
    private static final Lazy<MainAcEntranceHelper> lazyInstance$delegate = LazyKt.lazy( LazyThreadSafetyMode.SYNCHRONIZED , (Function0) MainAcEntranceHelperFactory.instance);

    /**
     * Static, so it is shared by every instance and accessor. -1 means no entrance; 1 to 4 are the
     * codes that getEntranceName maps.
     */
    private static int entranceType = -1;
    private final String tag = "MainAcEntranceHelper";

    public final void showEntrance() {
        // The reward box wins outright. When it is chosen, the social-app entrances are not
        // evaluated at all.
        if (checkRewardBox()) {
            return;
        }
        // Returning here leaves entranceType as checkRewardBox left it: -1 for a VIP or unlocked
        // user, otherwise the value from an earlier call.
        if (!AppSettings.INSTANCE.isEntranceEnabled()) {
            return;
        }
        // Returns early only when an installed app with an unset click flag was found. Otherwise
        // control falls through to the random pick.
        if (pickUnclickedEntrance()) {
            // 优先选择未点击过的入口类型
            return;
        }
        pickEntranceType();// 从已安装入口中随机抽取一个
    }

    // 初始化入口，通过获取本地app列表判断，比如检查手机中是否已经安装instagram，
    // 如果没有安装的话，程序就不会触发显示
    private final void pickEntranceType() {
        // Collects the codes of installed apps, in the order Facebook 2, TikTok 1, Instagram 3.
        ArrayList entranceTypes = new ArrayList();
        if (StoryDownloader.isAppInstalled( (Context) BaseApplication.Companion.getInstance(), ViekaShareAppInfo.Companion.facebook().getPackageName() )) {
            entranceTypes.add(2);
        }
        if (StoryDownloader.isAppInstalled( (Context) BaseApplication.Companion.getInstance(), ViekaShareAppInfo.Companion.tiktok().getPackageName() )) {
            entranceTypes.add(1);
        }
        if (StoryDownloader.isAppInstalled( (Context) BaseApplication.Companion.getInstance(), ViekaShareAppInfo.Companion.instagram().getPackageName() )) {
            entranceTypes.add(3);
        }
        // With no target app installed the list is empty, no random draw is made, and entranceType
        // keeps its earlier value.
        if (entranceTypes.size() > 0) {

            // Example: with only TikTok and Instagram installed the list is [1, 3]. nextInt(2)
            // returns 0 or 1, so either code is picked with equal chance.
            Object arr = entranceTypes.get(new Random().nextInt(entranceTypes.size()));
            switch ((Integer) arr) {
                case 1: {
                    entranceType = 1;
                    LogUtil.log(tag, Intrinsics.stringPlus("入口类型是 ", (Object) getEntranceName()));
                    break;
                }
                case 2: {
                    entranceType = 2;
                    LogUtil.log(tag, Intrinsics.stringPlus("入口类型是 ", (Object) getEntranceName()));
                    break;
                }
                case 3: {
                    entranceType = 3;
                    LogUtil.log(tag, Intrinsics.stringPlus("入口类型是 ", (Object) getEntranceName()));
                    break;
                }
                default: {
                    entranceType = -1;
                    LogUtil.log(tag, Intrinsics.stringPlus("入口类型是 ", (Object) getEntranceName()));
                    break;
                }
            }
        }
    }

    // 优先未点击过的入口类型，顺序：tiktok > ins > fb
    private final boolean pickUnclickedEntrance() {
        // Click flags default to false, so an installed app that has never been clicked is taken
        // first. TikTok is checked before Instagram.
        if (StoryDownloader.isAppInstalled( (Context) BaseApplication.Companion.getInstance(), ViekaShareAppInfo.Companion.tiktok().getPackageName() ) && !PrefsUtils.INSTANCE.getBooleanOrDefault( "sp_key_media_click_tt", false )) {
            entranceType = 1;
            LogUtil.log(tag, Intrinsics.stringPlus("入口类型是 ", (Object) getEntranceName()));
            return true;
        } else if (StoryDownloader.isAppInstalled( (Context) BaseApplication.Companion.getInstance(), ViekaShareAppInfo.Companion.instagram().getPackageName() ) && !PrefsUtils.INSTANCE.getBooleanOrDefault( "sp_key_media_click_ins", false )) {
            entranceType = 3;
            LogUtil.log(tag, Intrinsics.stringPlus("入口类型是 ", (Object) getEntranceName()));
            return true;
        } else if (!StoryDownloader.isAppInstalled( (Context) BaseApplication.Companion.getInstance(), ViekaShareAppInfo.Companion.facebook().getPackageName() ) || PrefsUtils.INSTANCE.getBooleanOrDefault( "sp_key_media_click_fb", false )) {
            return false;
        } else {
            entranceType = 2;
            LogUtil.log(tag, Intrinsics.stringPlus("入口类型是 ", (Object) getEntranceName()));
            return true;
        }
    }

    // 返回是否为奖品入口
    private final boolean checkRewardBox() {
        // With the reward box disabled, this returns false without touching entranceType.
        if (!AppSettings.INSTANCE.isRewardBoxEnabled()) {
            return false;
        }
        // A VIP user, or one whose reward is already unlocked, gets the code cleared to -1 before
        // the social-app checks run.
        if (SubHelper.INSTANCE.isVip() || MainActivity.companion.isRewardUnlocked()) {
            entranceType = -1;
            return false;
        }
        entranceType = 4;
        LogUtil.log(tag, Intrinsics.stringPlus("入口类型是 ", (Object) getEntranceName()));
        return true;
    }

    /**
     * Reads the static code, so the label reflects the last choice made by any caller. Unknown
     * codes and -1 map to the "not shown" text.
     */
    public final String getEntranceName() {
        switch (entranceType) {
            case 1:
                return "TikTok";
            case 2:
                return "FaceBook";
            case 3:
                return "Instagram";
            case 4:
                return "Reward Box";
            default:
                return "不知道是啥入口，不显示";
        }
    }

    public static final int getEntranceType() {
        return entranceType;
    }

    public static MainAcEntranceHelper getInstance() {
        return companion.getInstance();
    }

    public static final Lazy getLazyInstance() {
        return lazyInstance$delegate;
    }

    private MainAcEntranceHelper() {
    }

    public MainAcEntranceHelper(DefaultConstructorMarker marker) {
        this();
    }

    /**
     * Static accessor object that exposes the lazy instance and the shared entrance code.
     */
    public static final class EntranceHelperAccess {
        public final MainAcEntranceHelper getInstance() {
            return (MainAcEntranceHelper) getLazyInstance().getValue();
        }

        public final int getEntranceType() {
            return MainAcEntranceHelper.getEntranceType();
        }

        private EntranceHelperAccess() {
        }

        public EntranceHelperAccess(DefaultConstructorMarker marker) {
            this();
        }

    }

}
