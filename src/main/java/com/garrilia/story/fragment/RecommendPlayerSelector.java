/*
 * Player selector for the Toro Container of the search result grid, installed by
 * SearchMainFragment; select returns a new list holding the offered players in their given order.
 */
package com.garrilia.story.fragment;

import im.ene.toro.PlayerSelector;
import im.ene.toro.ToroPlayer;
import im.ene.toro.widget.Container;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class RecommendPlayerSelector implements PlayerSelector {
    RecommendPlayerSelector() {
    }

    // Selects every player that is offered.
    @Override
    public Collection<ToroPlayer> select(Container container, List<ToroPlayer> items) {
        int size = items.size();
        List<ToroPlayer> list;
        // No candidates yields an immutable empty list; otherwise a new mutable list is built.
        if (size < 1) {
            list = Collections.emptyList();
        } else {
            list = new ArrayList<>();
            int i = 0;
            if (size > 0) {
                // Copies items in order from index 0 to size - 1; for 3 items, indexes 0, 1 and 2
                // are added and the loop breaks when next reaches 3.
                while (true) {
                    int next = i + 1;
                    list.add(items.get(i));
                    if (next >= size) {
                        break;
                    }
                    i = next;
                }
            }
        }
        return list;
    }
}
