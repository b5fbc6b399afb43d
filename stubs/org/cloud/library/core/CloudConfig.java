// Stand-in for the maker's cloud-config library (org.cloud.library, not served): the app's cloud
// settings: the server and how long a fetched config stays fresh.
package org.cloud.library.core;

public class CloudConfig extends CoreConfig {

    private final long refreshIntervalMs;
    private volatile long lastRefresh;

    public CloudConfig(String serverHost, long refreshIntervalMs) {
        super(serverHost);
        this.refreshIntervalMs = refreshIntervalMs;
    }

    public boolean needsRefresh() {
        return System.currentTimeMillis() - lastRefresh > refreshIntervalMs;
    }

    public void markRefreshed() {
        lastRefresh = System.currentTimeMillis();
    }
}
