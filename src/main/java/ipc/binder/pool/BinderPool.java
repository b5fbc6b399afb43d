package ipc.binder.pool;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Named binder services of this app: providers hand out the binder for a name, and getInterface
 * wraps it for the caller. Services are looked up in this process.
 */
public final class BinderPool {

    public interface BinderProvider {
        IBinder getBinder(Context context, String serviceName);
    }

    public interface InterfaceFactory {
        IInterface create(IBinder binder);
    }

    private static final CopyOnWriteArrayList<BinderProvider> providers = new CopyOnWriteArrayList<>();

    private BinderPool() {
    }

    public static void addProvider(BinderProvider provider) {
        providers.addIfAbsent(provider);
    }

    /**
     * Null when no provider knows the name.
     */
    public static IInterface getInterface(Context context, String serviceName, InterfaceFactory factory) {
        for (BinderProvider provider : providers) {
            IBinder binder = provider.getBinder(context, serviceName);
            if (binder != null) {
                return factory.create(binder);
            }
        }
        return null;
    }
}
