// Stand-in for the maker's cloud-config library (org.cloud.library, not served): where the cloud
// server is.
package org.cloud.library.core;

public class CoreConfig {

    private final String serverHost;

    public CoreConfig(String serverHost) {
        this.serverHost = serverHost;
    }

    public String getServerHost() {
        return serverHost;
    }
}
