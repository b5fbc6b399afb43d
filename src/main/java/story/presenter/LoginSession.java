/*
 * Process-wide holder of the values a login exchange gathers: the server key, the client cr value,
 * the new-user flag and the cookie map. Response hooks and body builders write these values and
 * the account parsers read them, so each value reflects the most recent write until clear is
 * called. The single instance is created on the first getInstance call through the nested holder
 * class.
 */
package story.presenter;

import android.os.Bundle;

import java.util.Map;

public class LoginSession {

    private Bundle bundle;
    /**
     * Kept by reference, so clear empties the very map that was passed to setExtras.
     */
    private Map<String, String> extras;

    private LoginSession() {
        bundle = new Bundle();
    }

    public static LoginSession getInstance() {
        return SingletonHolder.instance;
    }

    public String getServerCer() {
        return bundle.getString("server_cer");
    }

    public void setServerCer(String serverCer) {
        bundle.putString("server_cer", serverCer);
    }

    public String getClientCer() {
        return bundle.getString("client_cer");
    }

    public void setClientCer(String clientCer) {
        bundle.putString("client_cer", clientCer);
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    public boolean isNewUser() {
        // False when never set, and again after clear.
        return bundle.getBoolean("is_new_user");
    }

    public void setNewUser(boolean isNewUser) {

        bundle.putBoolean("is_new_user", isNewUser);
    }

    public void clear() {

        // The checks let clear run when extras was never set.
        if (bundle != null)
            bundle.clear();
        if (extras != null)
            extras.clear();
    }

    /**
     * The JVM initializes this class on the first getInstance call, so the session is created once
     * and without explicit locking.
     */
    static class SingletonHolder {
        private static LoginSession instance = new LoginSession();
    }
}
