/*
 * Read-only push settings: app id, platform, token, environment and debug flag.
 */
package story.presenter;

public interface PushConfig {

    int getAppId();

    int getPlatform();

    String getToken();

    int getEnvironment();

    boolean isDebug();

}
