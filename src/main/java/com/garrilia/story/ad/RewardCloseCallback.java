/*
 * Runs when a rewarded ad closes. It logs a close event for the position id, then reads the
 * manager's rewarded flag through the static accessor and calls either onRewardEarned or
 * onRewardSkipped on the listener. The earned callback created in initAd sets that flag, and
 * resetState clears it. The outcome therefore depends on the earned callback firing before close;
 * with no listener, only the log is written.
 */
package com.garrilia.story.ad;

import com.garrilia.story.statistics.AdStatisticsKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

final class RewardCloseCallback extends Lambda<Unit> implements Function0<Unit> {
    final String adPositionId;
    final RewardVideoAdManager manager;

    RewardCloseCallback(String adPositionId, RewardVideoAdManager manager) {
        super(0);
        this.adPositionId = adPositionId;
        this.manager = manager;
    }

    @Override // story.presenter.Function0
    public Unit invoke() {
        reportClosed();
        return Unit.INSTANCE;
    }

    public final void reportClosed() {
        AdStatisticsKt.logAdClose("reward", this.adPositionId);
        if (RewardVideoAdManager.access$isRewarded$p(this.manager)) {
            RewardVideoAdManager.RewardListener listener = RewardVideoAdManager.access$getListener$p(this.manager);
            if (listener != null) {
                listener.onRewardEarned();
                return;
            }
            return;
        }
        RewardVideoAdManager.RewardListener listener = RewardVideoAdManager.access$getListener$p(this.manager);
        if (listener != null) {
            listener.onRewardSkipped();
        }
    }
}
