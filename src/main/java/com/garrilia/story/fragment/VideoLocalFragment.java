/*
 * Lists the device's local videos in a three-column grid, lets the user pick one, and passes that
 * video's path, title and duration on for sound import. LocalVideoCollection loads the videos and
 * hands its cursor back through onCursorLoaded and onReset, which forward it to MusicVideoAdapter.
 * A selection in the adapter stores path, artist, duration and title in fields and shows the
 * import button. Clicking that button either opens ExtractMusicActivity or returns the data as an
 * activity result, depending on the "from" argument written by Companion.newInstance and read in
 * handleArguments. Lifecycle callbacks stop the adapter's playback on pause and release its player
 * when the view is destroyed.
 */
package com.garrilia.story.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.myvideo.activity.ExtractMusicActivity;
import com.garrilia.story.album.adapter.MusicVideoAdapter;
import com.garrilia.story.album.loader.AlbumMediaCollection;
import com.garrilia.story.album.loader.Item;
import com.garrilia.story.album.loader.LocalVideoCollection;
import com.garrilia.story.album.loader.MediaGridInset;
import com.garrilia.story.base.fragment.BaseMVPFragment;
import com.garrilia.story.statistics.EventLogKt;
import com.garrilia.story.vieka.util.AncestralBean;
import com.garrilia.story.vieka.util.StatisticsReporter;
import com.garrilia.story.widget.VoicePlayingIcon;

import defPackage.MusicSelectActivity;

import java.io.File;
import java.util.ArrayList;

import story.presenter.BuildConfig;
import story.presenter.ToastUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function5;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;
public final class VideoLocalFragment extends BaseMVPFragment implements AlbumMediaCollection.Callbacks {

    /**
     * Gives access to the factory and the debug flag without an instance.
     */
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    private static final boolean DEBUG = BuildConfig.DEBUG;

    private MusicVideoAdapter adapter;
    /**
     * Attached to the host activity in onActivityCreated. Its results arrive through
     * onCursorLoaded and onReset.
     */
    private final LocalVideoCollection localVideos = new LocalVideoCollection();

    /**
     * Read from the "from" argument. It decides whether the import click launches
     * ExtractMusicActivity or returns a result, and which event onResume records.
     */
    private boolean isFromSource;

    /**
     * Path of the last selected video. It is null until the first selection, and the import click
     * does nothing while it is null or blank.
     */
    private String path;

    private String artist;

    private String mediaName;

    /**
     * Duration exactly as the adapter's selection callback reports it, passed unchanged into both
     * outgoing intents.
     */
    private long duration;
    /**
     * Taken from the "ancestral" argument and may be null. It is forwarded to ExtractMusicActivity
     * and needed for the resource event in onResume.
     */
    private AncestralBean ancestral;

    @Override
    protected int getLayoutId() {
        return cn.prime.story.android.R.layout.dm;
    }

