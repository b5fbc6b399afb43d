/*
 * Stand-in for the maker's OAID helper over the MSA SDK (not served): no OAID is known.
 */
package org.bun.mittmdid.help;

public final class MiitHelper {
    private MiitHelper() {
    }

    public static String getOAID() {
        return null;
    }
}
