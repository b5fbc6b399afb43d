/*
 * Supplies ServerUrlProvider with fixed user, ds and dd endpoints, all on the same host under the
 * v4 path.
 */
package story.presenter;

import org.odin.ServerUrlProvider;

public final class ServerUrls extends ServerUrlProvider {
    @Override
    public String getUserUrl() {
        return "https://api.service.example/v4/u/w";
    }

    @Override
    public String getDsUrl() {
        return "https://api.service.example/v4/ds/w";
    }

    @Override
    public String getDdUrl() {
        return "https://api.service.example/v4/dd/w";
    }
}
