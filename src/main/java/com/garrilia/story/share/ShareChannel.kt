package com.garrilia.story.share

/**
 * The apps a finished video can be sent to; OTHER is the "More" tile that opens the full picker.
 */
enum class ShareChannel {
    WHATSAPP, TIKTOK, INSTAGRAM, FACEBOOK, SNAPCHAT, WECHAT, QQ, QQ_COMPUTER, OTHER
}
