package com.garrilia.story.utils

/**
 * Turns ads off for users who bought ad removal (see ViekaUtil.syncAdState).
 */
object AdStateUtil {
    fun syncAdState() = ViekaUtil.syncAdState()
}
