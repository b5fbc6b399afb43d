// Stand-in for the maker's install-attribution SDK (org.adoto, not served): the attribution headers
// that go with cloud requests; with no attribution server there are none.
package org.adoto.xut;

import java.util.Map;

public final class HeaderProvider {

    private HeaderProvider() {
    }

    /**
     * Null when there are no headers.
     */
    public static Map<String, String> getHeaders() {
        return null;
    }
}
