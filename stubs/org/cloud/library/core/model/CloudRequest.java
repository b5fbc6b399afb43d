// Stand-in for the maker's cloud-config library (org.cloud.library, not served): one sync request
// and where it came from.
package org.cloud.library.core.model;

public class CloudRequest {

    public final Config config = new Config();

    public static final class Config {
        /** true when the user asked (a manual check), false for a scheduled sync. */
        public boolean sourceFlag;
    }
}
