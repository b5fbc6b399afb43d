/*
 * Creates one MetricsListener per OkHttp call, passing it a sequence number and the debug flag.
 */
package story.presenter;

import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.EventListener;

public class MetricsListenerFactory implements EventListener.Factory {
    private boolean debug;
    /**
     * The counter is static, so all factories share one numbering; the first call gets 1.
     */
    private static AtomicInteger counter;

    public MetricsListenerFactory() {
        debug = false;
    }

    public MetricsListenerFactory(boolean debug) {
        this.debug = debug;
    }

    @Override
    public EventListener create(Call call) {
        return new MetricsListener(counter.incrementAndGet(), debug);
    }

    static {
        MetricsListenerFactory.counter = new AtomicInteger();
    }
}
