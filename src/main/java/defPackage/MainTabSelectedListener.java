/*
 * Switches the main pager to the selected tab and records that tab as current on the activity.
 * When moving to tab 1, it first asks that page's fragment to reload its templates.
 */
package defPackage;

import android.util.Log;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.garrilia.story.adapter.HomePageAdapter;
import com.garrilia.story.android.R;
import com.garrilia.story.fragment.TemplateMainFragment;
import com.garrilia.story.widget.NoScrollViewPager;

public final class MainTabSelectedListener implements TabLayout.OnTabSelectedListener {

    final MainActivity activity;
    MainTabSelectedListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The position is logged only in debug mode. A null tab logs "null".
        if (MainActivity.companion.isDebugMode()) {
            Log.d("main_activity", "onTabSelected -> position = [" + (tab == null ? null : Integer.valueOf(tab.getPosition())) + ']');
        }
        final Integer position = tab == null ? null : Integer.valueOf(tab.getPosition());
        if (position == null) {
            return;
        }
        int intValue = position.intValue();
        // Reselecting the tab that is already current does nothing, so the templates are not
        // reloaded for it.
        if (intValue != this.activity.getCurrentTabIndex()) {
            if (intValue == 1) {
                HomePageAdapter mAdapter = this.activity.getHomePageAdapter();
                // The fragment at index 1 is reloaded only if the adapter exists and the fragment
                // is a TemplateMainFragment. Otherwise the step is skipped.
                Fragment fragment = mAdapter == null ? null : mAdapter.getFragment(1);
                TemplateMainFragment templateMainFragment = fragment instanceof TemplateMainFragment ? (TemplateMainFragment) fragment : null;
                if (templateMainFragment != null) {
                    templateMainFragment.reloadTemplates();
                }
            }
            // The index is stored before the page changes. Passing false to setCurrentItem jumps
            // to the page without the smooth-scroll animation.
            this.activity.setCurrentTabIndex(intValue);
            ((NoScrollViewPager) this.activity.findViewById(R.id.viewpager_content)).setCurrentItem(intValue, false);
        }
    }
}
