/*
 * Lends out at most 20 SimpleExoPlayer instances at once and keeps returned ones for reuse. The
 * array works as a stack whose top is freeCount: slots below it are free, each holding either a
 * returned player or null. acquire pops a slot, creating a player when the slot is null. release
 * resets a player and pushes it back. acquireBound ties a player to a LifecycleOwner: resume and
 * pause toggle playback when autoPlay is set, and destroy returns the player to the pool. A single
 * pool is built lazily through PlayerPoolFactory.
 */
package com.garrilia.story.helper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.garrilia.story.BaseApplication;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * ExoPlayer 池
 */
public final class PlayerPool {
    public static final PlayerPoolAccess companion = new PlayerPoolAccess(null);
    /**
     * Starts at 20 with every slot null, so the first 20 acquires each create a fresh player
     * instead of reusing one.
     */
    private int freeCount = 20;
    private SimpleExoPlayer[] pool = new SimpleExoPlayer[20];

    /**
     * Returns null once freeCount reaches 0. For example, from 20 the first call finds slot 19
     * empty, creates an instance via ExoPlayerFactory and leaves freeCount at 19.
     */
    public final SimpleExoPlayer acquire() {
        if (freeCount <= 0) {
            return null;
        }
        if (pool[freeCount - 1] == null) {
            SimpleExoPlayer instance = ExoPlayerFactory.newSimpleInstance(BaseApplication.Companion.getContext());
            freeCount--;
            return instance;
        }
        // Reuse path: takes the stored player and nulls its slot, so the pool keeps no reference
        // to a player that is out on loan.
        int i = freeCount - 1;
        SimpleExoPlayer instance2 = pool[i];
        pool[i] = null;
        freeCount--;
        return instance2;
    }

    /**
     * An instance already in a free slot gets false before any call on it. When freeCount equals
     * the array length, the player is still paused, detached and reset, but the instance is not stored and false is
     * returned.
     */
    public final boolean release(SimpleExoPlayer instance) {
        Intrinsics.checkNotNullParameter(instance, "instance");
        if (containsInstance(instance)) {
            return false;
        }
        // Paused, detached from its surface and stopped with reset before pooling, so the next
        // borrower starts without media or a surface.
        instance.setPlayWhenReady(false);
        instance.clearVideoSurface();
        instance.stop(true);
        int i = freeCount;
        if (i >= this.pool.length) {
            return false;
        }
        // Example: after one acquire, freeCount is 19. Releasing puts the player in slot 19 and
        // raises freeCount back to 20, so the next acquire returns that same player.
        this.pool[i] = instance;
        freeCount = i + 1;
        return true;
    }

    /**
     * Compares by reference over slots 0 to freeCount-1 only. With freeCount 0 nothing is scanned
     * and the result is false.
     */
    private final boolean containsInstance(SimpleExoPlayer instance) {
        int count = freeCount;
        if (count > 0) {
            int index = 0;
            while (true) {
                int i = index + 1;
                if (pool[index] == instance) {
                    return true;
                }
                if (i >= count) {
                    return false;
                }
                index = i;
            }
        }
        return false;
    }

    private PlayerPool() {
    }

    public PlayerPool(DefaultConstructorMarker marker) {
        this();
    }

    /**
     * 根据LifecycleOwner 生命周期自动释放
     */
    public final SimpleExoPlayer acquireFor(LifecycleOwner owner) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        // With mask 2 the static overload replaces the false with true, so the owner's resume and
        // pause drive setPlayWhenReady(true) and setPlayWhenReady(false).
        return acquireBound(this, owner, false, 2, (Object) null);
    }

    /**
     * Mask bit 2 forces autoPlay to true, whatever value was passed.
     */
    public static SimpleExoPlayer acquireBound(PlayerPool pool, LifecycleOwner lifecycleOwner, boolean autoPlay, int mask, Object marker) {
        if ((mask & 2) != 0) {
            autoPlay = true;
        }
        return pool.acquireBound(lifecycleOwner, autoPlay);
    }

    /**
     * acquire may return null once 20 players are out. The observer is still added, its null
     * checks turn every event into a no-op, and the caller receives null.
     */
    public final SimpleExoPlayer acquireBound(final LifecycleOwner owner, final boolean autoPlay) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        final SimpleExoPlayer player = acquire();
        // The anonymous observer captures player, autoPlay and owner, so each bound player gets
        // its own observer.
        owner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                Intrinsics.checkNotNullParameter(source, "source");
                Intrinsics.checkNotNullParameter(event, "event");
                switch (event) {
                    case ON_RESUME: {
                        if (autoPlay) {
                            SimpleExoPlayer exoPlayer = player;
                            if (exoPlayer == null) {
                                return;
                            }
                            exoPlayer.setPlayWhenReady(true);
                            return;
                        }
                        return;
                    }
                    case ON_PAUSE: {
                        if (autoPlay) {
                            SimpleExoPlayer exoPlayer = player;
                            if (exoPlayer == null) {
                                return;
                            }
                            exoPlayer.setPlayWhenReady(false);
                            return;
                        }
                        return;
                    }
                    // On destroy the player goes back to the pool, and the observer removes itself
                    // so it gets no further events.
                    case ON_DESTROY: {
                        SimpleExoPlayer exoPlayer = player;
                        if (exoPlayer != null) {
                            // The boolean result is ignored. If the pool is already full, the
                            // reset player is simply not stored.
                            release(exoPlayer);
                            owner.getLifecycle().removeObserver(this);
                            return;
                        }
                        return;
                    }
                    default:
                        return;
                }
            }
        });
        return player;
    }

    /**
     * Static shortcut to the lazily built shared pool.
     */
    public static PlayerPool getInstance() {
        return companion.getInstance();
    }

    public static final class PlayerPoolAccess {
        public final PlayerPool getInstance() {
            return (PlayerPool) getLazyInstance().getValue();
        }

        private PlayerPoolAccess() {
        }

        public PlayerPoolAccess(DefaultConstructorMarker marker) {
            this();
        }

    }

    /**
     * Synchronized lazy: PlayerPoolFactory runs once, on the first getValue, and all later calls
     * share that pool.
     */
    private static final Lazy<PlayerPool> lazyInstance$delegate = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, (Function0)PlayerPoolFactory.instance);

    public static final Lazy getLazyInstance() {
        return lazyInstance$delegate;
    }

}
