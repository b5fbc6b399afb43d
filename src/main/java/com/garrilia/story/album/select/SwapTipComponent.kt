package com.garrilia.story.album.select

/** The swap guide's tip (drag a clip to change the order), as the make-same screen names it. */
typealias SwapTipComponent = SwapAlbumGuide
