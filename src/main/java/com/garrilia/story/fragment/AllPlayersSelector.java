/*
 * Lets a Toro Container treat every candidate player as selected by returning the candidates in
 * their given order. SearchResultFragment installs it on its result grid, so selection is never
 * narrowed to a subset of cells.
 */
package com.garrilia.story.fragment;

import im.ene.toro.PlayerSelector;
import im.ene.toro.ToroPlayer;
import im.ene.toro.widget.Container;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
// Selects every player in the container.
public final class AllPlayersSelector implements PlayerSelector {
    AllPlayersSelector() {
    }

    @Override
    public Collection<ToroPlayer> select(Container container, List<ToroPlayer> list) {
        Intrinsics.checkNotNullParameter(container, "container");
        Intrinsics.checkNotNullParameter(list, "items");
        int size = list.size();
        List list2;
        // With no items, the shared empty list is returned, so callers must not modify the result.
        // Otherwise a new ArrayList is filled below.
        if (size < 1) {
            list2 = Collections.emptyList();
            Intrinsics.checkNotNullExpressionValue(list2, "emptyList()");
        } else {
            list2 = new ArrayList();
        }
        // Copies by index in order: for three items the loop adds indices 0, 1 and 2, then breaks
        // once nextIndex reaches 3.
        if (size > 0) {
            int index = 0;
            while (true) {
                int nextIndex = index + 1;
                ((ArrayList) list2).add(list.get(index));
                if (nextIndex >= size) {
                    break;
                }
                index = nextIndex;
            }
        }
        return (Collection) list2;
    }
}
