/*
 * Selects every player the container offers, copying them into a new list in the same order; an
 * empty input returns an empty list.
 */
package com.garrilia.story.fragment

import im.ene.toro.PlayerSelector
import im.ene.toro.ToroPlayer
import im.ene.toro.widget.Container
import java.util.ArrayList
import java.util.Collections

class ToroSelectionFilter : PlayerSelector {

    override fun select(container: Container, items: List<ToroPlayer>): Collection<ToroPlayer> {
        val size = items.size
        if (size < 1) {
            return Collections.emptyList()
        }
        val result = ArrayList<ToroPlayer>()
        if (size > 0) {
            for (i in 0 until size) {
                result.add(items[i])
            }
        }
        return result
    }
}
