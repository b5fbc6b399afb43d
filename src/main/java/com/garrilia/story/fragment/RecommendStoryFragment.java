/*
 * Reads a recommended story list, a start position, a story id and an ancestral bean from the host
 * activity's intent, then hands the list to the base detail screen. If the intent is missing or
 * the list is null or empty, the activity is closed instead. Back presses also close the activity,
 * and finish requests are always answered with true.
 */
package com.garrilia.story.fragment;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.garrilia.story.album.loader.Item;
import com.garrilia.story.vieka.util.AncestralBean;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
public final class RecommendStoryFragment extends BaseStoryDetailFragment {
    @Override
    public void loadIntentData() {
        Intent intent;
        FragmentActivity activity = getActivity();
        if (activity == null) {
            intent = null;
        } else {
            intent = activity.getIntent();
        }
        // A detached fragment has no activity, so it has no intent either; in that case this
        // branch just returns without finishing anything.
        if (intent == null) {
            FragmentActivity activity2 = getActivity();
            if (activity2 != null) {
                activity2.finish();
                return;
            }
            return;
        }
        setAncestralBean((AncestralBean) intent.getParcelableExtra("ancestral"));
        // The defaults of -1 stand for an absent index or id.
        setTargetPosition(intent.getIntExtra("feed_index", -1));
        setTargetStoryId(intent.getLongExtra("content_id", -1L));
        List parcelableArrayListExtra = intent.getParcelableArrayListExtra("recommend_story");
        // Nothing to show without recommended stories
        if (parcelableArrayListExtra == null || parcelableArrayListExtra.isEmpty()) {
            FragmentActivity activity3 = getActivity();
            if (activity3 != null) {
                activity3.finish();
                return;
            }
            return;
        }
        initDataAndViews(parcelableArrayListExtra);
    }

    /** Shows the stories of the host activity's new intent. */
    public void refresh() {
        loadIntentData();
    }

    @Override
    public BaseStoryDetailFragment createAdapter() {
        // The fragment returns itself, so it serves as its own adapter.
        return this;
    }

    @Override
    public void onBackPressed() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onFinishCallback(Function1<? super Boolean, Unit> finishCallback) {
        Intrinsics.checkNotNullParameter(finishCallback, "finishCallback");
        // Approves every finish request at once, without checking any condition.
        finishCallback.invoke(true);
    }

    @Override
    public void onItemLoaded(Item item, boolean selected) {
    }
}
