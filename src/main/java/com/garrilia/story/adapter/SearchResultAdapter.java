/*
 * Feeds a staggered two-column grid of story results in which each row's view type comes from its
 * Story id. Ordinary items become template cards with a rounded cover image and an optional muted,
 * looping video preview, while two kinds of negative id produce full-width state rows or title
 * rows. The adapter keeps the caller's story list together with a set of seen ids and a list of
 * positive-id stories, and the constructor, appendStories and clearStories keep all three in step.
 * Template cards implement Toro's player contract, so the Toro container decides when each preview
 * is initialized, played, paused and released, using one lazily built player config. Cover clicks
 * and state-row retries go to the listener and retry action set from outside.
 */
package com.garrilia.story.adapter;

import android.content.Context;
import im.ene.toro.ToroPlayer;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.prime.story.android.R;

import com.google.android.exoplayer2.ui.PlayerView;
import com.garrilia.story.bean.Story;
import com.garrilia.story.vieka.util.StoryUtil;
import com.garrilia.story.widget.ExceptionLayout;

import im.ene.toro.media.PlaybackInfo;
import im.ene.toro.widget.Container;

import java.util.ArrayList;
import java.util.HashSet;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import story.presenter.BuildConfig;
import story.presenter.PreloadManager;
import story.presenter.ScreenUtil;

