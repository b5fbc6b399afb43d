/*
 * Music picker screen built around a pager of fragments. handleIntent reads the starting tab and
 * the extract flag from the launch intent. initView then builds one of two layouts: three pages
 * (online music, local video, local audio) under a row of tab labels, or, in extract mode, a
 * single local video page made with the ancestral bean from the intent. updateTabSelection keeps
 * the tab highlight in step with the pager and takes a bit mask of the tabs to highlight. initView
 * also creates a VoicePlayingIcon, which getPlayingIcon shares and onDestroy releases.
 */
package defPackage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import cn.prime.story.android.R;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilia.story.adapter.FragmentAdapter;
import com.garrilia.story.base.activity.BaseActivity;
import com.garrilia.story.fragment.AudioLocalFragment;
import com.garrilia.story.fragment.MusicNetFragment;
import com.garrilia.story.fragment.VideoLocalFragment;
import com.garrilia.story.vieka.util.AncestralBean;
import com.garrilia.story.widget.NoScrollViewPager;
import com.garrilia.story.widget.VoicePlayingIcon;

import java.util.ArrayList;
import java.util.List;

import story.presenter.BuildConfig;

public final class MusicSelectActivity extends BaseActivity {
    /**
     * Launch helpers; each start path fills different extras and leaves the other path's fields at
     * their defaults.
     */
    public static final Companion Companion = new Companion();
    private static final boolean DEBUG = BuildConfig.DEBUG;
    /**
     * Read from the "from" extra; it is true only when Companion.startActivity passes true.
     */
    private boolean extractMode;
    /**
     * Created in initView and released in onDestroy; null before initView runs.
     */
    private VoicePlayingIcon playingIcon;
    /**
     * First pager page to open, from the "index" extra; it also sets the initial tab highlight.
     */
    private int tabIndex;

    public static final class Companion {
        private Companion() {
        }

        /**
         * Default-argument helper. When bit 2 of mask is set, tabIndex is replaced by 0, so the
         * first tab opens. marker is ignored.
         */
        public static void startActivityForResultDefault(Companion companion, Activity activity, int tabIndex, int mask, Object marker) {
            if ((mask & 2) != 0) {
                tabIndex = 0;
            }
            companion.startActivityForResult(activity, tabIndex);
        }

        /**
         * extractMode is stored under "from" and read back as extractMode. ancestralBean is passed to the
         * single video page used in extract mode.
         */
        public final void startActivity(Context context, boolean extractMode, AncestralBean ancestralBean) {
            // No "index" extra is added, so a screen opened this way starts at page 0.
            Intent intent = new Intent(context, MusicSelectActivity.class);
            intent.putExtra("from", extractMode);
            intent.putExtra("ancestral", (Parcelable) ancestralBean);
            context.startActivity(intent);
        }

        /**
         * Sets only "index", so extractMode stays false and the three-page layout is built; the
         * caller gets the result under request code 109.
         */
        public final void startActivityForResult(Activity activity, int tabIndex) {
            Intent intent = new Intent(activity, MusicSelectActivity.class);
            intent.putExtra("index", tabIndex);
            activity.startActivityForResult(intent, 109);
        }
    }

