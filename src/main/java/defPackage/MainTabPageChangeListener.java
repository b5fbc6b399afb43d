/*
 * Logs which main tab the user switches to: each page selection in the ViewPager becomes one
 * "cl_home_tab" click event carrying that tab's name.
 */
package defPackage;

import androidx.viewpager.widget.ViewPager;

import com.garrilia.story.statistics.EventLogKt;

public final class MainTabPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    MainTabPageChangeListener() {}

    /**
     * Page 0 is logged as "pg_editor", page 1 as "pg_home", and any other page as "pg_mystory".
     */
    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        String tabName = "pg_mystory";
        if (position != 0) {
            if (position == 1) {
                tabName = "pg_home";
            }
        } else {
            tabName = "pg_editor";
        }
        // Only the fourth argument changes between tabs, so every selection logs under the same
        // event name.
        EventLogKt.logClick("cl_home_tab", null, null, tabName, null, null, null, null, null, null, null, null, null, null, null, 32758, null);
    }
}
