/*
 * Forwards a tab choice to the activity: it scrolls to that tab, sets the collection's current
 * selection and the spinner to the same position, then refreshes the media type.
 */
package com.garrilia.story.album.select

import com.garrilia.story.album.adapter.AlbumTabAdapter
import com.garrilia.story.album.loader.Album

class AlbumTabSelectListener(private val activity: AlbumSelectActivity) :
    AlbumTabAdapter.OnTabSelectedListener {

    override fun onTabSelected(item: Album, position: Int) {
        activity.scrollTabTo(position)
        activity.getCollectionOf().setCurrentSelection(position)
        activity.getSpinnerWidgetOf().selectItem(activity, position)
        activity.refreshMediaType()
    }
}
