package com.garrilia.story.widget.pressshare

/**
 * The actions of the long-press menu on a template.
 */
enum class ShareTarget {
    FAVORITES, SHARE, WHATSAPP
}
