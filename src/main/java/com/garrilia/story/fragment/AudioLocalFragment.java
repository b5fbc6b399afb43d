/*
 * Lists local audio in a RecyclerView and returns the item the user taps to the host activity as
 * its result. onActivityCreated builds the MusicAudioAdapter and wires its five-argument selection
 * callback. It then attaches the LocalVideoCollection with this fragment as its callbacks and
 * starts loading. Loaded cursors arrive in onCursorLoaded and are swapped into the adapter, and
 * onReset clears them. The adapter field stays null until onActivityCreated assigns it, so every
 * later lifecycle method checks it before use.
 */
package com.garrilia.story.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilia.story.album.adapter.MusicAudioAdapter;
import com.garrilia.story.album.loader.AlbumMediaCollection;
import com.garrilia.story.album.loader.Item;
import com.garrilia.story.album.loader.LocalVideoCollection;
import com.garrilia.story.base.fragment.BaseMVPFragment;
import com.garrilia.story.statistics.EventLogKt;
import com.garrilia.story.widget.VoicePlayingIcon;

import defPackage.MusicSelectActivity;

import java.io.File;
import java.util.ArrayList;

import story.presenter.BuildConfig;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function5;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import story.presenter.ToastUtils;
import kotlin.Unit;
public final class AudioLocalFragment extends BaseMVPFragment implements AlbumMediaCollection.Callbacks {
    /**
     * Loader behind the list; it reports back through the AlbumMediaCollection.Callbacks methods
     * this fragment implements, once onActivityCreated has attached it to the activity.
     */
    private final LocalVideoCollection videoCollection = new LocalVideoCollection();
    /**
     * Assigned in onActivityCreated after a host activity was found; before that, or if there was
     * no activity then, it stays null and the lifecycle methods skip it.
     */
    private MusicAudioAdapter audioAdapter;
    public static final Companion Companion = new Companion(null);

    /**
     * Read from the build flag when the class loads; it gates the debug log in onCursorLoaded and,
     * through Companion.isDebug, the log in the selection callback.
     */
    private static final boolean DEBUG = BuildConfig.DEBUG;

    public static final boolean getDebug() {
        return DEBUG;
    }

    @Override
    protected int getLayoutId() {
        return cn.prime.story.android.R.layout.cl;
    }

