package story.presenter;

/**
 * Told when the app comes to the foreground (its first activity starts) and when it goes to the
 * background (its last activity stops).
 */
public interface ForegroundListener {
    void onForeground();

    void onBackground();
}
