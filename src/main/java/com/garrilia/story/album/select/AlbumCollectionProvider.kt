/*
 * Function object returning a new AlbumCollection on every call.
 */
package com.garrilia.story.album.select

import com.garrilia.story.album.loader.AlbumCollection

internal object AlbumCollectionProvider : () -> AlbumCollection {

    override fun invoke(): AlbumCollection {
        return AlbumCollection()
    }
}