    @Override
    protected void injectPresenters() {
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Only a MusicSelectActivity host supplies a VoicePlayingIcon; with any other host the
        // adapter is built with a null icon.
        boolean isMusicSelect = activity instanceof MusicSelectActivity;
        View view = null;
        MusicSelectActivity musicSelectActivity;
        if (isMusicSelect) {
            musicSelectActivity = (MusicSelectActivity) activity;
        } else {
            musicSelectActivity = null;
        }
        VoicePlayingIcon playingIcon = musicSelectActivity == null ? null : musicSelectActivity.getPlayingIcon();
        MusicAudioAdapter adapter = new MusicAudioAdapter(playingIcon);
        // Adapter callback for a tapped row; invoke unboxes its Object arguments by cast, so the
        // adapter must pass (String, String, Number, String, Number) in that order, or a
        // ClassCastException is thrown.
        final class OnAudioClick extends Lambda implements Function5 {
            @Override
            public Object invoke(Object o, Object o1, Object o2, Object o3, Object o4) {
                onAudioSelected((String) o, (String) o1, ((Number) o2).longValue(), (String) o3, ((Number) o4).intValue());
                return Unit.INSTANCE;
            }

            /**
             * A null path or title throws from the Intrinsics checks before anything runs.
             * Otherwise the host is finished with RESULT_OK (-1) and an Intent with path,
             * media_name, type 3 and duration. That happens only when the path is non-empty and
             * the file still exists on disk. A missing file shows a toast and leaves the host
             * open.
             */
            public final void onAudioSelected(String path, String extra, long duration, String title, int position) {
                Intrinsics.checkNotNullParameter(path, "path");
                Intrinsics.checkNotNullParameter(title, "title");
                if (AudioLocalFragment.Companion.isDebug()) {
                    Log.d("AudioLocalFragment", "path:" + path + ",duration:" + duration + ",title:" + title);
                }
                // The host is read again at tap time rather than captured, so a tap after the
                // fragment has detached does nothing.
                FragmentActivity hostActivity = AudioLocalFragment.this.getActivity();
                if (hostActivity != null) {
                    if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                        // Hand the picked audio back to the caller
                        Intent intent = new Intent();
                        intent.putExtra("path", path);
                        intent.putExtra("media_name", title);
                        intent.putExtra("type", 3);
                        intent.putExtra("duration", duration);
                        hostActivity.setResult(-1, intent);
                        hostActivity.finish();
                    } else {
                        ToastUtils.show((Context) hostActivity, cn.prime.story.android.R.string.a1k, 0);
                    }
                }
            }

            OnAudioClick() {
                super(5);
            }
        }
        adapter.setOnAudioSelected((Function5) new OnAudioClick());
        Unit unit = Unit.INSTANCE;
        audioAdapter = adapter;
        // Loading starts only when an activity is present; without one no cursor is ever delivered
        // to the adapter.
        FragmentActivity currentActivity = getActivity();
        if (currentActivity != null) {
            videoCollection.attach(currentActivity, (AlbumMediaCollection.Callbacks) this);
            videoCollection.startLoader(5);
        }
        // The RecyclerView is bound after audioAdapter is set, so it shows the same instance that
        // onCursorLoaded and onReset update; a missing view leaves the list unbound.
        View root = getView();
        RecyclerView recyclerView = (RecyclerView) (root != null
                ? root.findViewById(com.garrilia.story.android.R.id.recycler_audio) : view);
        if (recyclerView != null) {
            recyclerView.setAdapter(audioAdapter);
            Context context = recyclerView.getContext();
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
    }

    @Override
    public void onItemLoaded(Item item, boolean z) {
    }

    @Override
    public void onItemsLoaded(ArrayList<Item> arrayList) {
    }

    @Override
    public void onReset() {
        // Passing null empties the adapter's data when the loader is reset.
        MusicAudioAdapter musicAudioAdapter = this.audioAdapter;
        if (musicAudioAdapter != null) {
            musicAudioAdapter.swapCursor((Cursor) null);
        }
    }

    @Override
    public void onCursorLoaded(Cursor cursor) {
        // Each delivered cursor replaces the adapter's current one; if audioAdapter is still null
        // the cursor is dropped.
        if (DEBUG) {
            Log.d("AudioLocalFragment", Intrinsics.stringPlus("onAlbumMediaLoad cursor:", (Object) cursor));
        }
        MusicAudioAdapter musicAudioAdapter = this.audioAdapter;
        if (musicAudioAdapter != null) {
            musicAudioAdapter.swapCursor(cursor);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rows are redrawn on every return to the page; afterwards the pg_music_extract page view
        // is logged with only the page name supplied.
        MusicAudioAdapter musicAudioAdapter = this.audioAdapter;
        if (musicAudioAdapter != null) {
            musicAudioAdapter.notifyDataSetChanged();
        }
        EventLogKt.logPageView("pg_music_extract", (String) null, (String) null, (String) null, (String) null,
                (String) null, (Long) null, (String) null, (String) null, 510, (Object) null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any preview playback when the page leaves the foreground.
        MusicAudioAdapter musicAudioAdapter = this.audioAdapter;
        if (musicAudioAdapter != null) {
            musicAudioAdapter.pauseAudio();
        }
    }

    @Override
    public void onDestroyView() {
        // Runs before super.onDestroyView, while the fragment's view hierarchy still exists.
        MusicAudioAdapter musicAudioAdapter = this.audioAdapter;
        if (musicAudioAdapter != null) {
            musicAudioAdapter.resumeAudio();
        }
        super.onDestroyView();
    }

    /**
     * Holder for static helpers; isDebug exposes the DEBUG flag to the local callback class in
     * onActivityCreated.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final boolean isDebug() {
            return AudioLocalFragment.getDebug();
        }
    }
}
