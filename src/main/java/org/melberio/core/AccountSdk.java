/*
 * Holds the account SDK settings in one static Builder and serves them through static getters.
 * getInstance creates that Builder from the caller's Context and the host app fills it with
 * setters. Then Builder.init or AccountSdk.init registers an AccountPartApiImpl with
 * AccountApiProvider, and when feature 3 is enabled it also starts the Facebook SDK by reflection.
 * reset clears both the settings and the registered API.
 */
package org.melberio.core;

import android.app.Application;
import android.content.Context;

import java.util.Locale;

import story.presenter.AccountCallback;
import story.presenter.AccountEnvironment;
import story.presenter.AccountLogger;
import story.presenter.AccountStorage;
import story.presenter.AppContext;
import story.presenter.AccountApiProvider;
import story.presenter.ReflectUtils;
import story.presenter.RequestUtils;

public class AccountSdk {
    /**
     * Null until getInstance or getConfig creates it, and null again after reset.
     */
    static Builder config;

    /**
     * Only the first call's Context is kept; later calls return the existing Builder and ignore
     * their argument.
     */
    public static AccountSdk.Builder getInstance(Context context) {
        if (config == null) {
            synchronized (AccountSdk.class) {
                if (config == null) {
                    config = new AccountSdk.Builder(context);
                }
            }
        }

        return config;
    }

    /** forgets the settings and the registered API, for an application that starts anew */
    public static synchronized void reset() {
        config = null;
        // Clearing the provider as well means init must run again to register a new
        // AccountPartApiImpl.
        AccountApiProvider.reset();
    }

    public static AccountCallback getCallback() {
        return getConfig().callback;
    }

    public static AccountStorage getStorage() {
        return getConfig().storage;
    }

    public static AccountEnvironment getEnvironment() {
        return getConfig().environment;
    }

    public static boolean isTranslucent() {
        return getConfig().translucent;
    }

    public static Locale getLocale() {
        return getConfig().locale;
    }

    public static AccountLogger getLogger() {
        return getConfig().logger;
    }

    /**
     * A getter used before getInstance gets a Builder with a null Context, so getContext then
     * returns null.
     */
    private static synchronized AccountSdk.Builder getConfig() {
        if (config == null) {
            config = new AccountSdk.Builder(null);
        }

        return config;
    }

    public static void init() throws Exception {
        if (config == null) {
            throw new Exception("config must not be null");
        } else {
            // Uses AppContext's context rather than the Builder's; exceptions from this
            // registration propagate to the caller.
            AccountApiProvider.init(new AccountPartApiImpl(AppContext.getContext()));
            try {
                // Exceptions from the feature check or the reflective calls are swallowed, so init
                // still succeeds without the Facebook SDK.
                if (RequestUtils.isFeatureEnabled(3)) {
                    ReflectUtils.invokeStatic("com.facebook.FacebookSdk", "sdkInitialize", new Class[]{Context.class}, new Object[]{getContext()});
                    ReflectUtils.invokeStatic("com.facebook.FacebookSdk", "fullyInitialize");
                }
            } catch (Exception e) {
                // reflection failures are ignored
            }

        }
    }

    public static Context getContext() {
        if (getConfig().context == null) {
            return null;
        } else {
            // An Application is returned as is; any other Context is replaced by its application
            // Context.
            return getConfig().context instanceof Application ? getConfig().context : getConfig().context.getApplicationContext();
        }
    }


    public static int getVersion(){
        return 1;
    }

    public static boolean isAvailable(){
        return true;
    }


    public static class Builder {
        /**
         * Read by isTranslucent and getLocale.
         */
        boolean translucent = false;
        boolean debugMode = false;
        Locale locale = null;
        Context context;
        AccountLogger logger;
        AccountCallback callback;
        AccountStorage storage;
        AccountEnvironment environment;


        public Builder(Context context) {
            this.context = context;
        }

        public Builder setLogger(AccountLogger logger) {
            this.logger = logger;
            return this;
        }

        public Builder setCallback(AccountCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setStorage(AccountStorage storage) {
            this.storage = storage;
            return this;
        }

        public Builder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        /**
         * Delegates to the static init, which uses the shared config whether or not it is this
         * Builder.
         */
        public void init() throws Exception {
            AccountSdk.init();
        }


    }
}