    @Override
    protected void handleIntent(Intent intent, boolean isNewIntent) {
        // Missing extras fall back to page 0 and non-extract mode.
        this.tabIndex = intent.getIntExtra("index", 0);
        this.extractMode = intent.getBooleanExtra("from", false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a1;
    }

    @Override
    protected void initStatusBar() {
        ImmersionBar.with((Activity) this).statusBarColor(com.vieka.dialog.R.color.translucent).navigationBarColor(R.color.at).autoDarkModeEnable(true).init();
    }

    /**
     * selectedTabs is a bit mask: 2 selects online music, 4 local video and 8 local audio. Bits combine, so
     * 6 highlights the first two tabs at once.
     */
    private final void updateTabSelection(int selectedTabs) {
        // Each label is set from its own bit and cleared when that bit is absent, so passing a
        // single bit, as the click handlers do, also removes the old highlight.
        TextView tv_music_net = (TextView) findViewById(com.garrilia.story.android.R.id.tv_music_net);
        if (tv_music_net != null) {
            boolean selected = true;
            // (selectedTabs & 2) is either 0 or 2, so this test only asks whether that bit is
            // clear.
            if ((selectedTabs & 2) <= 0) {
                selected = false;
            }
            tv_music_net.setSelected(selected);
        }
        TextView tv_video_local = (TextView) findViewById(com.garrilia.story.android.R.id.tv_video_local);
        if (tv_video_local != null) {
            boolean selected = false;
            if ((selectedTabs & 4) > 0) {
                selected = true;
            }
            tv_video_local.setSelected(selected);
        }
        TextView tv_audio_local = (TextView) findViewById(com.garrilia.story.android.R.id.tv_audio_local);
        if (tv_audio_local != null) {
            boolean selected = false;
            if ((selectedTabs & 8) > 0) {
                selected = true;
            }
            tv_audio_local.setSelected(selected);
        }
    }

    @Override
    protected void initView() {
        Context context = this;
        this.playingIcon = new VoicePlayingIcon(context);
        // The initial capacity is 2, but the list grows to three fragments in normal mode.
        ArrayList supportFragments = new ArrayList<>(2);
        // Normal mode shows the three-tab row and hides the extract row; extract mode does the
        // reverse.
        if (!this.extractMode) {
            ((LinearLayout) findViewById(com.garrilia.story.android.R.id.constraint_music_tab)).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(com.garrilia.story.android.R.id.extract_music_tab)).setVisibility(View.GONE);
            VideoLocalFragment videoLocalFragment = new VideoLocalFragment();
            MusicNetFragment musicNetFragment = new MusicNetFragment();
            AudioLocalFragment audioLocalFragment = new AudioLocalFragment();
            // Insertion order fixes the page indices used elsewhere: 0 is online music, 1 local
            // video and 2 local audio, matching the click handlers and the 2 << tabIndex mask.
            supportFragments.add(musicNetFragment);
            supportFragments.add(videoLocalFragment);
            supportFragments.add(audioLocalFragment);
        } else {
            ((LinearLayout) findViewById(com.garrilia.story.android.R.id.extract_music_tab)).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(com.garrilia.story.android.R.id.constraint_music_tab)).setVisibility(View.GONE);
            VideoLocalFragment.Companion instance = VideoLocalFragment.Companion;
            Intent intent = getIntent();
            // The only page in extract mode, made by the companion factory from true and the bean
            // that Companion.startActivity stores under "ancestral".
            supportFragments.add(instance.newInstance(true, (AncestralBean) intent.getParcelableExtra("ancestral")));
        }
        NoScrollViewPager noScrollViewPager = (NoScrollViewPager) findViewById(com.garrilia.story.android.R.id.view_pager_music);
        if (noScrollViewPager != null) {
            List collection = supportFragments;
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            noScrollViewPager.setAdapter(new FragmentAdapter(collection, supportFragmentManager, 1));
            // The highlight below comes from the same index: tabIndex 0 gives mask 2, 1 gives 4
            // and 2 gives 8, while 3 or more gives a mask with no tab bit, so no label lights.
            noScrollViewPager.setCurrentItem(this.tabIndex, false);
        }
        // The highlight starts on the tab of the page that tabIndex opened.
        updateTabSelection(2 << this.tabIndex);
        // Listeners are attached only to views present in the layout.
        TextView tv_music_net = (TextView) findViewById(com.garrilia.story.android.R.id.tv_music_net);
        if (tv_music_net != null) {
            tv_music_net.setOnClickListener(view -> onMusicNetClick(this, view));
        }
        TextView tv_video_local = (TextView) findViewById(com.garrilia.story.android.R.id.tv_video_local);
        if (tv_video_local != null) {
            tv_video_local.setOnClickListener(view -> onVideoLocalClick(this, view));
        }
        TextView tv_audio_local = (TextView) findViewById(com.garrilia.story.android.R.id.tv_audio_local);
        if (tv_audio_local != null) {
            tv_audio_local.setOnClickListener(view -> onAudioLocalClick(this, view));
        }
        ImageView iv_back = (ImageView) findViewById(com.garrilia.story.android.R.id.iv_back);
        if (iv_back != null) {
            iv_back.setOnClickListener(view -> onBackClick(this, view));
        }
    }

    /**
     * Each tab handler pairs a highlight bit with a page index: 2 with 0 here, 4 with 1 and 8 with
     * 2 below. If the pages are reordered, both numbers must change together.
     */
    private static final void onMusicNetClick(MusicSelectActivity musicSelectActivity, View view) {
        musicSelectActivity.updateTabSelection(2);
        NoScrollViewPager noScrollViewPager = (NoScrollViewPager) musicSelectActivity.findViewById(com.garrilia.story.android.R.id.view_pager_music);
        if (noScrollViewPager != null) {
            noScrollViewPager.setCurrentItem(0, false);
        }
    }

    private static final void onVideoLocalClick(MusicSelectActivity musicSelectActivity, View view) {
        musicSelectActivity.updateTabSelection(4);
        NoScrollViewPager noScrollViewPager = (NoScrollViewPager) musicSelectActivity.findViewById(com.garrilia.story.android.R.id.view_pager_music);
        if (noScrollViewPager != null) {
            noScrollViewPager.setCurrentItem(1, false);
        }
    }

    private static final void onAudioLocalClick(MusicSelectActivity musicSelectActivity, View view) {
        musicSelectActivity.updateTabSelection(8);
        NoScrollViewPager noScrollViewPager = (NoScrollViewPager) musicSelectActivity.findViewById(com.garrilia.story.android.R.id.view_pager_music);
        if (noScrollViewPager != null) {
            noScrollViewPager.setCurrentItem(2, false);
        }
    }

    private static final void onBackClick(MusicSelectActivity musicSelectActivity, View view) {
        // Goes through the activity's normal back handling rather than finishing directly.
        musicSelectActivity.onBackPressed();
    }

    /**
     * Returns the indicator created in initView, or null before initView runs.
     */
    public final VoicePlayingIcon getPlayingIcon() {
        return this.playingIcon;
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy; the field is not cleared, so getPlayingIcon still
        // returns the released icon afterwards.
        VoicePlayingIcon voicePlayingIcon = this.playingIcon;
        if (voicePlayingIcon != null) {
            voicePlayingIcon.release();
        }
        super.onDestroy();
    }
}
