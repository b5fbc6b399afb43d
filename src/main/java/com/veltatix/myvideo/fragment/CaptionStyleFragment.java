/*
 * Top-level caption style panel with a horizontal font list, bold, italic and shadow toggles, and
 * five child pages for text, outline, background, spacing and position, all editing one caption
 * clip. The constructor wraps the clip in a CaptionStylePresenter, and setupPages hands the same
 * clip to each child, which wraps it in its own presenter. Fonts arrive from ResourceManager
 * through the ResourceListener callbacks, get an empty no-font entry at index 0, and are
 * downloaded through MultipleFontDownload on first use. updateClip sends a new clip to the
 * presenter, the children and the toggles, and onDestroyView cancels pending queries and
 * downloads.
 */
package com.veltatix.myvideo.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.prime.story.android.R;

import com.google.android.material.tabs.TabLayout;
import com.veltatix.base.model.BaseMvpFragment;
import com.veltatix.base.model.IPresenter;
import com.veltatix.base.view.CustomViewPager;
import com.veltatix.base.view.MSNoPreloadViewPager;
import com.veltatix.base.view.decoration.ItemDecoration;
import com.veltatix.engine.bean.MeicamCaptionClip;
import com.veltatix.myvideo.fragment.adapter.NormalCaptionFontAdapter;
import com.veltatix.myvideo.fragment.presenter.CaptionStylePresenter;
import com.veltatix.third.adpater.BaseQuickAdapter;
import com.garrilia.story.bean.Resource;
import com.garrilia.story.bean.ResourceKt;
import com.garrilia.story.widget.CircleProgressBar;

import java.util.ArrayList;
import java.util.List;

import common.CaptionStyleView;
import story.presenter.MultipleFontDownload;
import story.presenter.ResourceListener;
import story.presenter.ResourceManager;
import story.presenter.ToastUtils;

public class CaptionStyleFragment extends BaseMvpFragment implements View.OnClickListener, CaptionStyleView, ResourceListener {

    private RecyclerView fontList;
    private TextView boldView;
    private TextView italicView;
    private TextView shadowView;
    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    private TextView reloadView;

    private CircleProgressBar progressBar;
    /**
     * Holds the last tapped font row. A finished download applies its font only if this still
     * points at that row.
     */
    private int selectedFontIndex = RecyclerView.NO_POSITION;

    private NormalCaptionFontAdapter fontAdapter;

    /**
     * Pages are indexed by tab position, so their order must match the titles in the string array
     * that builds the tabs.
     */
    private List<Fragment> pages;
    private CaptionTextFragment textFragment;
    private CaptionOutlineFragment outlineFragment;
    private CaptionBackgroundFragment backgroundFragment;
    private CaptionLetterSpacingFragment letterSpacingFragment;
    private CaptionPositionFragment positionFragment;

    private ResourceManager resourceLoader;
    private MultipleFontDownload downloader;

    private StyleChangeListener styleListener;

    @Override
    protected IPresenter createPresenter() {
        return getPresenter();
    }

    public CaptionStyleFragment() { }

    /**
     * The listener is also passed to the spacing and position pages, so their changes reach the
     * owner as well.
     */
    public CaptionStyleFragment(MeicamCaptionClip srcClip, StyleChangeListener listener) {
        styleListener = listener;
        presenter = new CaptionStylePresenter(srcClip);
    }

    protected CaptionStylePresenter getPresenter() {
        return (CaptionStylePresenter) presenter;
    }

    @Override
    protected int bindLayout() {
        return R.layout.cp;
    }

    @Override
    protected void initView(View view) {
        fontList = view.findViewById(R.id.a6c);
        boldView = view.findViewById(R.id.acw);
        italicView = view.findViewById(R.id.acx);
        shadowView = view.findViewById(R.id.acy);
        tabLayout = view.findViewById(R.id.a97);
        viewPager = view.findViewById(R.id.ait);
        progressBar = view.findViewById(R.id.hn);
        reloadView = view.findViewById(R.id.aci);
        // With five pages, an offscreen limit of 5 leaves room to keep all of them alive across
        // tab switches.
        viewPager.setScanScroll(false);
        viewPager.setOffscreenPageLimit(5);
        // Runs before the font adapter exists and before setListeners, and needs tabLayout and
        // viewPager to be found already.
        setupPages();
        fontAdapter = new NormalCaptionFontAdapter(getContext());
        fontList.setAdapter(fontAdapter);
        fontList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        fontList.addItemDecoration(new ItemDecoration(10, 10));
        setListeners();
    }

