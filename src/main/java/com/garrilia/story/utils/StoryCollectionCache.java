/*
 * Process-wide list of stories that remembers the last collect status seen for each story id, so
 * other copies of the same story can be brought in line. Lookups scan the list linearly and match
 * on getId().
 */
package com.garrilia.story.utils;

import com.garrilia.story.bean.Story;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

// 按 id 缓存故事的收藏状态。
public final class StoryCollectionCache {

    public static final StoryCollectionCache INSTANCE = new StoryCollectionCache();

    private static final ArrayList<Story> stories = new ArrayList();

    private StoryCollectionCache() { /* empty */
    }

    /**
     * The first story seen for an id is kept as the entry; later calls only copy their collect
     * status into it.
     */
    public final void addOrUpdate(Story story) {
        Intrinsics.checkNotNullParameter(story, "story");
        Story cached = null;
        for (Story item: stories) {
            if (item.getId() == story.getId()) {
                cached = item;
                break;
            }
        }
        if (cached == null) {
            stories.add(story);
        } else {
            cached.setCollectStatus(story.getCollectStatus());
        }
    }

    // 用缓存中的收藏状态覆盖 story，返回状态是否发生了变化
    public final boolean syncCollectStatus(Story story) {
        Intrinsics.checkNotNullParameter(story, "story");
        Story cached = null;
        for (Story item : stories) {
            if (item.getId() == story.getId()) {
                cached = item;
                break;
            }
        }
        // For example, with cached status 1 and incoming status 0, the story gets 1 and true is
        // returned. An unknown id leaves the story untouched.
        if (cached != null) {
            int newValue = story.getCollectStatus();
            int oldValue = cached.getCollectStatus();
            int changed = newValue != oldValue?1:0;
            story.setCollectStatus(oldValue);
            return changed != 0;
        }
        return false;
    }

    public final void clear() {
        stories.clear();
    }
}
