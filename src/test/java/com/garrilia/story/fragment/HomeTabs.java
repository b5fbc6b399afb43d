package com.garrilia.story.fragment;


import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import cn.prime.story.android.R;
import com.garrilia.story.base.net.NetApi;
import defPackage.Host;
import defPackage.MainActivity;

/** The way to the home screen as a person takes it: the launcher, the privacy dialog, the guide. */
public final class HomeTabs {
    private HomeTabs() {
    }

    public static MainActivity start() {
        // frames come only as Host.idle lets time pass, so endless animations (loading views) end too
        ShadowChoreographer.setPaused(true);
        MainActivity main = Host.startHome();
        Host.idle(Duration.ofSeconds(1));
        return main;
    }

    /** the user's favourites as the server keeps them (the call's sign-in check needs the main looper to run) */
    static String favourites() {
        FutureTask<retrofit2.Response<String>> call = new FutureTask<>(() -> NetApi.instance.getCollectList(0, 20).execute());
        new Thread(call).start();
        await("favourites", call::isDone);
        try {
            return call.get().body();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** the shown category's feed on the Templates tab, once its first templates are there */
    public static RecyclerView feed(MainActivity main) {
        RecyclerView[] feed = new RecyclerView[1];
        await("feed", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (!(f instanceof TemplateMainFragment)) continue;
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    if (c.isResumed() && c.getView() != null) feed[0] = c.getView().findViewById(R.id.mRvTemplate);
                }
            }
            return feed[0] != null && feed[0].getChildCount() > 0;
        });
        return feed[0];
    }

    /** the next intent that starts the screen, passing by the others (ad screens) started before it */
    public static android.content.Intent started(android.app.Activity from, Class<?> screen) {
        android.content.Intent[] found = new android.content.Intent[1];
        await(screen.getSimpleName(), () -> {
            android.content.Intent next = Host.nextStarted(from);
            if (next != null && next.getComponent().getClassName().equals(screen.getName())) found[0] = next;
            return found[0] != null;
        });
        return found[0];
    }

    /** a long press on the feed item, the finger sliding over the fan of icons until its label names the action, then let go */
    static void pressAndSlideTo(MainActivity main, View item, String action) {
        float x = item.getWidth() / 2f, y = item.getHeight() / 2f;
        touch(item, android.view.MotionEvent.ACTION_DOWN, x, y);
        Host.idle(Duration.ofSeconds(1));
        ViewGroup press = main.findViewById(R.id.a22);
        String label = "";
        for (int dy = -600; dy <= 600 && !label.equals(action); dy += 10) {
            for (int dx = -600; dx <= 600 && !label.equals(action); dx += 10) {
                touch(item, android.view.MotionEvent.ACTION_MOVE, x + dx, y + dy);
                View last = press.getChildAt(press.getChildCount() - 1);
                label = last instanceof TextView ? ((TextView) last).getText().toString() : "";
            }
        }
        touch(item, android.view.MotionEvent.ACTION_UP, x, y);
        Host.idle(Duration.ofSeconds(1));
    }

    private static void touch(View view, int action, float x, float y) {
        android.view.MotionEvent event = android.view.MotionEvent.obtain(0, android.os.SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** taps the view under root (a popup's) that shows the text */
    static void tapIn(View root, String text) {
        if (!tapped(root, text)) throw new AssertionError("no view shows \"" + text + "\"");
        Host.idle(Duration.ofMillis(100));
    }

    private static boolean tapped(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view.performClick() || ((View) view.getParent()).performClick();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapped(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** opens the menu of the list's first draft and picks the action */
    static void firstDraftMenu(MainActivity main, int list, String action) {
        ((RecyclerView) main.findViewById(list)).getChildAt(0).findViewById(R.id.sk).performClick();
        tapIn(latestPopup(), action);
    }

    /** renames the list's first draft through its menu and waits until the new name shows */
    static void renameFirstDraft(MainActivity main, int list, String name) {
        firstDraftMenu(main, list, "Rename");
        View rename = latestPopup();
        ((android.widget.EditText) rename.findViewById(R.id.kv)).setText(name);
        tapIn(rename, "OK");
        await("renamed", () -> Host.texts(main).contains(name));
    }

    static View latestPopup() {
        return org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** lets time pass until the condition holds, giving the IO threads (server calls) real time too */
    static void await(String what, BooleanSupplier condition) {
        if (!Host.until(condition)) throw new AssertionError("never came: " + what);
    }

    /** a tap on the bottom bar's Edit tab, where it shows */
    public static void editTab(android.app.Activity main) {
        Host.tapAt(main.<com.google.android.material.tabs.TabLayout>findViewById(R.id.tab_bottom).getTabAt(0).view);
    }

    /** the detail page of the feed's first template */
    public static android.app.Activity detail() {
        return detail(null);
    }

    /** the same, on the named category's feed (null: the category shown first) */
    public static android.app.Activity detail(String category) {
        return detail(category, 0);
    }

    /** the detail page of the feed's template at the position */
    public static android.app.Activity detail(String category, int position) {
        return detail(start(), category, position);
    }

    /** the same, from the home screen already shown */
    public static android.app.Activity detail(MainActivity main, String category, int position) {
        if (category != null) category(main, category);
        android.app.Activity detail = open(main, position);
        Host.tapOn(detail, "skip"); // a new user's first detail page points at "Make same video"
        return detail;
    }

    /** a tap on the category's tab, once it shows; the feed then shows the category's templates */
    static void category(MainActivity main, String category) {
        await(category, () -> Host.showsOnScreen(main, category));
        Host.tapOn(main, category);
        await(category + "'s feed", () -> {
            RecyclerView feed = feed(main);
            int first = feed.getChildCount() == 0 ? -1 : feed.getChildAdapterPosition(feed.getChildAt(0));
            if (first < 0) return false; // the feed is changing
            com.garrilia.story.bean.Classify shown = ((com.garrilia.story.adapter.TemplateFeedAdapter) feed.getAdapter())
                    .getStoryList().get(first).getClassify();
            return shown != null && category.equals(shown.getName())
                    && main.<androidx.viewpager2.widget.ViewPager2>findViewById(R.id.view_pager_category).getScrollState() == androidx.viewpager2.widget.ViewPager2.SCROLL_STATE_IDLE;
        });
    }

    /** a tap on the feed's template at the position: its detail page, once it shows */
    static android.app.Activity open(MainActivity main, int position) {
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        Host.tapAt(feed(main).getChildAt(position));
        android.app.Activity detail = Host.launch(Host.nextStarted(main));
        await("detail", () -> Host.texts(detail).contains("Make same video"));
        // a person looks before the next tap (the click guard drops taps within half a second)
        Host.idle(Duration.ofSeconds(1));
        return detail;
    }
}