    @Override
    protected void initData() { }

    private void setupPages() {
        // With the no-argument constructor no tabs or pages are built, and the page fields stay
        // null.
        if (presenter == null) {
            return;
        }
        String[] titles = getResources().getStringArray(R.array.c);
        tabLayout.removeAllTabs();
        for (String title : titles) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        pages = new ArrayList<>();
        MeicamCaptionClip clip = ((CaptionStylePresenter) presenter).getClip();
        textFragment = new CaptionTextFragment(clip);
        outlineFragment = new CaptionOutlineFragment(clip);
        backgroundFragment = new CaptionBackgroundFragment(clip);
        letterSpacingFragment = new CaptionLetterSpacingFragment(clip, styleListener);
        positionFragment = new CaptionPositionFragment(clip, styleListener);
        pages.add(textFragment);
        pages.add(outlineFragment);
        pages.add(backgroundFragment);
        pages.add(letterSpacingFragment);
        pages.add(positionFragment);
        // getItem returns the instances built above rather than new ones, so updateClip reaches
        // the same fragments that the pager shows.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });
    }

    private void setListeners() {
        boldView.setOnClickListener(this);
        italicView.setOnClickListener(this);
        shadowView.setOnClickListener(this);
        reloadView.setOnClickListener(this);
        fontAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Resource resource = fontAdapter.getItem(position);
                if (resource == null || presenter == null) {
                    return;
                }
                // Stored before branching so a download started below can tell, when it ends,
                // whether this row is still the user's choice.
                selectedFontIndex = position;
                // An empty name marks the "no font" entry that onResourcesLoaded puts at index 0.
                // Choosing it clears the font.
                if (resource.getName().isEmpty()) {
                    if (presenter != null) {
                        ((CaptionStylePresenter) presenter).setFont("", "");
                    }
                    fontAdapter.setSelectedPosition(position);
                    styleListener.onStyleChanged();
                } else if (TextUtils.isEmpty(resource.getPath())) {
                    // The font has no local path yet, so it is downloaded. The mark stays where it
                    // is until the download callback marks the row and applies the font.
                    startDownload(resource.getZipUrl(), position);
                } else {
                    fontAdapter.setSelectedPosition(position);
                    if (presenter != null) {
                        ((CaptionStylePresenter) presenter).setFont(resource.getPath(), resource.getName());
                    }
                    styleListener.onStyleChanged();
                }
            }
        });
        // The tabs and the pager select each other. The loop stops because selecting a tab that is
        // already selected goes to onTabReselected instead.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }

            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        });
        viewPager.setOnPageChangeListener(new MSNoPreloadViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                TabLayout.Tab tabAt = tabLayout.getTabAt(position);
                if (tabAt != null) {
                    tabAt.select();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });
    }

    @Override
    protected void onLazyLoad() {
        if (!isReadyToLoad()) {
            return;
        }
        if (getContext() != null) {
            // get online captionFonts
            resourceLoader = new ResourceManager(getContext(), this);
            // Results come back through onLoadStart, onResourcesLoaded and the failure callbacks
            // below.
            resourceLoader.queryResource(2, false, false);
        }
    }

    /**
     * Flags the row as downloading and rebinds it, then queues the URL with the row position as
     * its id. One downloader is created lazily and reused, so its single callback serves every
     * download.
     */
    private void startDownload(String url, int position) {
        Resource resource = fontAdapter.getItem(position);
        resource.setDownloading(true);
        fontAdapter.notifyItemChanged(position);
        if (downloader == null) {
            // Finds the row again by id. With a path, it stores the path and applies the font only
            // if the user last tapped that row; without a path, it shows a toast and clears the
            // row's downloading flag.
            downloader = new MultipleFontDownload((path, e, id) -> {
                Resource r = fontAdapter.getItem(id);
                if (r != null && !TextUtils.isEmpty(path)) {
                    r.setPath(path);
                    fontAdapter.notifyItemChanged(id);
                    if (selectedFontIndex == id) {
                        fontAdapter.setSelectedPosition(id);
                        if (presenter != null) {
                            ((CaptionStylePresenter) presenter).setFont(r.getPath(), r.getName());
                        }
                        styleListener.onStyleChanged();
                    }
                } else {
                    ToastUtils.showToast(getContext(), R.string.a1o);
                    fontAdapter.getItem(id).setDownloading(false);
                    fontAdapter.notifyItemChanged(id);
                }
                return null;
            });
        }
        downloader.downloadFont(url, position);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Without a presenter every button does nothing, the reload button included.
        if (presenter == null) {
            return;
        }
        // Each toggle flips the view's selected state first and then writes that state, so the
        // view holds the current value.
        if (id == R.id.acw) {
            boldView.setSelected(!boldView.isSelected());
            ((CaptionStylePresenter) presenter).setBold(boldView.isSelected());
        } else if (id == R.id.acx) {
            italicView.setSelected(!italicView.isSelected());
            ((CaptionStylePresenter) presenter).setItalic(italicView.isSelected());
        } else if (id == R.id.acy) {
            shadowView.setSelected(!shadowView.isSelected());
            ((CaptionStylePresenter) presenter).setShadow(shadowView.isSelected());
        } else if (id == R.id.aci) {
            // Repeats the font query. resourceLoader exists only after onLazyLoad has run with a
            // context.
            resourceLoader.queryResource(2, false, false);
        }
    }

    /**
     * Before the view exists only the presenter is updated, because the child fields are set in
     * initView through setupPages.
     */
    public void updateClip(MeicamCaptionClip clip) {
        if (presenter != null) {
            ((CaptionStylePresenter) presenter).setClip(clip);
        }
        if (!viewCreated) {
            return;
        }
        textFragment.setClip(clip);
        outlineFragment.updateClip(clip);
        backgroundFragment.updateClip(clip);
        letterSpacingFragment.updateClip(clip);
        positionFragment.updateClip(clip);
        // update style view states
        updateStyleViews(clip);
    }

    /**
     * Copies the clip's bold, italic and shadow flags to the toggles, then marks the font by name.
     * An empty family marks row 0, the no-font entry. Otherwise the first row with an equal name
     * is marked and scrolled to, and with no match the mark stays. selectedFontIndex is not
     * changed here.
     */
    private void updateStyleViews(MeicamCaptionClip clip) {
        if (fontAdapter == null || boldView == null) {
            return;
        }
        boldView.setSelected(clip.isBold());
        italicView.setSelected(clip.isItalic());
        shadowView.setSelected(clip.isShadow());
        List<Resource> resources = fontAdapter.getData();
        // font
        String font = clip.getFontFamily();
        if (TextUtils.isEmpty(font)) {
            fontAdapter.setSelectedPosition(0);
            return;
        }
        for (int i = 0; i < resources.size(); i++) {
            if (!font.equals(resources.get(i).getName())) {
                continue;
            }
            fontAdapter.setSelectedPosition(i);
            fontList.scrollToPosition(i);
            break;
        }
    }

    @Override
    public void onLoadStart() {
        progressBar.show();
        reloadView.setVisibility(View.GONE);
    }

    @Override
    public void onLoadFailed() {
        progressBar.hide();
        reloadView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onOffline() {
        progressBar.hide();
        reloadView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadEmpty() {
        progressBar.hide();
        reloadView.setVisibility(View.VISIBLE);
    }

    /**
     * on captionFonts loaded
     */
    @Override
    public void onResourcesLoaded(List<Resource> list) {
        // Row 0 becomes the no-font entry and every loaded font shifts down by one; the click
        // handler recognizes this entry by its empty name. The updateClip call that follows marks
        // the clip's current font in the new list.
        list.add(0, ResourceKt.emptyResource());
        progressBar.hide();
        fontAdapter.setNewData(list);
        MeicamCaptionClip clip = presenter != null ? ((CaptionStylePresenter) presenter).getClip() : null;
        if (clip != null) {
            updateClip(clip);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels outstanding font queries and downloads when the view goes away, since their
        // callbacks update this fragment's views.
        if (resourceLoader != null) {
            resourceLoader.cancelAllJobs();
        }

        if (downloader != null) {
            downloader.cancelAll();
        }
    }

    /**
     * Called by the font list here and by the spacing and position pages, the only pages given the
     * listener. The bold, italic and shadow toggles do not call it.
     */
    public interface StyleChangeListener {
        void onStyleChanged();
    }
}
