/*
 * Loads local media of one type and flattens it into a date-grouped list for the view, then tracks
 * single or multiple selection on the shown items. loadMedia inserts a header item whenever the
 * day changes and tags each media item with its adapter position. removeFromSelection later uses
 * that position to refresh rows. toggleSelection flips an item's selected flag and, in
 * multi-select mode, records the order of selection in mediaList.
 */
package com.veltatix.myvideo.fragment.presenter;

import com.veltatix.base.bean.MediaData;
import com.veltatix.base.bean.MediaItem;
import com.veltatix.base.bean.MediaListItem;
import com.veltatix.base.model.Presenter;
import com.veltatix.base.utils.MediaLoader;

import java.util.ArrayList;
import java.util.List;

import common.DateUtils;
import common.MediaView;

public class MediaPresenter extends Presenter<MediaView> {
    /**
     * Items selected in multi-select mode, in the order they were picked; created on the first
     * multi-select toggle.
     */
    private List<MediaData> mediaList;

    /**
     * 加载媒体资源并按日期分组
     *
     * @param type 媒体类型
     */
    public void loadMedia(final int type) {
        MediaLoader.loadMedia(type, new MediaLoader.Callback() {
            @Override
            public void onLoaded(List<MediaData> mediaLocalList) {
                List<MediaListItem> mediaListItemList = new ArrayList<>();
                String date = null;
                MediaListItem item;
                // position counts every list entry, headers included, so it equals the adapter
                // index of the next entry. Example: media from days A, A, B gives header(0),
                // A1(1), A2(2), header(3), B1(4).
                int position = 0;
                for (int i = 0; i < mediaLocalList.size(); i++) {
                    MediaData mediaData = mediaLocalList.get(i);
                    if (mediaData != null) {
                        String formatDate = DateUtils.format(mediaData.getDate(), "yyyy-MM-dd");
                        // A header is added whenever the formatted day differs from the previous
                        // item's, so grouping depends on the loader's order. Two runs of the same
                        // day separated by another day get two headers.
                        if (null == date || !date.equals(formatDate)) {
                            date = DateUtils.format(mediaData.getDate(), "yyyy-MM-dd");
                            item = new MediaListItem(null);
                            item.header = true;
                            item.date = formatDate;
                            position++;
                            mediaListItemList.add(item);
                        }
                        mediaListItemList.add(new MediaListItem(mediaData));
                        MediaItem mediaItem = new MediaItem();
                        mediaItem.setIndex(position).setCategory(type);
                        mediaData.setTag(mediaItem);
                        position++;
                    }
                }
                // Null items are skipped without using up a position.
                if (getView() != null) {
                    getView().showMediaList(mediaListItemList);
                }
            }
        });
    }

    /**
     * Selection numbers start at 1: the first item selected in multi-select mode gets index 1. In
     * single mode only the tapped row is refreshed, and mediaList is not touched.
     */
    public void toggleSelection(MediaData mediaData, int adapterPosition, boolean isMultiSelect) {
        mediaData.setSelected(!mediaData.isSelected());
        if (isMultiSelect && mediaList == null) {
            mediaList = new ArrayList<>();
        }
        if (mediaData.isSelected()) {
            if (isMultiSelect) {
                mediaList.add(mediaData);
                mediaData.setSelectedIndex(mediaList.size());
            }
            getView().notifyItemChanged(adapterPosition);
        } else {
            if (isMultiSelect) {
                removeFromSelection(mediaData);
            } else {
                getView().notifyItemChanged(adapterPosition);
            }
        }

    }

    //handling multi-resource selection
    private void removeFromSelection(MediaData mediaData) {
        // Removes entries whose id matches and gives entries the selected index i + 1 from the
        // current position on. Each updated row is then refreshed through the adapter index stored
        // in its tag. Decrementing i after a removal stops the following element from being
        // skipped.
        for (int i = 0, index = 0; i < mediaList.size(); i++) {
            MediaData existData = mediaList.get(i);
            if (mediaData.getId() == existData.getId()) {
                mediaList.remove(i--);
                index = i;
            }
            if (i >= index) {
                existData.setSelectedIndex(i + 1);
                Object extra = existData.getTag();
                if (extra != null) {
                    getView().notifyItemChanged(((MediaItem) extra).getIndex());
                }
            }
        }
    }
}
