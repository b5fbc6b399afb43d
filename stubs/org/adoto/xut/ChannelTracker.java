/*
 * Stand-in for the install-attribution SDK's ChannelTracker (org.adoto.xut, not served): no attribution
 * channel is ever recorded here, so the last channel type is always 0 (none).
 */
package org.adoto.xut;

public final class ChannelTracker {

    private ChannelTracker() {
    }

    public static int getLastChannelType() {
        return 0;
    }
}
