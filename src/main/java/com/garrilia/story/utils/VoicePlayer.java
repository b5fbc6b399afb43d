/*
 * Plays voice clips for list items through one MediaPlayer, and moves a single VoicePlayingIcon
 * into the FrameLayout of the item being played. play either toggles pause and resume for the
 * current position or prepares a new file; the icon helpers attach the icon and start or stop its
 * animation. playingPosition records the active item, -1 when none. pendingPosition lets play
 * proceed without a container for one chosen position. release ends the player.
 */
package com.garrilia.story.utils;

import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.garrilia.story.widget.VoicePlayingIcon;

import story.presenter.BuildConfig;
import kotlin.jvm.internal.DefaultConstructorMarker;
import story.presenter.DensityUtils;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

// 统一管理语音播放、播放图标展示与释放逻辑。
public final class VoicePlayer {
    public static final VoicePlayer.Companion Companion = new Companion((DefaultConstructorMarker)null);
    private static final boolean DEBUG;
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private VoicePlayingIcon voiceIcon;
    /**
     * Last container the icon was attached to; pause needs it before it will stop the icon
     * animation.
     */
    private FrameLayout container;
    private Function0<Unit> onCompletionListener;
    /**
     * Position allowed to play with a null container; -1 means none has been set.
     */
    private int pendingPosition = -1;
    private int playingPosition = -1;
    private boolean prepared;

    public final void setPendingPosition(int position) {
        this.pendingPosition = position;
    }

    public final int getPlayingPosition() {
        return this.playingPosition;
    }

    public final void setVoiceIcon(VoicePlayingIcon icon) {
        this.voiceIcon = icon;
    }

    public final void setOnCompletionListener(Function0<Unit> listener) {
        this.onCompletionListener = listener;
    }

    public final Function0<Unit> getOnCompletionListener() {
        return this.onCompletionListener;
    }

    /**
     * Default-argument form: bit 4 passes a null container and bit 8 passes valid as true; marker
     * is not read.
     */
    public static boolean play(VoicePlayer player, String path, int position, FrameLayout container, boolean valid, int mask, Object marker){
        if((mask & 4) != 0) container = null;
        if((mask & 8) != 0) valid = true;
        return player.play(path, position, container, valid);
    }

    /**
     * Returns true when playback was started, resumed or paused for this position, and false when
     * the call was refused or preparing failed.
     */
    public final boolean play(String voicePath, int position, FrameLayout container, boolean valid) {
        if(!valid){
            this.playingPosition = -1;
            return false;
        }
        if(voicePath == null){
            return false;
        }
        // A null container is only accepted for the pending position; for example, pending 3 lets
        // play(path, 3, null, true) through but refuses position 4.
        if(container == null && this.pendingPosition != position){
            return false;
        }
        // Calling again with the playing position toggles it: pause if playing, otherwise resume
        // from where it stopped.
        if(this.playingPosition == position){
            if(this.mediaPlayer.isPlaying()){
                this.mediaPlayer.pause();
                this.showPausedIcon(container);
            } else {
                this.mediaPlayer.start();
                this.attachPlayingIcon(container);
            }
        } else {
            // Switching to another position stops and resets the player before loading the new
            // file, so only one clip plays at a time.
            this.prepare(voicePath);
            if(!this.prepared){
                this.showPausedIcon(container);
                this.playingPosition = -1;
                return false;
            }
            this.mediaPlayer.start();
            this.attachPlayingIcon(container);
        }
        this.playingPosition = position;
        return true;
    }

    /**
     * Moves the icon into container and shows it animating or still to match the player's current
     * state.
     */
    public final void attachIcon(FrameLayout container) {
        if(container == null){
            return;
        }
        VoicePlayingIcon icon = this.voiceIcon;
        if(icon == null){
            return;
        }
        this.container = container;
        // 先把图标从原来的父容器中移除
        ViewParent vParent = icon.getParent();
        View view = null;
        // Hiding and emptying the old parent frees the icon for addView, which fails for a view
        // that still has a parent; any other children of that parent are removed too.
        if(vParent instanceof FrameLayout){
            view = (View) vParent;
        }
        if(view != null){
            view.setVisibility(View.GONE);
            ((FrameLayout) view).removeAllViews();
        }
        // An 18dp square icon, centered.
        int size = (int) DensityUtils.dpToPx((float) 18, container.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.gravity = Gravity.CENTER;
        container.setVisibility(View.VISIBLE);
        container.removeAllViews();
        container.addView((View) icon, (ViewGroup.LayoutParams) params);
        if(this.mediaPlayer.isPlaying()){
            icon.startPlaying();
        } else {
            icon.stopPlaying();
        }

    }

    /**
     * Does the same re-parenting as attachIcon but always starts the animation; with no icon set,
     * the container is still remembered for pause.
     */
    private final void attachPlayingIcon(FrameLayout container) {
        VoicePlayingIcon icon;
        if (container == null) {
            return;
        }
        this.container = container;
        icon = this.voiceIcon;
        if (icon == null){
            return;
        }
        ViewParent vParent = icon.getParent();
        View view = null;
        if (vParent instanceof FrameLayout){
            view = (View) vParent;
        }
        if(view != null){
            view.setVisibility(View.GONE);
            ((FrameLayout) view).removeAllViews();
        }
        int size = (int) DensityUtils.dpToPx((float) 18, container.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.gravity = Gravity.CENTER;
        container.removeAllViews();
        container.setVisibility(View.VISIBLE);
        container.addView((View) icon, (ViewGroup.LayoutParams) params);
        icon.startPlaying();
    }

    private final void showPausedIcon(FrameLayout container) {
        VoicePlayingIcon icon = this.voiceIcon;
        if(icon != null){
            icon.stopPlaying();
        }
    }

    /**
     * prepare() loads synchronously on the calling thread; any failure, including a bad path,
     * leaves prepared false, so play reports failure.
     */
    private final void prepare(String voicePath) {
        this.prepared = false;
        try {
            if(this.mediaPlayer.isPlaying()){
                this.mediaPlayer.stop();
            }
            this.mediaPlayer.reset();
            this.mediaPlayer.setDataSource(voicePath);
            this.mediaPlayer.prepare();
            this.prepared = true;
            VoicePlayer owner = this;
            // The listener reads onCompletionListener when a clip finishes, so a listener set
            // after play still takes effect.
            this.mediaPlayer.setOnCompletionListener(mp -> {
                Function0 onCompletionListener = owner.getOnCompletionListener();
                if (onCompletionListener != null) {
                    onCompletionListener.invoke();
                }
            });

        } catch (Exception e) {
        }
    }

    public final void pause() {
        try {
            if(this.mediaPlayer.isPlaying()){
                this.mediaPlayer.pause();
            }
            FrameLayout container = this.container;
            if(container == null){
                return;
            }
            this.showPausedIcon(container);
        } catch (Exception e) {
        }
    }

    /**
     * After release the MediaPlayer can't be used again, so play must not be called on this
     * instance afterwards.
     */
    public final void release() {
        try {
            // Errors from stop are ignored.
            this.mediaPlayer.stop();
        } catch (Exception e) {
        } finally {
            this.mediaPlayer.release();
        }
    }


    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    static {
        DEBUG = BuildConfig.DEBUG;
    }
}
