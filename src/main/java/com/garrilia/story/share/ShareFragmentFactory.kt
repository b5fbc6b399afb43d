package com.garrilia.story.share

import android.os.Bundle
import com.garrilia.story.share.resolveinfo.AppResolveInfo

/**
 * Makes one page of the More sheet for the apps given.
 */
object ShareFragmentFactory {
    @JvmStatic
    fun create(apps: List<AppResolveInfo>): ShareFragment = ShareFragment().apply {
        arguments = Bundle().apply { putParcelableArrayList("data", ArrayList(apps)) }
    }
}