public final class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final Companion Companion = new Companion();

    private final Context context;

    /**
     * The caller's list itself, not a copy: getStories hands the same instance back, and changes
     * made to it outside the adapter reach getItemCount without any notify call.
     */
    private ArrayList<Story> stories;
    /**
     * Not used for layout or playback here; it is only passed through to
     * OnItemClickListener.onItemClick.
     */
    private final boolean autoPlay;
    /**
     * Built on the first getPlayerConfig call, then reused by every TemplateViewHolder of this
     * adapter.
     */
    private final Lazy playerConfigLazy;
    private final float cornerRadius;
    /**
     * One provider is shared by all covers and player views. It reads each view's current width
     * and height, so the rounded clip follows any size that bindItem sets.
     */
    private final ViewOutlineProvider outlineProvider;

    // 去重用：记录已添加过的 id
    private final HashSet<Long> seenIds;

    // id > 0 的真实素材
    private final ArrayList<Story> playableStories;

    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * Forces the lazy value, so the first call builds a looping media-source config backed by the
     * PreloadManager cache.
     */
    public final im.ene.toro.exoplayer.Config getPlayerConfig() {
        Object value = this.playerConfigLazy.getValue();
        return (im.ene.toro.exoplayer.Config) value;
    }

    /**
     * Read only when a no-data row is bound. Rows bound before a new action is set keep the old
     * one until they are rebound.
     */
    private Function0<Unit> retryAction;
    private OnItemClickListener clickListener;
    /**
     * Each grid column's width in pixels. For example, with a 1080 px screen and dpToPx(36)
     * returning 108, this is (1080 - 108) / 2 = 486.
     */
    private final int columnWidth;

    public SearchResultAdapter(Context context, ArrayList<Story> stories, boolean autoPlay) {
        super();
        this.context = context;
        this.stories = stories;
        this.autoPlay = autoPlay;
        this.playerConfigLazy = LazyKt.lazy(new Function0<im.ene.toro.exoplayer.Config>() {
            @Override
            public im.ene.toro.exoplayer.Config invoke() {
                return createConfig();
            }

            private final im.ene.toro.exoplayer.Config createConfig() {
                return new im.ene.toro.exoplayer.Config.Builder(context)
                        .setMediaSourceBuilder(im.ene.toro.exoplayer.MediaSourceBuilder.LOOPING)
                        .setCache(PreloadManager.getCache(context))
                        .build();
            }
        });
        this.cornerRadius = ScreenUtil.dpToPx(10.0f);
        this.outlineProvider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), SearchResultAdapter.this.cornerRadius);
            }
        };
        this.seenIds = new HashSet<>();
        this.playableStories = new ArrayList<>();
        // The initial list is not de-duplicated itself. Its ids only go into seenIds, so later
        // appends skip them. Ids of 0 or below never enter playableStories.
        for (Story item : stories) {
            seenIds.add(item.getId());
            if (item.getId() > 0) {
                playableStories.add(item);
            }
        }
        this.columnWidth = (ScreenUtil.getScreenWidth() - ScreenUtil.dpToPx(36.0f)) / 2;
    }

    public final void setRetryAction(Function0<Unit> retryAction) {
        this.retryAction = retryAction;
    }

    public final void setClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public final OnItemClickListener getClickListener() {
        return this.clickListener;
    }

    public final void appendStories(ArrayList<Story> data) {
        // Records the old size because new rows are always added at the end; it is the start index
        // for the insert notification.
        int beforeSize = this.stories.size();
        for (Story item : data) {
            // 跳过已添加过的 id
            if (seenIds.contains(item.getId())) continue;
            // Adding the id inside the loop also drops duplicates within the same batch. For
            // example, a batch with ids 7, 7 and 9 inserts only 7 and 9.
            seenIds.add(item.getId());
            this.stories.add(item);
            if (item.getId() > 0) {
                this.playableStories.add(item);
            }
        }
        int inserted = this.stories.size() - beforeSize;
        if (inserted > 0) {
            notifyItemRangeInserted(beforeSize, inserted);
            return;
        }
        // 没有新增项时，刷新最后两项
        notifyItemRangeChanged(Math.max(0, getItemCount() - 2), Math.min(2, getItemCount()));
    }

    public final ArrayList<Story> getStories() {
        return this.stories;
    }

    public final ArrayList<Story> getPlayableStories() {
        return playableStories;
    }

    /**
     * All three collections are emptied together so that seenIds does not block the same ids from
     * coming back later.
     */
    public final void clearStories() {
        stories.clear();
        seenIds.clear();
        playableStories.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return resolveViewType(position);
    }

    /**
     * Worked cases: id -100000 gives type 3 (no-data row), -100001 or lower gives type 4 (title
     * row), and any other id gives type 1, including 0 and ids from -99999 to -1.
     */
    private int resolveViewType(int position) {
        Story itemData = CollectionsKt.getOrNull(stories, position);
        // When CollectionsKt.a gives no item for the position, the row falls back to a template card.
        if (itemData == null) return 1;
        long itemId = itemData.getId();
        return itemId == -100000L ? 3 : (itemId < -100000L ? 4 : 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 3 or 4 gets a template card, so unknown types still render as cards.
        if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ar, parent, false);
            return new NoDataViewHolder(view);
        } else if (viewType == 4) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.as, parent, false);
            return new TitleViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ao, parent, false);
            return new TemplateViewHolder(view);
        }
    }

    @Override
    public int getItemCount() {
        return stories.size();
    }

    public final int getAvailableHeight() {
        return ScreenUtil.getScreenHeight() - ScreenUtil.getNavigationBarHeight();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Title rows have nothing to bind. For template and state rows a missing item leaves the
        // holder as it was last bound.
        if (holder instanceof TemplateViewHolder) {
            Story item = CollectionsKt.getOrNull(stories, position);
            if (item == null) return;
            ((TemplateViewHolder) holder).bindItem(item, position);
        } else if (holder instanceof TitleViewHolder) {
        } else if (holder instanceof NoDataViewHolder) {
            Story item = CollectionsKt.getOrNull(stories, position);
            if (item == null) return;
            ((NoDataViewHolder) holder).bindState(item, retryAction);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The no-data and title rows are marked full-span so that, in a
        // StaggeredGridLayoutManager, they cover both columns instead of one. Other layout
        // managers are left alone.
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        if (layoutParams != null && (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) && (getItemViewType(holder.getLayoutPosition()) == 2 || getItemViewType(holder.getLayoutPosition()) == 4 || getItemViewType(holder.getLayoutPosition()) == 3)) {
            StaggeredGridLayoutManager.LayoutParams staggeredParams = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
            staggeredParams.setFullSpan(true);
        }
    }

    /**
     * Paid items (isPayed == 1) always show the TRY badge, whatever their iconStatus. Otherwise
     * iconStatus 1 shows HOT, 2 shows NEW, and any other value hides the badge.
     */
    private final void bindBadge(TemplateViewHolder holder, Story itemData) {
        // A right-to-left layout selects the mirrored badge backgrounds.
        boolean isRtl =
                this.context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        holder.getProMark().setVisibility(View.VISIBLE);
        if (itemData.isPayed() == 1) {
            holder.getProMark().setText("TRY");
            // -1 is the ARGB int for opaque white. NEW uses -16777216, which is opaque black.
            holder.getProMark().setTextColor(-1);
            holder.getProMark().setBackgroundResource(isRtl ? R.drawable.cd : R.drawable.cc);
        } else {
            switch (itemData.getIconStatus()) {
                case 1:
                    holder.getProMark().setText("HOT");
                    holder.getProMark().setTextColor(-1);
                    holder.getProMark().setBackgroundResource(isRtl ? R.drawable.c_ : R.drawable.c9);
                    break;
                case 2:
                    holder.getProMark().setText("NEW");
                    holder.getProMark().setTextColor(-16777216);
                    holder.getProMark().setBackgroundResource(isRtl ? R.drawable.cb : R.drawable.ca);
                    break;
                default:
                    holder.getProMark().setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Its lifecycle is bindItem, which sets or clears mediaUri, then Toro's initialize, which
     * creates the ExoPlayerViewHelper, then play or pause, then release. Release drops the helper,
     * so the next initialize builds a fresh one for the current uri.
     */
    public final class TemplateViewHolder extends RecyclerView.ViewHolder implements ToroPlayer {
        private final View rootView;
        private final ImageView coverImage;
        private final PlayerView playerView;
        private final TextView seeText;
        private final TextView titleText;
        private final TextView hintText;
        private final TextView proMark;
        private Uri mediaUri;
        /**
         * Null until initialize runs with a non-null mediaUri, and null again after release. Every
         * playback call checks for null first.
         */
        private im.ene.toro.exoplayer.ExoPlayerViewHelper player;
        /**
         * Created once per holder and kept across releases, so it is attached again to each new
         * player helper.
         */
        private im.ene.toro.ToroPlayer.EventListener playbackListener;

        public TemplateViewHolder(View view) {
            super(view);
            this.rootView = view;
            View coverView = view.findViewById(R.id.x7);
            this.coverImage = (ImageView) coverView;
            View hintView = this.rootView.findViewById(R.id.xn);
            this.hintText = (TextView) hintView;
            View markView = this.rootView.findViewById(R.id.x3);
            this.proMark = (TextView) markView;
            View foundPlayerView = this.itemView.findViewById(R.id.a1u);
            this.playerView = (PlayerView) foundPlayerView;
            View seeView = this.itemView.findViewById(R.id.xv);
            this.seeText = (TextView) seeView;
            View titleView = this.itemView.findViewById(R.id.xz);
            this.titleText = (TextView) titleView;
            this.coverImage.setOutlineProvider(SearchResultAdapter.this.outlineProvider);
            this.coverImage.setClipToOutline(true);
            this.playerView.setOutlineProvider(SearchResultAdapter.this.outlineProvider);
            this.playerView.setClipToOutline(true);
        }

        public final View getRootView() {
            return this.rootView;
        }

        public final TextView getProMark() {
            return this.proMark;
        }

        public final im.ene.toro.exoplayer.ExoPlayerViewHelper getPlayer() {
            return this.player;
        }

        @Override
        public boolean isPlaying() {
            im.ene.toro.exoplayer.ExoPlayerViewHelper current = this.player;
            return current == null ? false : current.isPlaying();
        }

        /**
         * A null uri leaves the previous mediaUri and the view state untouched. The player view
         * becomes visible but stays transparent until the playback listener set in initialize() sets
         * alpha to 1.
         */
        public final void setMediaUri(Uri uri) {
            if (uri != null) {
                this.mediaUri = uri;
                this.playerView.setVisibility(View.VISIBLE);
                this.playerView.setAlpha(0.0f);
            }
        }

        @Override
        public PlayerView getPlayerView() {
            return this.playerView;
        }

        /**
         * Never returns null: without a player, or before the player has any info, a new default
         * PlaybackInfo is returned.
         */
        @Override
        public PlaybackInfo getCurrentPlaybackInfo() {
            im.ene.toro.exoplayer.ExoPlayerViewHelper current =
                    this.player;
            PlaybackInfo info = current == null ? null : current.getLatestPlaybackInfo();
            return info == null ? new PlaybackInfo() : info;
        }

        @Override
        public void pause() {
            im.ene.toro.exoplayer.ExoPlayerViewHelper current =
                    this.player;
            if (current != null) {
                current.pause();
            }
        }

        @Override
        public void play() {
            im.ene.toro.exoplayer.ExoPlayerViewHelper current =
                    this.player;
            if (current != null) {
                current.play();
            }
        }

        @Override
        public void release() {
            // Alpha goes back to 0 so the stale last frame stays hidden until the next first frame
            // arrives.
            im.ene.toro.exoplayer.ExoPlayerViewHelper current =
                    this.player;
            if (current != null) {
                current.release();
            }
            this.player = null;
            this.playerView.setAlpha(0.0f);
        }

        @Override
        public void initialize(Container container, PlaybackInfo playbackInfo) {
            // Without a media uri no helper is created, so the following steps do nothing and the
            // card shows only its cover.
            if (this.player == null) {
                this.player = this.mediaUri == null ? null : new im.ene.toro.exoplayer.ExoPlayerViewHelper(this, this.mediaUri, null, SearchResultAdapter.this.getPlayerConfig());
            }
            im.ene.toro.exoplayer.ExoPlayerViewHelper current = this.player;
            if (current != null) {
                current.initialize(container, playbackInfo);
            }
            if (this.playbackListener == null) {
                this.playbackListener = new im.ene.toro.ToroPlayer.EventListener() {
                    @Override
                    public void onFirstFrameRendered() {
                        im.ene.toro.exoplayer.ExoPlayerViewHelper current =
                                TemplateViewHolder.this.getPlayer();
                        if (current != null) {
                            current.setVolume(0.0f);
                        }
                        TemplateViewHolder.this.getPlayerView().setAlpha(1.0f);
                    }

                    @Override
                    public void onBuffering() {
                    }

                    @Override
                    public void onPlaying() {
                    }

                    @Override
                    public void onPaused() {
                    }

                    @Override
                    public void onCompleted() {
                    }
                };
            }
            im.ene.toro.ToroPlayer.EventListener listener = this.playbackListener;
            if (listener != null) {
                im.ene.toro.exoplayer.ExoPlayerViewHelper player2 = getPlayer();
                if (player2 != null) {
                    player2.addPlayerEventListener(listener);
                }
            }
        }

        @Override
        public boolean wantsToPlay() {
            // Returns true only when ToroUtil.visibleAreaOffset gives at least 0.5 for this item in its
            // parent.
            return im.ene.toro.ToroUtil.visibleAreaOffset(this, this.itemView.getParent()) >= 0.5d;
        }

        @Override
        public int getPlayerOrder() {
            // Toro uses this order to rank players. The adapter position means cards nearer the
            // top rank first.
            return getAdapterPosition();
        }

        /**
         * For example, with columnWidth 486 and a ratio of 0 or below, the fallback 0.56 gives an
         * itemHeight of (int) (486 / 0.56) = 867. The cover and the player view both get 486 x 867
         * so the video lies exactly over the cover.
         */
        public final void bindItem(Story itemData, int position) {
            float ratio;
            String coverUrl;
            if (itemData.getRatio() > 0.0f) {
                ratio = itemData.getRatio();
            } else {
                ratio = 0.56f;
            }
            int columnWidth = SearchResultAdapter.this.columnWidth;
            int itemHeight = (int) (SearchResultAdapter.this.columnWidth / ratio);
            ViewGroup.LayoutParams layoutParams = this.coverImage.getLayoutParams();
            layoutParams.width = columnWidth;
            layoutParams.height = itemHeight;
            this.coverImage.setLayoutParams(layoutParams);
            ViewGroup.LayoutParams playerParams = this.playerView.getLayoutParams();
            playerParams.width = columnWidth;
            playerParams.height = itemHeight;
            this.playerView.setLayoutParams(playerParams);
            if (BuildConfig.DEBUG) {
                StringBuilder message = new StringBuilder().append(itemData.getName()).append(", isPayed: ").append(itemData.isPayed() == 1).append(", payType: ").append(itemData.getPayType());
                Log.d("TemplateFeedAdapter", message.toString());
            }
            // Hidden first so that a recycled holder does not keep the previous item's play count
            // when formatPlayCount returns null.
            this.seeText.setVisibility(View.GONE);
            String formatPlayCount = StoryUtil.INSTANCE.formatPlayCount(itemData.getExecuteCount());
            if (formatPlayCount != null) {
                this.seeText.setVisibility(View.VISIBLE);
                this.seeText.setText(formatPlayCount);
            }
            this.titleText.setText(itemData.getName());
            SearchResultAdapter.this.bindBadge(this, itemData);
            // The hint stays visible until Glide delivers the cover and onResourceReady hides it.
            // A failed load leaves it showing.
            this.hintText.setVisibility(View.VISIBLE);
            this.coverImage.setImageResource(R.drawable.m9);
            // The lambda captures the position and item from this bind, and they are passed to the
            // click listener as they were at bind time.
            this.coverImage.setOnClickListener(view -> onCoverClicked(SearchResultAdapter.this, position, itemData, this, view));
            this.coverImage.setVisibility(View.VISIBLE);
            String staticUrl = itemData.getStaticUrl();
            // 已带查询参数时用 & 拼接，否则用 ?
            if (staticUrl != null && StringsKt.contains(staticUrl, "?", false)) {
                String staticUrl2 = itemData.getStaticUrl();
                if (staticUrl2 == null) {
                    coverUrl = null;
                } else {
                    // For example, with static URL a.jpg?x=1, a width of 486 and a height of 867,
                    // the result is a.jpg?x=1&mode=0&w=486&h=867&format=webp.
                    coverUrl = staticUrl2 + "&mode=0&w=" + columnWidth + "&h=" + itemHeight + "&format=webp";
                }
            } else {
                String staticUrl3 = itemData.getStaticUrl();
                if (staticUrl3 == null) {
                    coverUrl = null;
                } else {
                    coverUrl = staticUrl3 + "?mode=0&w=" + columnWidth + "&h=" + itemHeight + "&format=webp";
                }
            }
            String newCoverUrl = coverUrl;
            if (BuildConfig.DEBUG) {
                Log.d("TemplateFeedAdapter", itemData.getName() + " newCoverUrl:" + newCoverUrl);
            }
            Glide.with(SearchResultAdapter.this.context).load(newCoverUrl).placeholder(R.drawable.m9).fitCenter().listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning false in both callbacks lets Glide go on with its default
                    // handling, so the drawable is still set into coverImage.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    TemplateViewHolder.this.hintText.setVisibility(View.GONE);
                    return false;
                }
            }).into(this.coverImage);
            String gifUrl = itemData.getGifUrl();
            // Clearing the uri and hiding the player view before applying the new gif URL stops a
            // recycled card from keeping the previous item's preview when this item has none.
            this.mediaUri = null;
            this.playerView.setVisibility(View.GONE);
            if (gifUrl != null) {
                setMediaUri(Uri.parse(gifUrl));
            }
        }

        private void onCoverClicked(SearchResultAdapter adapter, int position, Story itemData, TemplateViewHolder holder, View view) {
            OnItemClickListener clickListener = adapter.getClickListener();
            if (clickListener != null) {
                clickListener.onItemClick(position, itemData, holder.getRootView(), adapter.autoPlay);
            }
        }
    }

    /**
     * A full-width row whose ExceptionLayout state and height come from the item's collectStatus.
     */
    public final class NoDataViewHolder extends RecyclerView.ViewHolder {
        private final ExceptionLayout exceptionLayout;

        public NoDataViewHolder(View itemView) {
            super(itemView);
            this.exceptionLayout = itemView.findViewById(R.id.kb);
        }

        public final void bindState(Story itemData, Function0<Unit> retryAction) {
            // Status 0 (loading) and 1 (no network) fill the available height less 100 dp.
            // Statuses 2 to 5 use a fixed 180 dp. Status 5 is the only one that sets no retry
            // listener. Any other value leaves the layout as previously bound.
            switch (itemData.getCollectStatus()) {
                case 0:
                    ExceptionLayout loadingLayout = this.exceptionLayout;
                    if (loadingLayout != null) {
                        // For example, if the available height is 2214 px and dpToPx(100) returns
                        // 300, the row is 1914 px tall.
                        loadingLayout.getLayoutParams().height = SearchResultAdapter.this.getAvailableHeight() - ScreenUtil.dpToPx(100.0f);
                        loadingLayout.setLayoutState(ExceptionLayout.LayoutState.LOADING);
                        loadingLayout.setReloadOnclickListener(retryAction);
                        return;
                    }
                    return;
                case 1:
                    ExceptionLayout noNetLayout = this.exceptionLayout;
                    if (noNetLayout != null) {
                        noNetLayout.getLayoutParams().height = SearchResultAdapter.this.getAvailableHeight() - ScreenUtil.dpToPx(100.0f);
                        noNetLayout.setLayoutState(ExceptionLayout.LayoutState.NO_NET);
                        noNetLayout.setReloadOnclickListener(retryAction);
                        return;
                    }
                    return;
                case 2:
                    ExceptionLayout errorLayout = this.exceptionLayout;
                    if (errorLayout != null) {
                        errorLayout.getLayoutParams().height = ScreenUtil.dpToPx(180.0f);
                        errorLayout.setLayoutState(ExceptionLayout.LayoutState.ERROR);
                        errorLayout.setReloadOnclickListener(retryAction);
                        return;
                    }
                    return;
                case 3:
                    ExceptionLayout extendLayout = this.exceptionLayout;
                    if (extendLayout != null) {
                        extendLayout.getLayoutParams().height = ScreenUtil.dpToPx(180.0f);
                        extendLayout.setExpendResources(-1, R.string.a0n);
                        extendLayout.setLayoutState(ExceptionLayout.LayoutState.EXTEND);
                        extendLayout.setIconVisibility(false);
                        extendLayout.setReloadOnclickListener(retryAction);
                        return;
                    }
                    return;
                case 4:
                    ExceptionLayout emptyLayout = this.exceptionLayout;
                    if (emptyLayout != null) {
                        emptyLayout.getLayoutParams().height = ScreenUtil.dpToPx(180.0f);
                        emptyLayout.setLayoutState(ExceptionLayout.LayoutState.EMPTY);
                        emptyLayout.setReloadOnclickListener(retryAction);
                        return;
                    }
                    return;
                case 5:
                    ExceptionLayout emptyNoTryLayout = this.exceptionLayout;
                    if (emptyNoTryLayout != null) {
                        emptyNoTryLayout.getLayoutParams().height = ScreenUtil.dpToPx(180.0f);
                        emptyNoTryLayout.setLayoutState(ExceptionLayout.LayoutState.EMPTY_NO_TRY);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    public final class TitleViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleText;

        public TitleViewHolder(View itemView) {
            super(itemView);
            this.titleText = itemView.findViewById(com.vieka.dialog.R.id.tv_title);
        }
    }

    /**
     * autoPlay is the flag given to the adapter's constructor, passed along with the clicked
     * position, item and card root view.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, Story itemData, View view, boolean autoPlay);
    }
}
