/* Stand-in for ByteDance's AppLog and the UROI statistics SDKs (not served): they take their settings and record nothing. */
package com.bytedance.applog;

public class InitConfig {
    private final String aid;
    private final String channel;
    private int uriConfig;
    private boolean autoStart;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    @Override
    public String toString() {
        return "InitConfig(" + aid + ", " + channel + ", " + uriConfig + ", " + autoStart + ")";
    }
}
