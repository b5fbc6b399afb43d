/*
 * Lazily created singleton that runs work either on a four-thread worker pool or on the main
 * looper. The static executors look up the instance at each execute, so they can be handed out
 * before getInstance has run. Main-thread work goes through one Handler built on first use,
 * asynchronous where the platform allows it.
 */
package org.brilaria.hulkx.ads.internal;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.google.common.base.Preconditions;

import java.lang.reflect.InvocationTargetException;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class AdsTaskExecutor {
    public static volatile AdsTaskExecutor instance;
    public static final Executor WORKER_EXECUTOR = runnable -> getInstance().runOnWorker(runnable);
    public static final Executor MAIN_THREAD_EXECUTOR = runnable -> getInstance().postToMainThread(runnable);
    public final Object handlerLock = new Object();
    public volatile Handler mainHandler;
    /**
     * Threads are named from the counter as ads_worker_0, ads_worker_1 and so on. If the pool
     * replaces a dead thread, the new one takes the next number, such as ads_worker_4.
     */
    public final ExecutorService workerService = Executors.newFixedThreadPool(4, new ThreadFactory() {
        public final AtomicInteger threadCount = new AtomicInteger(0);

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable);
            thread.setName(String.format(Locale.CHINA, "ads_worker_%d", Integer.valueOf(this.threadCount.getAndIncrement())));
            return thread;
        }
    });

    // Creates an asynchronous handler where the platform allows it.
    public static Handler createAsyncHandler(Looper looper) {
        // From API 28 a public factory builds handlers whose messages are not held back by
        // synchronization barriers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Handler.createAsync(looper);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                // Below that, the hidden (Looper, Callback, boolean) constructor is tried by
                // reflection. If any reflective step fails, either catch path ends with an
                // ordinary synchronous Handler.
                return Handler.class.getDeclaredConstructor(Looper.class, Handler.Callback.class, Boolean.TYPE).newInstance(looper, null, true);
            } catch (IllegalAccessException | InstantiationException | NoSuchMethodException ignored) {
            } catch (InvocationTargetException e) {
                return new Handler(looper);
            }
        }
        return new Handler(looper);
    }

    public static AdsTaskExecutor getInstance() {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // threads that skip the lock.
        if (instance != null) {
            return instance;
        }
        synchronized (AdsTaskExecutor.class) {
            if (instance == null) {
                instance = new AdsTaskExecutor();
            }
        }
        return instance;
    }

    public static Executor getMainThreadExecutor() {
        return MAIN_THREAD_EXECUTOR;
    }

    private Handler getMainHandler() {
        // Same double-checked pattern on a private lock, so concurrent first posts create only one
        // handler.
        if (this.mainHandler == null) {
            synchronized (this.handlerLock) {
                if (this.mainHandler == null) {
                    this.mainHandler = createAsyncHandler(Looper.getMainLooper());
                }
            }
        }
        return this.mainHandler;
    }

    public void runOnWorker(Runnable runnable) {
        Preconditions.checkNotNull(runnable);
        this.workerService.execute(runnable);
    }

    public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public void runOnMainThread(Runnable runnable) {
        Preconditions.checkNotNull(runnable);
        // When already on the main thread, the work runs inline and finishes before this returns.
        // postToMainThread, by contrast, always queues, even from the main thread.
        if (isMainThread()) {
            runnable.run();
        } else {
            postToMainThread(runnable);
        }
    }

    public void postToMainThread(Runnable runnable) {
        Preconditions.checkNotNull(runnable);
        getMainHandler().post(runnable);
    }
}
