/*
 * Callbacks for a story list. They report a click, a long click or a touch on an item with its
 * position and view, a loaded page with its start and end, the empty state being shown, and a data
 * change.
 */
package com.garrilia.story.adapter;

import android.view.MotionEvent;
import android.view.View;

import com.garrilia.story.bean.Story;

import java.util.List;

public interface StoryItemListener {
    void onItemClick(int position, Story story, View view);

    void onItemLongClick(int position, Story story, View view);

    void onPageLoaded(List<Story> list, int start, int end);

    void onEmptyShown();

    void onDataChanged();

    void onItemTouch(MotionEvent motionEvent, int position, Object item, View view);
}
