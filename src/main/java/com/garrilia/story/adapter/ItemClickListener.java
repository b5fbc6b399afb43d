/*
 * Handles a tap on a recommended-story thumbnail. If the click guard allows it, the listener logs
 * an analytics event chosen by the adapter's style, opens the detail screen through the holder,
 * and then runs the adapter's optional item-click callback, in that order.
 */
package com.garrilia.story.adapter;

import android.view.View;

import com.garrilia.story.bean.Story;
import com.garrilia.story.statistics.EventLogKt;

import story.presenter.ClickGuard;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
public final class ItemClickListener implements View.OnClickListener {
    final StoryDetailRecommendAdapter adapter;
    final Story story;
    final StoryDetailRecommendAdapter.Holder holder;
    final int position;

    ItemClickListener(StoryDetailRecommendAdapter storyDetailRecommendAdapter, Story story, StoryDetailRecommendAdapter.Holder holder, int position) {
        this.adapter = storyDetailRecommendAdapter;
        this.story = story;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // A rejected click returns before any logging, navigation or callback.
        if (!ClickGuard.isClickAllowed()) return;

        // Style 1 logs "cl_detail_recommend"; every other style logs "cl_down_template".
        String eventName = adapter.getStyle() == 1 ? "cl_detail_recommend" : "cl_down_template";
        // 32750 为默认参数掩码，只传入事件名与内容 id
        EventLogKt.logEvent(eventName, null, null, null, String.valueOf(story.getId()), null, null, null, null, null, null, null, null, null, null, 32750, null);
        StoryDetailRecommendAdapter.Holder.openDetail(holder, story, position);
        Function0<Unit> onItemClick = adapter.getOnItemClick();
        if (onItemClick != null) onItemClick.invoke();

    }
}
