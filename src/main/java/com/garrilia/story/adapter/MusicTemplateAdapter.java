/*
 * Shows a list of music templates that can be previewed with one shared VoicePlayer and downloaded
 * on demand. The adapter holds the caller's list directly and keeps a set of template ids beside
 * it, so addData can skip templates that are already present. Each MusicHolder binds the download
 * state and the playing indicator, and wires click handlers. Those handlers reach the adapter's
 * player and listener through the static playerOf and listenerOf accessors. When playback
 * completes, the player calls back into CompletionCallback, which pauses it.
 */
package com.garrilia.story.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.prime.story.android.R;

import com.garrilia.story.bean.Author;
import com.garrilia.story.bean.MusicTemplate;
import com.garrilia.story.utils.VoicePlayer;
import com.garrilia.story.vieka.util.StoryUtil;
import com.garrilia.story.widget.VoicePlayingIcon;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import story.presenter.BuildConfig;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;
public final class MusicTemplateAdapter extends RecyclerView.Adapter {
    public static final Companion Companion = new Companion(null);
    private static final boolean DEBUG = BuildConfig.DEBUG;
    /**
     * Same list object the caller passed in, not a copy, so addData also grows the caller's list.
     */
    private ArrayList<MusicTemplate> musicList;
    /**
     * Single player shared by every row, so only one template plays at a time and its playing
     * position decides which row shows the player frame.
     */
    private final VoicePlayer player;
    private MusicTemplateAdapter.ItemClickListener listener;
    /**
     * Ids of every template in musicList, kept in step with it so duplicate checks in addData cost
     * a set lookup instead of a list scan.
     */
    private final HashSet<Long> templateIds;

    public MusicTemplateAdapter(ArrayList<MusicTemplate> musicList, VoicePlayingIcon icon) {
        this.musicList = musicList;
        VoicePlayer voicePlayer = new VoicePlayer();
        voicePlayer.setVoiceIcon(icon);
        MusicTemplateAdapter.CompletionCallback callback = new MusicTemplateAdapter.CompletionCallback();
        // Registering the completion callback before any play call means a finished clip always
        // ends with stop() pausing the shared player.
        voicePlayer.setOnCompletionListener((Function0) callback);
        this.player = voicePlayer;
        this.templateIds = new HashSet<>();
        // Seeds the id set from the initial list so the first addData already rejects templates
        // shown at construction.
        for (MusicTemplate template : this.musicList) {
            this.templateIds.add(template.getTemplateId());
        }
    }

    // Appends templates whose ids are not in the list yet.
    public final void addData(ArrayList<MusicTemplate> data) {
        // Recorded before appending so the inserted range starts at the old end, e.g. with ids
        // {1,2} shown and data {2,3}, only 3 is added and notifyItemRangeInserted(2, 1) is sent.
        int oldSize = this.musicList.size();
        for (MusicTemplate template : data) {
            if (this.templateIds.contains(template.getTemplateId())) {
                continue;
            }
            // Adding the id as each template is accepted also filters duplicates inside the same
            // incoming batch, not only against earlier data.
            this.templateIds.add(template.getTemplateId());
            this.musicList.add(template);
        }

        int addedCount = this.musicList.size() - oldSize;
        if (addedCount > 0) {
            this.notifyItemRangeInserted(oldSize, addedCount);
        } else {
            // Nothing new was appended, including when data is empty, so the whole list is redrawn
            // instead of sending an empty insert.
            this.notifyDataSetChanged();
        }
    }

