/*
 * Stand-in for Toro's ToroUtil (not served): the share of a player's view that is visible.
 */
package im.ene.toro;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewParent;

public final class ToroUtil {
    private ToroUtil() {
    }

    public static float visibleAreaOffset(ToroPlayer player, ViewParent container) {
        View view = player.getPlayerView();
        Rect drawRect = new Rect();
        view.getDrawingRect(drawRect);
        int drawArea = drawRect.width() * drawRect.height();
        Rect playerRect = new Rect();
        boolean visible = view.getGlobalVisibleRect(playerRect, new Point());
        if (!visible || drawArea <= 0) {
            return 0f;
        }
        return playerRect.width() * playerRect.height() / (float) drawArea;
    }
}
