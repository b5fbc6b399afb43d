/*
 * Stand-in for the push SDK's handler registry (not served): keeps the registered message handlers,
 * which the SDK would hand the messages of their types.
 */
package story.presenter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PushHandlerRegistry {
    private static final PushHandlerRegistry INSTANCE = new PushHandlerRegistry();
    private final List<PushMessageHandler> handlers = new CopyOnWriteArrayList<>();

    public static PushHandlerRegistry getInstance() {
        return INSTANCE;
    }

    public void init() {
        PushCore.getInstance().init();
    }

    public void register(PushMessageHandler handler) {
        if (handler != null && !handler.isEmpty() && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }
}
