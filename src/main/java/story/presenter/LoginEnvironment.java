/*
 * Lazily created singleton configuration read from a_global.prop, whose getHost gives the base URL
 * for the login endpoints.
 */
package story.presenter;

import android.content.Context;
import android.text.TextUtils;

import org.melberio.core.AccountSdk;

public class LoginEnvironment extends PropertyConfig {

    /**
     * volatile, so the double-checked creation below publishes a fully built instance to other
     * threads.
     */
    private static volatile LoginEnvironment instance;

    public LoginEnvironment(Context context, boolean isGlobalEnv) {
        super(context, "a_global.prop", "UTF-8", isGlobalEnv);
    }

    public static LoginEnvironment getInstance(Context context) {
        if (instance == null) {
            synchronized (LoginEnvironment.class) {
                if (instance == null) {
                    // Built once; the context and availability flag of any later call are ignored.
                    instance = new LoginEnvironment(context.getApplicationContext(), AccountSdk.isAvailable());
                }
            }
        }

        return instance;
    }

    public String getHost() {
        // A non-empty custom host from the SDK callback overrides the host property, which itself
        // defaults to the callback's default host.
        String test = AccountSdk.getCallback().getCustomHost();
        if (!TextUtils.isEmpty(test))
            return test;
        return getProperty("host", AccountSdk.getCallback().getDefaultHost());
    }
}
