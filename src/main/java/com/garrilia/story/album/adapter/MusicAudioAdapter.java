/*
 * Lists audio rows read from a cursor, turning each row into an Item and binding its title,
 * duration and a playing indicator. One VoicePlayer is shared by all rows. Tapping a row resolves
 * the item's URI to a file path and plays it if the file exists, and the player's playing position
 * decides which row shows the playing icon on rebind. The select button passes the resolved path,
 * URI path, duration, title and position to the onAudioSelected callback.
 */
package com.garrilia.story.album.adapter;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import cn.prime.story.android.R;

import com.garrilia.story.album.loader.Item;
import com.garrilia.story.album.loader.RecyclerViewCursorAdapter;
import com.garrilia.story.utils.VoicePlayer;
import com.garrilia.story.vieka.util.StoryUtil;
import com.garrilia.story.widget.VoicePlayingIcon;

import java.io.File;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function5;
import story.presenter.MediaPathResolver;
import story.presenter.ToastUtils;
import kotlin.Unit;

public final class MusicAudioAdapter extends RecyclerViewCursorAdapter {
    private VoicePlayer audioPlayer;

    /**
     * Takes the file path, URI path, duration, title and position, in that order; when it is null,
     * taps on the select button do nothing.
     */
    private Function5<? super String, ? super String, ? super Long, ? super String, ? super Integer, Unit> onAudioSelected;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor, int position) {
        bindItem((MusicHolder) holder, cursor, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMusicHolder(parent, viewType);
    }

    public MusicAudioAdapter(VoicePlayingIcon icon) {
        super(null);
        VoicePlayer player = new VoicePlayer();
        player.setVoiceIcon(icon);
        // The completion handler pauses the same player instance that the adapter keeps in
        // audioPlayer.
        player.setOnCompletionListener(new Function0<Unit>() {
            @Override public Unit invoke() {
                player.pause();
                return Unit.INSTANCE;
            }
        });

        this.audioPlayer = player;
    }

    public MusicAudioAdapter() {
        this(null);
    }

    @SuppressWarnings("unchecked")
    public final Function5<String, String, Long, String, Integer, Unit> getOnAudioSelected() {
        // The cast narrows the stored wildcard type so the callback can be invoked with concrete
        // arguments; it is unchecked.
        return (Function5<String, String, Long, String, Integer, Unit>) onAudioSelected;
    }

    public final void setOnAudioSelected(Function5<? super String, ? super String, ? super Long, ? super String, ? super Integer, Unit> onAudioSelected) {
        this.onAudioSelected = onAudioSelected;
    }

    public MusicHolder createMusicHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fh, parent, false);
        return new MusicHolder(view);
    }

    protected void bindItem(MusicAudioAdapter.MusicHolder holder, Cursor cursor, int position) {
        // A fresh Item is read from the cursor row on every bind, and the holder's adapter
        // position, not the bind position, is passed on.
        Item item = Item.fromCursor(cursor);
        if(holder != null){
            holder.bind(audioPlayer, item, holder.getAdapterPosition());
        }
    }

    public final void pauseAudio() {
        this.audioPlayer.pause();
    }

    public final void resumeAudio() {
        this.audioPlayer.release();
    }

    @Override
    protected int getItemViewType(int position, Cursor cursor) {
        // Every row uses the same view type, so every holder is a MusicHolder, which the cast in
        // onBindViewHolder relies on.
        return 0;
    }

    public final class MusicHolder extends RecyclerView.ViewHolder {
        private final View itemContainer;
        private final TextView titleText;
        private final ImageView coverImage;
        private final FrameLayout playingIconContainer;
        private final TextView selectButton;
        private final TextView durationText;

        public MusicHolder(View itemView) {
            super(itemView);
            itemContainer = itemView.findViewById(R.id.h1);
            titleText = ((TextView) itemView.findViewById(R.id.ae5));
            coverImage = ((ImageView) itemView.findViewById(R.id.sn));
            playingIconContainer = ((FrameLayout) itemView.findViewById(R.id.nf));
            selectButton = ((TextView) itemView.findViewById(R.id.ae2));
            durationText = ((TextView) itemView.findViewById(R.id.ae3));
        }

        public final void bind(VoicePlayer m, Item item, int position) {
            titleText.setText(item.displayName);
            // duration is multiplied by 1000 before formatting; for example, 95 becomes 95000.
            durationText.setText(StoryUtil.INSTANCE.formatDuration(item.duration * 1000));
            coverImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            // Only the row whose position matches the player's playing position shows the icon
            // container and hands it to attachIcon. Other rows hide it, which matters because
            // holders are recycled.
            if (m.getPlayingPosition() == position) {
                if (playingIconContainer != null) {
                    playingIconContainer.setVisibility(View.VISIBLE);
                }

                audioPlayer.attachIcon(playingIconContainer);
            } else {
                if (playingIconContainer != null) {
                    playingIconContainer.setVisibility(View.GONE);
                }

            }

            itemContainer.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    // A null path stops silently; an empty path or a file that does not exist
                    // shows tip a1k instead of playing.
                    String mediaPath = MediaPathResolver.resolve(itemView.getContext(), item.getUri());
                    if(null == mediaPath){
                        return;
                    }
                    File mediaFile = new File(mediaPath);
                    if(!TextUtils.isEmpty(mediaPath) && mediaFile.exists()){
                        //play
                        audioPlayer.play(mediaPath, position, playingIconContainer, false);

                    }else{
                        ToastUtils.showToast(itemView.getContext(), R.string.a1k, Toast.LENGTH_SHORT);
                        return;
                    }
                }
            });

            selectButton.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view) {

                    // Selecting also needs a resolvable path; a null result sends nothing to the
                    // callback.
                    String mediaPath = MediaPathResolver.resolve(itemView.getContext(), item.getUri());
                    if(null == mediaPath){
                        return;
                    }
                    // The raw URI path is sent as a separate argument from the resolved file path.
                    String path = item.getUri().getPath();
                    Function5<String, String, Long, String, Integer, Unit> lis = getOnAudioSelected();
                    if(lis != null){//filePath, path, duration, title, position
                        // A missing display name is sent as "Unknown".
                        lis.invoke(mediaPath, path, item.duration, item.displayName == null ? "Unknown" : item.displayName, position);
                    }
                }
            });
        }
    }

}
