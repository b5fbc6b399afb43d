/*
 * Supplies search hint words from one shared instance. fetchHotWords pulls the list from the
 * network and writes the raw response to the story_search_hot_word cache. loadCachedHotWords
 * parses that cache back. nextHotWord picks a random word from the list given to setHotWords or,
 * when that is empty, from the cache. The chosen word is kept in lastHotWord so the next pick can
 * avoid repeating it.
 */
package com.garrilia.story.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garrilia.story.base.net.NetApi;
import com.garrilia.story.base.net.NetCache;
import com.garrilia.story.base.net.NetData;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;

import story.presenter.AppContext;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import retrofit2.Response;
import kotlin.random.Random;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

public final class HotWordManager {
    public static final HotWordManager INSTANCE = new HotWordManager();
    /**
     * Null until setHotWords is called; fetchHotWords does not fill it, so callers must pass the
     * fetched list in themselves.
     */
    private static List<String> hotWords = null;
    private static String lastHotWord = "";

    private HotWordManager() {
    }

    public final String getLastHotWord() {
        return lastHotWord;
    }

    public final void setHotWords(List<String> wordsList) {
        hotWords = wordsList;
    }

    public final List<String> getHotWords() {
        return hotWords;
    }

    /**
     * Runs the request synchronously on the calling thread. It returns an empty list on an HTTP
     * error or when the parsed data is missing, and I/O errors escape unchecked through
     * sneakyThrow.
     */
    public final List<String> fetchHotWords() {
        try {
            Response<String> wordResponse = NetApi.instance.searchWord(10).execute();
            List<String> allData = null;
            if(wordResponse.isSuccessful()){
                // A null body becomes the text "null", which the check below keeps out of the
                // cache.
                String allDataStr = String.valueOf(wordResponse.body());
                Gson gu = new GsonBuilder().create();
                Type type = (Type) new HotWordListType().getType();
                Intrinsics.checkNotNullExpressionValue(gu, "gson");
                Intrinsics.checkNotNullExpressionValue(type, "hotWordType");
                NetData netData = (NetData) NetCache.parseNetData(allDataStr, gu, type);
                if(!StringsKt.equals("null", allDataStr, true)){
                    Context context = AppContext.getContext();
                    Intrinsics.checkNotNullExpressionValue(context, "getContext()");
                    // The raw response text is cached rather than the parsed list, so
                    // loadCachedHotWords parses it again with the same type.
                    NetCache.writeCache(context, allDataStr, "story_search_hot_word", false, 8, (Object) null);
                }
                allData = netData != null?(List<String>)netData.getData():null;
                return allData != null?allData:CollectionsKt.emptyList();
            }
            return CollectionsKt.emptyList();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Reads what fetchHotWords cached under the same key; a missing or blank cache, or data that
     * parses to null, yields an empty list.
     */
    public final List<String> loadCachedHotWords() {
        Context context = AppContext.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext()");
        String hotWordJson = NetCache.readCache(context, "story_search_hot_word", 0L, false, 12, (Object) null);
        boolean cacheMissing = (hotWordJson == null || StringsKt.isBlank(hotWordJson));
        if(!cacheMissing){
            Gson gson = new GsonBuilder().create();
            Type typeHot = (Type) new HotWordListTypeAlt().getType();
            Intrinsics.checkNotNullExpressionValue(gson, "gson");
            Intrinsics.checkNotNullExpressionValue(typeHot, "hotWordType");
            NetData fullData = (NetData) NetCache.parseNetData(hotWordJson, gson, typeHot);
            List<String> result = null;
            result = fullData != null?(List<String>)fullData.getData():null;
            return result != null?result:CollectionsKt.emptyList();
        }
        return CollectionsKt.emptyList();
    }

    // 随机取一个热词，尽量避免与上一次相同
    public final String nextHotWord() {
        Collection<String> hotWordCollection = hotWords;
        List<String> hotWordSet;
        boolean isHotWordExists = (hotWordCollection == null || hotWordCollection.isEmpty());
        if(isHotWordExists){
            hotWordSet = loadCachedHotWords();
        } else {
            hotWordSet = hotWords;
        }
        String iteHotWord = null;
        boolean result = hotWordSet != null && !hotWordSet.isEmpty();
        if(result){
            // Picks uniformly from 0 to size-1; the list is non-empty here, so random() is never
            // given an empty range.
            int hotWordCnt = RangesKt.random(CollectionsKt.getIndices(hotWordSet), (Random) Random.Default);
            String newHotWord = ((String)CollectionsKt.getOrNull(hotWordSet, hotWordCnt));
            if(newHotWord == null){
                newHotWord = "";
            }
            // For example, with [a, b] and lastHotWord b, index 1 repeats, 2 is not below 2, so
            // index 0 gives a. A one-word list can't move and returns the same word again.
            if(Intrinsics.areEqual((Object)newHotWord, (Object)lastHotWord)){
                // On a repeat, the pick moves to the next index, or to the previous one, if any,
                // when already at the last index.
                if(hotWordCnt + 1 < hotWordSet.size()){
                    hotWordCnt++;
                } else if(hotWordCnt > 0){
                    hotWordCnt--;
                }
                newHotWord = (String)CollectionsKt.getOrNull(hotWordSet, hotWordCnt);
                if(newHotWord == null){
                    newHotWord = "";
                }
            }
            iteHotWord = newHotWord;
        } else {
            iteHotWord = "";
        }
        // With no words at all, the empty result is stored too, so any word counts as new on the
        // next call.
        lastHotWord = iteHotWord;
        return lastHotWord;
    }

    // 不声明受检异常，原样抛出
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