    @Override
    protected void injectPresenters() {
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            VoicePlayingIcon icon = null;
            // The playing icon is only taken when the host is a MusicSelectActivity; any other
            // host gives the adapter a null icon.
            MusicSelectActivity audioSelectActivity = activity instanceof MusicSelectActivity ? (MusicSelectActivity) activity : null;
            if (audioSelectActivity != null) {
                icon = audioSelectActivity.getPlayingIcon();
            }
            MusicVideoAdapter localAdapter = new MusicVideoAdapter(icon, false, 2, (DefaultConstructorMarker) null);
            localAdapter.setOnItemSelected(new Function5<String, String, Long, String, Integer, Unit>() {

                @Override
                public Unit invoke(String path, String artist, Long duration, String title, Integer position) {
                    onSoundSelected(path, artist, duration.longValue(), title, position.intValue());
                    return Unit.INSTANCE;
                }

                public final void onSoundSelected(String path, String artist, long duration, String title, int position) {
                    if (VideoLocalFragment.Companion.isDebug()) {
                        Log.d("VideoLocalFragment", "path:" + path + ",duration:" + duration + ",title:" + title);
                    }
                    View root = VideoLocalFragment.this.getView();
                    // Each view lookup tolerates a missing root view, so a selection made after
                    // the view is gone still records the fields below.
                    TextView textView = (TextView) (root == null ? null : root.findViewById(com.garrilia.story.android.R.id.tv_import_the_sound));
                    if (textView != null) {
                        textView.setVisibility(View.VISIBLE);
                    }
                    View coverRoot = VideoLocalFragment.this.getView();
                    View bottomCover = coverRoot == null ? null : coverRoot.findViewById(com.garrilia.story.android.R.id.v_bottom_cover);
                    if (bottomCover != null) {
                        bottomCover.setVisibility(View.VISIBLE);
                    }
                    VideoLocalFragment.this.path = path;
                    VideoLocalFragment.this.artist = artist;
                    VideoLocalFragment.this.duration = duration;
                    VideoLocalFragment.this.mediaName = title;
                    // Rebinds every row after the selection fields change.
                    localAdapter.notifyDataSetChanged();
                }
            });
            // The adapter field is assigned before the load starts, so an early onCursorLoaded
            // never finds it null.
            this.adapter = localAdapter;
            FragmentActivity hostActivity = getActivity();
            if (hostActivity != null) {
                // Attaches before starting the loader so that its results reach this fragment's
                // onCursorLoaded and onReset.
                this.localVideos.attach(hostActivity, this);
                LocalVideoCollection.startLoaderWithDefault(this.localVideos, 0, 1, null);
            }
            // Pixel spacing between grid cells, passed to MediaGridInset.
            int imageSpace = getResources().getDimensionPixelSize(cn.prime.story.android.R.dimen.a7z);
            View listRoot = getView();
            RecyclerView recyclerView = (RecyclerView) (listRoot == null ? null : listRoot.findViewById(com.garrilia.story.android.R.id.recycler_video));
            if (recyclerView != null) {
                recyclerView.setAdapter(this.adapter);
                // The span count of 3 matches the 3 given to MediaGridInset; if one changes
                // without the other, the insets are computed for the wrong number of columns.
                recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
                recyclerView.addItemDecoration(new MediaGridInset(3, imageSpace, false, false));
            }

            View importRoot = getView();
            TextView importTxt = (TextView) (importRoot == null ? null : importRoot.findViewById(com.garrilia.story.android.R.id.tv_import_the_sound));
            if (importTxt != null) {
                importTxt.setOnClickListener(v -> {
                    CharSequence path = this.path;
                    // isBlank also rejects whitespace-only paths, so no click is logged until a
                    // real selection exists.
                    if (path == null || StringsKt.isBlank(path)) {
                        return;
                    }
                    EventLogKt.logClick("cl_music_extract", null, null, null, null, null, null, null, null, null, null,
                            null, null, null, null, 32766, null);
                    FragmentActivity fragmentActivity = getActivity();
                    if (fragmentActivity == null) {
                        return;
                    }
                    // A second check runs after logging. If the selected file no longer exists on
                    // disk, a toast is shown and the picker stays open.
                    if (TextUtils.isEmpty(this.path) || !new File(this.path).exists()) {
                        ToastUtils.showToast(fragmentActivity, cn.prime.story.android.R.string.a1k, 0);
                        return;
                    }
                    // In the source branch the host finishes and ExtractMusicActivity takes over.
                    // Otherwise the host finishes with RESULT_OK and an intent carrying path,
                    // media_name, duration and type 2.
                    if (isFromSource()) {
                        Intent intent = new Intent(fragmentActivity, ExtractMusicActivity.class);
                        intent.putExtra("path", this.path);
                        intent.putExtra("media_name", mediaName);
                        intent.putExtra("duration", duration);
                        intent.putExtra("ancestral", (Parcelable) ancestral);
                        fragmentActivity.startActivity(intent);
                        fragmentActivity.finish();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("path", this.path);
                        intent.putExtra("media_name", mediaName);
                        intent.putExtra("type", 2);
                        intent.putExtra("duration", duration);
                        fragmentActivity.setResult(Activity.RESULT_OK, intent);
                        fragmentActivity.finish();
                    }
                });
            }
        }
    }

    @Override
    protected void handleArguments(Bundle bundle) {
        // Reads the keys written by Companion.newInstance. A missing "from" falls back to false,
        // which selects the activity-result branch on import.
        isFromSource = bundle.getBoolean("from", false);
        ancestral = bundle.getParcelable("ancestral");
    }

    @Override
    public void onReset() {
        MusicVideoAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.swapCursor((Cursor) null);
        }
    }

    @Override
    public void onItemsLoaded(ArrayList<Item> arrayList) {
    }

    @Override
    public void onCursorLoaded(Cursor cursor) {
        if (DEBUG) {
            Log.d("VideoLocalFragment", "onAlbumMediaLoad cursor:" + cursor);
        }
        MusicVideoAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.swapCursor(cursor);
        }
    }

    @Override
    public void onItemLoaded(Item item, boolean z) {
    }

    @Override
    public void onResume() {
        super.onResume();
        MusicVideoAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (isFromSource) {
            Context context = getContext();
            if (context != null) {
                AncestralBean ancestralBean = ancestral;
                if (ancestralBean != null) {
                    StatisticsReporter.reportResourceEvent$default(context, cn.prime.story.android.R.string.xb, ancestralBean, null, 8, null);
                }
            }
        } else {
            EventLogKt.logShow("pg_music_extract", (String) null, (String) null, (String) null,
                    (String) null, (String) null, (Long) null, (String) null, (String) null, 510, (Object) null);
        }
    }

    @Override
    public void onPause() {
        // Stops the adapter's playback whenever the fragment leaves the foreground.
        super.onPause();
        MusicVideoAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.stopPlayback();
        }
    }

    @Override
    public void onDestroyView() {
        // The adapter's player is released before super.onDestroyView runs.
        MusicVideoAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.releasePlayer();
        }
        super.onDestroyView();
    }

    public final boolean isFromSource() {
        return isFromSource;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Packs both values under the keys "from" and "ancestral", which handleArguments later
         * reads back; ancestral may be null.
         */
        public final VideoLocalFragment newInstance(boolean isFromSource, AncestralBean ancestral) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("from", isFromSource);
            bundle.putParcelable("ancestral", (Parcelable) ancestral);
            VideoLocalFragment localFragment = new VideoLocalFragment();
            localFragment.setArguments(bundle);
            return localFragment;
        }

        public final boolean isDebug() {
            return DEBUG;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
