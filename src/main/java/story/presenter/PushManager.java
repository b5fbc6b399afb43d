/*
 * Static entry point for push setup: start checks the ids, stores them as the current PushConfig
 * and initializes the push subsystems. An AtomicBoolean makes repeated or concurrent start calls
 * run the setup at most once, though a failed check clears the flag so a later call may try again.
 * Until start saves a config, getConfig returns a placeholder with -1 values and an empty token.
 * Push events reaching the shared callback are forwarded to AppContext under the name "push".
 */
package story.presenter;

import android.os.Bundle;

import java.util.concurrent.atomic.AtomicBoolean;

public class PushManager {

    private static AtomicBoolean started = new AtomicBoolean(false);

    private static PushConfig config;

    private static PushConfig emptyConfig = new PushConfig() {

        @Override
        public int getAppId() {
            return -1;
        }

        @Override
        public int getPlatform() {
            return -1;
        }

        @Override
        public String getToken() {
            return "";
        }

        @Override
        public int getEnvironment() {
            return -1;
        }

        @Override
        public boolean isDebug() {
            return false;
        }

        @Override
        public String toString() {
            return "sEmptyConfig";
        }
    };

    /**
     * Captured once, in epoch milliseconds, when the class is initialized.
     */
    public static long startTime = System.currentTimeMillis();

    private static PushEventListener pushCallback = new PushEventListener() {
        @Override
        public void onEvent(int messageMap, Bundle messages) {
            AppContext.dispatchEvent("push", messageMap, messages);
        }
    };

    public static void start(
            int appId,
            int platform,
            int enviroment,
            String token) {
        // Only the caller that flips false to true continues; others return at once, even while
        // the first call is still running.
        if (!started.compareAndSet(false, true)) {
            return;
        }
        if (!validateArgs(
                appId,
                platform,
                enviroment)) {
            // Cleared so a later call with valid arguments can still start.
            started.set(false);
            return;
        }
        // The config is stored before the initializers run, so any getConfig call during
        // initialization sees these values.
        saveConfig(appId,
                platform,
                token,
                enviroment);
        PushInitializer2.initialize();
        PushModule.getInstance().init();
        PushComponent.getInstance().init();
        PushHandlerRegistry.getInstance().init();
    }

    private static void saveConfig(
            final int appId,
            final int platform,
            final String token,
            final int environment) {
        config = new PushConfig() {

            @Override
            public int getAppId() {
                return appId;
            }

            @Override
            public int getPlatform() {
                return platform;
            }

            @Override
            public String getToken() {
                return token;
            }

            @Override
            public int getEnvironment() {
                return environment;
            }

            @Override
            public boolean isDebug() {
                // Debug is reported as off for every started config.
                return false;
            }
        };
    }

    public static PushEventListener getCallback() {
        return pushCallback;
    }

    public static PushConfig getConfig() {
        return config == null ? emptyConfig : config;
    }

    public static void registerHandler(PushMessageHandler handler) {
        PushHandlerRegistry.getInstance().register(handler);
    }

    /**
     * Each value must be zero or more; e.g. appId 0, platform 2, environment -1 fails on the
     * environment check.
     */
    private static boolean validateArgs(
            int appId,
            int platform,
            int enviroment) {
        if (appId < 0){
            return false;
        }
        if (platform < 0){
            return false;
        }
        return !(enviroment < 0);
    }
}
