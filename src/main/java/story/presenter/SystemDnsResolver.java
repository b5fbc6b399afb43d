/*
 * Delegates to OkHttp's system DNS and rethrows any exception, runtime ones included, as
 * UnknownHostException with the original message, so callers see only that type.
 */
package story.presenter;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

public class SystemDnsResolver implements Dns {

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        try {
            return Dns.SYSTEM.lookup(hostname);
        } catch (Exception e) {
            throw new UnknownHostException(e.getMessage());
        }
    }

}
