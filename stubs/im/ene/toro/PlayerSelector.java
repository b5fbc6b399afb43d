/*
 * Stand-in for Toro's PlayerSelector (not served): picks which of the players that want to play
 * may play. DEFAULT lets the first one play.
 */
package im.ene.toro;

import im.ene.toro.widget.Container;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public interface PlayerSelector {
    PlayerSelector DEFAULT = (container, items) ->
            items.isEmpty() ? Collections.emptyList() : Collections.singletonList(items.get(0));

    Collection<ToroPlayer> select(Container container, List<ToroPlayer> items);
}
