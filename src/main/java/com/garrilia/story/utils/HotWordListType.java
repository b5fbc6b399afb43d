/*
 * Gson TypeToken that captures NetData<List<? extends String>>, used by HotWordManager to parse
 * fresh hot word responses.
 */
package com.garrilia.story.utils;

import com.garrilia.story.base.net.NetData;

import java.util.List;

import com.google.gson.reflect.TypeToken;

// 热词列表的 TypeToken。
public final class HotWordListType extends TypeToken<NetData<List<? extends String>>> {
    HotWordListType() { /* empty */
    }
}
