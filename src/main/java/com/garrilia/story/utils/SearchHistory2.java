/*
 * Keeps up to five recent search keywords, newest first, as a JSON array string in preferences
 * under sp_key_search_history. getHistory and addKeyword both parse that string. addKeyword moves
 * a repeated keyword to the front and rewrites the array, while clearHistory stores an empty
 * array. JSON parse errors pass out unchecked through rethrow.
 */
package com.garrilia.story.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;

public final class SearchHistory2 {
    public static final SearchHistory2 INSTANCE = new SearchHistory2();
    private SearchHistory2() {
    }

    public final List<String> getHistory() {
        try {
            // A null or empty stored value gives an empty list.
            String stored = story.presenter.PrefsUtils.INSTANCE.getString3("sp_key_search_history");
            List<String> history = new ArrayList();
            if(stored != null) {
                if (stored.length() == 0) {
                } else {
                    JSONArray array = new JSONArray(stored);
                    int length = array.length();
                    if (length > 0) {
                        int index = 0;
                        // Copies the elements in order. The length > 0 guard keeps this loop,
                        // which tests only after adding, from reading index 0 of an empty array.
                        while (true) {
                            int next = index + 1;
                            history.add(array.getString(index));
                            if (next >= length) {
                                break;
                            }
                            index = next;
                        }
                    }
                }
            }

            return history;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public final void clearHistory() {
        // Writes "[]" instead of removing the key, so getHistory later parses an empty array.
        JSONArray empty = new JSONArray(((Collection)new ArrayList(0)));
        story.presenter.PrefsUtils.INSTANCE.put("sp_key_search_history", empty.toString());
    }

    public final void addKeyword(String keyword) {
        try {
            Intrinsics.checkNotNullParameter(keyword, "keyword");
            String stored = story.presenter.PrefsUtils.INSTANCE.getString3("sp_key_search_history");
            List<String> history = new ArrayList();
            if(stored != null) {
                if (stored.length() == 0) {
                } else {
                    JSONArray array = new JSONArray(stored);
                    int length = array.length();
                    if (length > 0) {
                        int index = 0;
                        while (true) {
                            int next = index + 1;
                            history.add(array.getString(index));
                            if (next >= length) {
                                break;
                            }

                            index = next;
                        }
                    }
                }
            }

            // Removes one equal entry, so a repeated keyword moves to the front instead of
            // appearing twice.
            if (((Collection)history).contains(keyword)) {
                ((Collection)history).remove(keyword);
            }

            history.add(0, keyword);
            // Only one entry is dropped per call, which holds the cap when the stored list had at
            // most five. Example: [a,b,c,d,e] plus f gives [f,a,b,c,d].
            if (history.size() > 5) {
                history.remove(history.size() - 1);
            }

            JSONArray updated = new JSONArray(((Collection)history));
            story.presenter.PrefsUtils.INSTANCE.put("sp_key_search_history", updated.toString());
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions such as JSONException without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable propagates unchanged. The
        // RuntimeException return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
