/*
 * Runs when a rewarded ad is displayed. It logs an impression under the "reward" type for the
 * position id, then calls onRewardShown on the manager's listener, fetched through the static
 * accessor because the field is private. With a null listener, only the log is written.
 */
package com.garrilia.story.ad;

import com.garrilia.story.statistics.AdStatisticsKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

final class RewardShownCallback extends Lambda<Unit> implements Function0<Unit> {
    final String adPositionId;
    final RewardVideoAdManager manager;

    RewardShownCallback(String adPositionId, RewardVideoAdManager manager) {
        super(0);
        this.adPositionId = adPositionId;
        this.manager = manager;
    }

    @Override // story.presenter.Function0
    public Unit invoke() {
        reportShown();
        return Unit.INSTANCE;
    }

    public final void reportShown() {
        AdStatisticsKt.logAdImpression("reward", this.adPositionId);
        RewardVideoAdManager.RewardListener listener = RewardVideoAdManager.access$getListener$p(this.manager);
        if (listener != null) {
            listener.onRewardShown();
        }
    }
}
