/*
 * Shows cursor rows of media items as tiles with a duration and a thumbnail, and plays the tapped
 * file through one VoicePlayer that all tiles share. bindHolder turns the current cursor row into
 * an Item. MusicHolder.bind shows the overlay only on the tile whose position equals the player's
 * playing position, and attaches the player's icon there. A tap resolves the Item's uri to a file
 * path and checks that the file exists. When checkAudio is set, it also asks NvsStreamingContext
 * whether the file has an audio stream. It then starts playback and reports the choice through
 * onItemSelected. Owners call stopPlayback to pause the player or releasePlayer to free it.
 */
package com.garrilia.story.album.adapter;

import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import cn.prime.story.android.R;

import com.bumptech.glide.Glide;
import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsStreamingContext;
import com.garrilia.story.album.loader.Item;
import com.garrilia.story.album.loader.RecyclerViewCursorAdapter;
import com.garrilia.story.utils.VoicePlayer;
import com.garrilia.story.widget.VoicePlayingIcon;

import java.io.File;

import story.presenter.MediaPathResolver;
import story.presenter.ToastUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function5;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MusicVideoAdapter extends RecyclerViewCursorAdapter {
   /**
    * This one player is shared by every holder, and bind compares its playing position against
    * each tile's position.
    */
   private  VoicePlayer player;
    private final boolean checkAudio;
    /**
     * The callback receives the resolved file path, the uri path, the duration, the display name
     * and the adapter position, in that order.
     */
    private Function5<? super String, ? super String, ? super Long, ? super String, ? super Integer, Unit> onItemSelected;

    public MusicVideoAdapter() {
        // A mask of 3 sets both bits, so this constructor gets no icon and no audio check.
        this(null, false, 3, null);
    }

    // Each set bit of mask picks the default value: 1 for the icon, 2 for the audio check.
    public MusicVideoAdapter(VoicePlayingIcon voiceIcon, boolean checkAudio, int mask, DefaultConstructorMarker marker) {
        // For example, a mask of 2 keeps the given icon but forces checkAudio to false.
        this((mask & 1) != 0 ? null : voiceIcon, (mask & 2) != 0 ? false : checkAudio);
    }

    public MusicVideoAdapter(VoicePlayingIcon voiceIcon, boolean checkAudio) {
        super(null);
        this.checkAudio = checkAudio;
        final  VoicePlayer voicePlayer = new VoicePlayer();
        voicePlayer.setVoiceIcon(voiceIcon);
        // On completion the player is paused rather than released, so the same player can serve
        // the next tap.
        voicePlayer.setOnCompletionListener(new Function0() {
            @Override
            public Object invoke() {
                voicePlayer.pause();
                return Unit.INSTANCE;
            }
        });
        this.player =voicePlayer;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor, int i) {
       // The cast holds because createHolder builds every holder and getItemViewType returns a
       // single type, 0.
       bindHolder((MusicHolder)holder, cursor, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    public final boolean getCheckAudio() {
        return this.checkAudio;
    }

    public final void setOnItemSelected(Function5<? super String, ? super String, ? super Long, ? super String, ? super Integer, Unit> function5) {
        this.onItemSelected = function5;
    }

    public final Function5<String, String, Long, String, Integer, Unit> getOnItemSelected() {
        return (Function5<String, String, Long, String, Integer, Unit>) this.onItemSelected;
    }

    public MusicHolder createHolder(ViewGroup viewGroup, int i) {
        View inflate  = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.i6, viewGroup, false);
        return new MusicHolder(inflate);
    }

    protected void bindHolder(MusicHolder musicHolder, Cursor cursor, int i) {
        // Reads whatever row the cursor is positioned on when this method is called.
        Item fromCursor = Item.fromCursor(cursor);
        if (musicHolder != null) {
            VoicePlayer voicePlayer = this.player;
            // The holder's adapter position, not i, is what bind compares with the player's
            // playing position and what a click passes on.
            musicHolder.bind(voicePlayer, fromCursor, musicHolder.getAdapterPosition());
        }
    }

    @Override
    protected int getItemViewType(int i, Cursor cursor) {
        return 0;
    }

    public final void stopPlayback() {
        this.player.pause();
    }

    public final void releasePlayer() {
        this.player.release();
    }

    public final class MusicHolder extends RecyclerView.ViewHolder {
        private final View clickTarget;
        private  final TextView durationText;
        private  final ImageView thumbnail;
        private  final FrameLayout selectedOverlay;

        public MusicHolder(View view) {
            super(view);

            this.clickTarget = view.findViewById(R.id.h5);
            this.durationText = (TextView) view.findViewById(R.id.ae5);
            this.thumbnail = (ImageView) view.findViewById(R.id.sn);
            this.selectedOverlay = (FrameLayout) view.findViewById(R.id.nf);
        }

        public final void bind(VoicePlayer voicePlayer, final Item item, final int i) {
         TextView  textView = this.durationText;
            // The duration is in milliseconds and formatElapsedTime takes seconds. For example,
            // 75000 ms becomes 75 s, which is shown as "01:15".
            textView.setText((CharSequence) DateUtils.formatElapsedTime(item.duration / 1000));
            Glide.with(this.itemView.getContext()).load(item.getUri()).into((ImageView) this.thumbnail);


            // Holders are recycled, so the overlay is set explicitly on both branches. Otherwise a
            // tile could keep the overlay from a row it showed earlier.
            if (voicePlayer.getPlayingPosition() == i) {
                FrameLayout frameLayout = this.selectedOverlay;
                if (frameLayout != null) {
                    frameLayout.setVisibility(View.VISIBLE);
                }
                MusicVideoAdapter.this.player.attachIcon(this.selectedOverlay);
            } else {
                FrameLayout frameLayout2 = this.selectedOverlay;
                if (frameLayout2 != null) {
                    frameLayout2.setVisibility(View.GONE);
                }
            }
           final  MusicVideoAdapter this$0 = MusicVideoAdapter.this;
          final   MusicHolder musicHolder = this;
            // The listener is replaced on every bind so that the click captures this bind's item
            // and position.
            this.clickTarget.setOnClickListener(view2 -> {
               itemClick(musicHolder, item, this$0, i, view2);
            });
        }


        private static final void itemClick(MusicHolder musicHolder, Item item, MusicVideoAdapter musicVideoAdapter, int position, View view) {
            String filePath = MediaPathResolver.resolve(musicHolder.itemView.getContext(), item.getUri());
            // A null path ends the click with no feedback. An empty path or a missing file shows a
            // toast instead.
            if (filePath == null) {
                return;
            }
            if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
                ToastUtils.showToast(musicHolder.itemView.getContext(), R.string.a1k, Toast.LENGTH_SHORT);
            } else {
                boolean canPlay = true;
                // The audio check runs only for adapters built with checkAudio true. A file with
                // no audio stream gets a toast, and both playback and the callback are skipped.
                if (musicVideoAdapter.getCheckAudio()) {
                    canPlay = musicHolder.hasAudioStream(filePath);
                    if (!canPlay) {
                        ToastUtils.showToast(musicHolder.itemView.getContext(), R.string.a1d, Toast.LENGTH_SHORT);
                    }
                }
                if (canPlay) {
                    // The overlay and position are handed to the player, so a later bind can match
                    // getPlayingPosition and move the overlay and icon to this tile.
                    VoicePlayer.play(musicVideoAdapter.player, filePath, position, musicHolder.selectedOverlay, false, 8, null);
                    String path = item.getUri().getPath();
                    Function5<String, String, Long, String, Integer, Unit> onItemSelected = musicVideoAdapter.getOnItemSelected();
                    if (onItemSelected != null) {
                        // A null display name is reported as "Unknown". The duration is passed in
                        // its original milliseconds.
                        onItemSelected.invoke(filePath, path, Long.valueOf(item.duration), item.displayName == null ? "Unknown" : item.displayName, Integer.valueOf(position));
                    }
                }
            }
        }

        /**
         * When the SDK returns no file info, the file is treated as having no audio.
         */
        private final boolean hasAudioStream(String filePath) {
            NvsAVFileInfo aVFileInfo = NvsStreamingContext.getInstance().getAVFileInfo(filePath);
            if (aVFileInfo == null) {
                return false;
            }
            return aVFileInfo.getAudioStreamCount() > 0;
        }
    }
}
