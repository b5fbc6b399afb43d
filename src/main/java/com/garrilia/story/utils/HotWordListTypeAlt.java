/*
 * Same generic type token as HotWordListType, used by HotWordManager to parse the cached hot word
 * JSON.
 */
package com.garrilia.story.utils;

import com.garrilia.story.base.net.NetData;

import java.util.List;

import com.google.gson.reflect.TypeToken;

// 热词列表的 TypeToken。
public final class HotWordListTypeAlt extends TypeToken<NetData<List<? extends String>>> {
    HotWordListTypeAlt() { /* empty */
    }
}
