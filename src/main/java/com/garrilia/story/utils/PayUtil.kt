package com.garrilia.story.utils

object PayUtil {
    /**
     * Whether a guest may pay without logging in (see ViekaUtil.isGuestToPay).
     */
    fun isGuestToPay(): Boolean = ViekaUtil.isGuestToPay()
}
