/*
 * Wraps an SdkInitializer class so its setup is never run by two callers at once, with one wrapper
 * per class shared through getInstance. initialize drives a state machine. The caller that moves
 * NONE to INITIALIZING starts the delegate, and callers arriving while it runs queue their
 * callbacks. The delegate's result sets SUCCESS or FAILURE and then drains the queue. After
 * SUCCESS, callbacks are answered at once; after FAILURE, the next call resets to NONE and
 * retries.
 */
package story.presenter;

import android.content.Context;

import androidx.core.util.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class SingleSdkInitializer implements SdkInitializer {

    private static final Map<Class<? extends SdkInitializer>, SingleSdkInitializer> INSTANCES =
            new HashMap<>();

    private static final Lock INSTANCES_LOCK = new ReentrantLock();

    private final AtomicReference<InitState> state = new AtomicReference<>(InitState.NONE);

    private final ReentrantReadWriteLock stateLock = new ReentrantReadWriteLock();

    private final List<InitCallback> callbacks = new ArrayList<>();

    private final ReentrantLock callbackLock = new ReentrantLock();

    private final SdkInitializer delegate;

    private SingleSdkInitializer(SdkInitializer delegate) {
        this.delegate = delegate;
    }

    public final void start(Context context) {
        initialize(context, null);
    }

    private void addCallback(InitCallback callback) {
        callbackLock.lock();
        try {
            callbacks.add(callback);
        } finally {
            callbackLock.unlock();
        }
    }

    /**
     * Each callback is taken off the queue before it is called, so a queued callback is notified
     * at most once. Consumers run while callbackLock is held.
     */
    private void notifyCallbacks(Consumer<InitCallback> consumer) {
        callbackLock.lock();
        try {
            final List<InitCallback> pending = new ArrayList<>(callbacks);
            callbacks.clear();
            for (final Iterator<InitCallback> iterator = pending.iterator();
                    iterator.hasNext(); ) {
                consumer.accept(iterator.next());
                iterator.remove();
            }
        } finally {
            callbackLock.unlock();
        }
    }

    public final InitState getState() {
        stateLock.readLock().lock();
        try {
            return state.get();
        } finally {
            stateLock.readLock().unlock();
        }
    }

    private void setState(InitState state) {
        stateLock.writeLock().lock();
        try {
            this.state.set(state);
        } finally {
            stateLock.writeLock().unlock();
        }
    }

    @Override
    public final void initialize(Context context, InitCallback callback) {
        while (true) {
            switch (getState()) {
                case NONE:
                    // Only the caller whose compareAndSet wins starts the delegate; a caller that
                    // loses rereads the state and takes another case.
                    if (!state.compareAndSet(InitState.NONE, InitState.INITIALIZING)) {
                        continue;
                    }
                    // The starter's callback is queued before the delegate runs, so a delegate
                    // that reports synchronously still notifies it.
                    if (callback != null) {
                        addCallback(callback);
                    }
                    delegate.initialize(context,
                            new InitCallback() {
                                @Override
                                public void onSuccess() {
                                    setState(InitState.SUCCESS);
                                    notifyCallbacks(InitCallback::onSuccess);
                                }

                                @Override
                                public void onFailure() {
                                    setState(InitState.FAILURE);
                                    notifyCallbacks(InitCallback::onFailure);
                                }
                            });
                    return;
                case SUCCESS:
                    if (callback != null) {
                        callback.onSuccess();
                        return;
                    }
                    // With no callback there is nothing to answer, so the call just returns; start
                    // relies on this.
                    break;
                case INITIALIZING:
                    if (callback != null) {
                        // The state is checked again while holding callbackLock, the lock
                        // notifyCallbacks holds while draining. setState runs before
                        // notifyCallbacks takes that lock, so a callback added here is drained by
                        // the result notification, and a changed state sends the loop back to act
                        // on the new state.
                        callbackLock.lock();
                        try {
                            if (getState() != InitState.INITIALIZING) {
                                continue;
                            }
                            callbacks.add(callback);
                        } finally {
                            callbackLock.unlock();
                        }
                    }
                    break;
                case FAILURE:
                    // Failure is not final: the state returns to NONE and the loop calls the
                    // delegate again. If another caller makes that reset first, the loop simply
                    // sees the new state.
                    state.compareAndSet(InitState.FAILURE, InitState.NONE);
                    continue;
            }
            return;
        }
    }

    public static SingleSdkInitializer getInstance(Class<? extends SdkInitializer> delegate) {
        // The map is read first without INSTANCES_LOCK and again under it, so a wrapper is created
        // and stored only under the lock.
        SingleSdkInitializer initializer = INSTANCES.get(delegate);
        if (initializer == null) {
            INSTANCES_LOCK.lock();
            try {
                initializer = INSTANCES.get(delegate);
                if (initializer == null) {
                    try {
                        // The delegate is built by reflection, so it needs an accessible
                        // no-argument constructor; otherwise the reflection error is rethrown as a
                        // RuntimeException.
                        initializer = new SingleSdkInitializer(delegate.newInstance());
                        INSTANCES.put(delegate, initializer);
                    } catch (IllegalAccessException | InstantiationException e) {
                        throw new RuntimeException(
                                delegate + " must has default constructor with empty parameter.");
                    }
                }
            } finally {
                INSTANCES_LOCK.unlock();
            }
        }
        return initializer;
    }

    /**
     * Values returned by getState; initialize switches over all four.
     */
    public enum InitState {

        /**
         * 正在初始化
         */
        INITIALIZING,

        /**
         * 初始化成功
         */
        SUCCESS,

        /**
         * 初始化失败
         */
        FAILURE,

        /**
         * 未初始化
         */
        NONE;
    }
}
