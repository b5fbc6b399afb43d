package com.veltatix.engine.local;

import com.veltatix.engine.bean.MeicamStickerClip;

/**
 * The saved (draft) form of a sticker, read from a draft file; it has the fields of MeicamStickerClip.
 */
public class LMeicamStickerClip extends MeicamStickerClip {
}
