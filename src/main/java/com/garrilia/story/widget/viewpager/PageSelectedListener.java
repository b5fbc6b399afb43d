package com.garrilia.story.widget.viewpager;

/**
 * Receives the page a ViewPagerLayoutManager scroll settles on.
 */
public interface PageSelectedListener {
    /**
     * 页面选择的回调
     *
     * @param position 页面的下标 Index
     * @param isBottom 是否滑动到底部
     */
    void onPageSelected(int position, boolean isBottom);
}
