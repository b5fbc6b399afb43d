/*
 * Stand-in for the install-attribution SDK's ChannelInfo (org.adoto.xut, not served): no attribution
 * channel is ever recorded here, so the last channel type is always 0 (none).
 */
package org.adoto.xut;

public final class ChannelInfo {

    private ChannelInfo() {
    }

    public static int getLastChannelType() {
        return 0;
    }
}