    public MusicHolder createMusicHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gp, parent, false);
        return new MusicHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.musicList.size();
    }

    public void bindMusicHolder(MusicHolder holder, int position) {
        Object item = this.musicList.get(position);
        // The position bound here is captured by the click handlers, which stays valid because
        // addData only appends at the end.
        holder.bind((MusicTemplate) item, position);
    }

    public final void refreshItem(int position) {
        // Out-of-range positions such as -1 are ignored rather than passed to notifyItemChanged.
        if (position > -1 && position < this.getItemCount()) {
            this.notifyItemChanged(position);
        }
    }

    public final void playItem(int position, boolean replay) {
        // getOrNull returns null for an index outside the list, so a stale position just does
        // nothing.
        MusicTemplate template = (MusicTemplate) CollectionsKt.getOrNull((List) this.musicList, position);
        if (template == null) {
            return;
        }
        // mask 4: the container argument takes its default value
        VoicePlayer.play(this.player, template.getMusicSavePath(), position, null, replay, 4, null);
    }

    public final void stop() {
        // Pausing rather than releasing keeps the player usable for later plays; release() is the
        // final teardown.
        this.player.pause();
    }

    public final void release() {
        this.player.release();
    }

    public final void setItemClickListener(MusicTemplateAdapter.ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindMusicHolder((MusicTemplateAdapter.MusicHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        return (RecyclerView.ViewHolder) this.createMusicHolder(group, viewType);
    }

    /**
     * Lets the holder's static click handlers reach the private player field.
     */
    public static final VoicePlayer playerOf(MusicTemplateAdapter adapter) {
        return adapter.player;
    }

    public static final MusicTemplateAdapter.ItemClickListener listenerOf(MusicTemplateAdapter adapter) {
        return adapter.listener;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Row view holder; it is an inner class so bind can read the adapter's player for the
     * playing-state check.
     */
    public final class MusicHolder extends RecyclerView.ViewHolder {
        private final View clickView;
        private final TextView tvName;
        private final TextView tvAuthor;
        private final TextView tvDuration;
        private final TextView tvDownUse;
        private final ImageView ivMusicCover;
        private final ProgressBar progressBar;
        private final ImageView ivDownload;
        private final FrameLayout flPlayer;

        public MusicHolder(View itemView) {
            super(itemView);
            this.clickView = itemView.findViewById(R.id.h1);
            this.tvName = (TextView) itemView.findViewById(R.id.ae5);
            this.tvAuthor = (TextView) itemView.findViewById(R.id.ae0);
            this.tvDuration = (TextView) itemView.findViewById(R.id.ae3);
            this.tvDownUse = (TextView) itemView.findViewById(R.id.ae2);
            this.ivMusicCover = (ImageView) itemView.findViewById(R.id.sn);
            // The progress bar id comes from a different R class than the other views.
            this.progressBar = (ProgressBar) itemView.findViewById(com.vieka.dialog.R.id.circle_progress_bar);
            this.ivDownload = (ImageView) itemView.findViewById(R.id.rj);
            this.flPlayer = (FrameLayout) itemView.findViewById(R.id.nf);
        }

        private static final void onItemClicked(MusicTemplate musicTemplate, MusicTemplateAdapter adapter, int position,
                MusicTemplateAdapter.MusicHolder holder, View view) {
            // Status 3 means a download is already running, so taps are ignored until it finishes.
            if (musicTemplate.getStatus() != 3) {
                if (musicTemplate.isDownload()) {
                    // mask 8: the replay flag takes its default value
                    VoicePlayer.play(MusicTemplateAdapter.playerOf(adapter),
                            musicTemplate.getMusicSavePath(), position, holder.flPlayer, false, 8, null);
                } else {
                    // Remembers this row as pending so playback can be tied to it once its file is
                    // ready.
                    MusicTemplateAdapter.playerOf(adapter).setPendingPosition(position);
                    // Writes the downloading state into the model itself so a later rebind of this
                    // row still lands in the status 3 branch and keeps the spinner.
                    musicTemplate.setStatus(3);
                    ImageView ivDownload = holder.ivDownload;
                    if (ivDownload != null) {
                        ivDownload.setVisibility(View.GONE);
                    }

                    ProgressBar progressBar = holder.progressBar;
                    if (progressBar != null) {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    MusicTemplateAdapter.ItemClickListener listener = MusicTemplateAdapter.listenerOf(adapter);
                    if (listener != null) {
                        // The listener receives the template only when it is not downloaded yet;
                        // downloaded templates play directly above instead.
                        listener.onItemClick(musicTemplate, position);
                    }
                }
            }

        }

        /**
         * The use button shares the item-click listener but skips the download and playback
         * handling, and it is also ignored while status is 3.
         */
        private static final void onUseClicked(MusicTemplate musicTemplate, MusicTemplateAdapter adapter, int position, View view) {
            if (musicTemplate.getStatus() != 3) {
                MusicTemplateAdapter.ItemClickListener listener = MusicTemplateAdapter.listenerOf(adapter);
                if (listener != null) {
                    listener.onItemClick(musicTemplate, position);
                }
            }

        }

        public final void bind(MusicTemplate musicTemplate, int position) {
            this.tvName.setText(musicTemplate.getName());
            Author author = musicTemplate.getAut();
            String authorName;
            if (author == null) {
                authorName = null;
            } else {
                // A missing author leaves the author text null rather than skipping the setText
                // call.
                authorName = author.getNm();
            }

            this.tvAuthor.setText(authorName);
            this.tvDuration.setText(StoryUtil.INSTANCE.formatDuration(musicTemplate.getDuration() * 1000000));
            // 1: not downloaded, 2: downloaded, 3: downloading
            int status = musicTemplate.getStatus();
            // Any status other than 1 to 3 falls back to isDownload().
            switch (status) {
                case 1:
                    this.tvDownUse.setVisibility(View.GONE);
                    if (this.ivDownload != null) {
                        this.ivDownload.setVisibility(View.VISIBLE);
                    }

                    if (this.progressBar != null) {
                        this.progressBar.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    this.tvDownUse.setVisibility(View.VISIBLE);
                    if (this.ivDownload != null) {
                        this.ivDownload.setVisibility(View.GONE);
                    }

                    if (this.progressBar != null) {
                        this.progressBar.setVisibility(View.GONE);
                    }
                    break;
                case 3:
                    this.tvDownUse.setVisibility(View.GONE);
                    if (this.ivDownload != null) {
                        this.ivDownload.setVisibility(View.GONE);
                    }

                    if (this.progressBar != null) {
                        this.progressBar.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    if (musicTemplate.isDownload()) {
                        this.tvDownUse.setVisibility(View.VISIBLE);
                        if (this.ivDownload != null) {
                            this.ivDownload.setVisibility(View.GONE);
                        }

                        if (this.progressBar != null) {
                            this.progressBar.setVisibility(View.GONE);
                        }
                    } else {
                        this.tvDownUse.setVisibility(View.GONE);
                        if (this.ivDownload != null) {
                            this.ivDownload.setVisibility(View.VISIBLE);
                        }

                        if (this.progressBar != null) {
                            this.progressBar.setVisibility(View.GONE);
                        }
                    }
            }

            // Only the row whose position matches the player's playing position shows the player
            // frame and has the icon attached; every other row hides it, which clears the frame on
            // a recycled view.
            if (MusicTemplateAdapter.playerOf(MusicTemplateAdapter.this).getPlayingPosition() == position) {
                if (this.flPlayer != null) {
                    this.flPlayer.setVisibility(View.VISIBLE);
                }

                MusicTemplateAdapter.playerOf(MusicTemplateAdapter.this).attachIcon(this.flPlayer);
            } else {
                if (this.flPlayer != null) {
                    this.flPlayer.setVisibility(View.GONE);
                }
            }

            View clickView = this.clickView;
            MusicTemplateAdapter adapter = MusicTemplateAdapter.this;
            MusicTemplateAdapter.MusicHolder holder = this;
            // Listeners are replaced on each bind because holders are recycled, and each lambda
            // captures this bind's template and position.
            clickView.setOnClickListener(view -> onItemClicked(musicTemplate, adapter, position, holder, view));
            TextView tvDownUse = this.tvDownUse;
            MusicTemplateAdapter useAdapter = MusicTemplateAdapter.this;
            tvDownUse.setOnClickListener(view -> onUseClicked(musicTemplate, useAdapter, position, view));
            // Uses the same drawable for the placeholder and the error image.
            ImageLoadUtilsKt.loadImage(this.ivMusicCover, musicTemplate.getStaticUrl(), R.drawable.u7, R.drawable.u7);
        }
    }

    public interface ItemClickListener {
        void onItemClick(MusicTemplate template, int position);
    }

    /**
     * Implements Kotlin's Function0 so it can be handed to the player as a no-argument callback
     * that returns Unit.
     */
    private final class CompletionCallback extends Lambda implements Function0 {
        CompletionCallback() {
            super(0);
        }

        public final void onComplete() {
            MusicTemplateAdapter.this.stop();
        }

        @Override
        public Object invoke() {
            this.onComplete();
            return Unit.INSTANCE;
        }
    }
}
