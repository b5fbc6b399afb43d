// Stand-in for the privacy-shield library's state (not served): whether the app may query device
// data (ids, location, app lists). Off until the app says the user accepted the privacy terms.
package org.corelab.privacyshield;

public final class ShieldState {

    public static final Companion Companion = new Companion();

    private static volatile boolean queryAllowed;

    private ShieldState() {
    }

    public static final class Companion {
        private Companion() {
        }

        public boolean isQueryAllowed() {
            return queryAllowed;
        }

        public void setQueryAllowed(boolean allowed) {
            queryAllowed = allowed;
        }
    }
}
