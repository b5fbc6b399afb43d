/*
 * Operations on a story list: set or update the stories with a last-page flag, switch edit mode,
 * clear or read the selected stories, and show or hide an empty view.
 */
package com.garrilia.story.adapter;

import com.garrilia.story.bean.Story;

import java.util.ArrayList;
import java.util.List;

public interface StorySelectionHost {
    void notifyDataChanged();

    void setStories(List<Story> list);

    void updateStories(List<Story> list, boolean isLastPage);

    void setEditMode(boolean editMode);

    void clearSelection();

    ArrayList<Story> getSelectedStories();

    void showEmptyView();

    void hideEmptyView();
}
