/*
 * Returns the system http.agent property, or, when it is unset or empty, a Dalvik-style agent
 * built from the Android release and the device model.
 */
package story.presenter;

import android.os.Build;

public final class UserAgentUtils {

    private UserAgentUtils() {
    }

    public static String getUserAgent() {
        String agent = System.getProperty("http.agent");
        if (agent == null || agent.isEmpty()) {
            agent = "Dalvik (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
        }
        return agent;
    }
}
