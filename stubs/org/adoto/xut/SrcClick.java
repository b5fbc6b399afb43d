/*
 * Stand-in for the install-attribution SDK's SrcClick (org.adoto.xut, not served): no attribution
 * channel is ever recorded here, so the last channel type is always 0 (none).
 */
package org.adoto.xut;

public final class SrcClick {

    private SrcClick() {
    }

    public static int getLastChannelType() {
        return 0;
    }
}
