package defPackage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.prime.story.android.R;

/**
 * The host's part of a run under Robolectric: starts the activity an intent names, lets time pass,
 * taps a view as a person would, and reads what a screen shows (texts and a screenshot).
 */
public final class Host {
    private static int shot;

    private Host() {
    }

    /** creates, starts and resumes the activity that the intent names, with shared storage mounted as on a phone */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            launched.add(controller);
            idle(Duration.ofMillis(100));
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static final List<ActivityController<?>> launched = new ArrayList<>();

    /** destroys, newest first, the activities that launch started in this test, as leaving them does; they then hear no later test's events */
    public static void closeAll() {
        for (int i = launched.size() - 1; i >= 0; i--) {
            Activity activity = launched.get(i).get();
            if (activity.getApplication() == RuntimeEnvironment.getApplication() && !activity.isDestroyed()) launched.get(i).destroy();
        }
        launched.clear();
    }

    /** the phone's Home key on a screen that launch started, and back to it: it pauses and stops, then starts and resumes again */
    public static void homeKeyAndBack(Activity activity) {
        for (ActivityController<?> controller : launched) {
            if (controller.get() == activity) controller.userLeaving().pause().stop().restart().resume();
        }
        idle(Duration.ofMillis(100));
    }

    /** lets the given time pass on the main looper */
    public static void idle(Duration duration) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long step = 50;
        for (long t = 0; t < duration.toMillis(); t += step) {
            looper.idleFor(Duration.ofMillis(step));
        }
        looper.idle();
    }

    /** a first start from the app's icon: agrees to the privacy policy, skips the guide; the intent the splash sends on */
    public static Intent throughSplash() {
        Application app = RuntimeEnvironment.getApplication();
        Activity splash = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        idle(Duration.ofSeconds(6));
        tap(splash, "Agree");
        tap(splash, "Skip");
        idle(Duration.ofSeconds(6));
        return nextStarted(splash);
    }

    /** the home screen of a first start */
    public static MainActivity startHome() {
        MainActivity main = launch(throughSplash());
        idle(Duration.ofSeconds(2));
        return main;
    }

    /** the next activity that the given one started for a result, or null */
    public static Intent nextStartedForResult(Activity activity) {
        org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        return next == null ? null : next.intent;
    }

    /** lets time pass on the main looper, and real time for background work, until the condition holds (at most 60 s, for a loaded machine) */
    public static boolean until(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 1200; i++) {
            if (condition.getAsBoolean()) return true;
            idle(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return condition.getAsBoolean();
    }

    /** waits for a dialog of the type to show the network error, then closes it with its close button */
    public static void closeNetworkError(Class<? extends Dialog> type) {
        assertTrue(until(() -> type.isInstance(ShadowDialog.getLatestDialog())));
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(R.id.tv_message);
        assertTrue(until(() -> "Network unavailable".contentEquals(message.getText())));
        dialog.findViewById(R.id.iv_close).performClick();
        idle(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
    }

    /** installs an app on the phone whose activity takes the action (for the data type, when one is given) */
    public static android.content.ComponentName install(String pkg, String cls, String action, String type) {
        android.content.ComponentName app = new android.content.ComponentName(pkg, cls);
        android.content.IntentFilter filter = new android.content.IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            if (type != null) filter.addDataType(type);
        } catch (android.content.IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
        return app;
    }

    /** the next activity that the given one starts, once work off the main thread has started it; fails when none comes */
    public static Intent awaitStarted(Activity activity) {
        Intent[] next = new Intent[1];
        if (until(() -> (next[0] = nextStarted(activity)) != null)) return next[0];
        throw new AssertionError("nothing started: " + texts(activity));
    }

    /** the next activity that the given one started, or null */
    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** the root views on screen: the activity's window, then its dialogs' windows */
    public static List<View> windows(Activity activity) {
        List<View> roots = new ArrayList<>();
        roots.add(activity.getWindow().getDecorView());
        if (activity instanceof FragmentActivity) dialogs(((FragmentActivity) activity).getSupportFragmentManager(), roots);
        return roots;
    }

    /** the windows of the shown dialog fragments of the manager and of its fragments' own managers */
    private static void dialogs(androidx.fragment.app.FragmentManager manager, List<View> roots) {
        for (Fragment f : manager.getFragments()) {
            if (f instanceof DialogFragment) {
                Dialog d = ((DialogFragment) f).getDialog();
                if (d != null && d.isShowing()) roots.add(d.getWindow().getDecorView());
            }
            if (f.isAdded()) dialogs(f.getChildFragmentManager(), roots);
        }
    }

    /** the texts that show, in window and view order */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        for (View root : windows(activity)) collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) out.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** taps the shown view whose text is the given one; fails when none shows */
    public static void tap(Activity activity, String text) {
        List<View> roots = windows(activity);
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = find(roots.get(i), text);
            if (v != null) {
                v.performClick();
                idle(Duration.ofMillis(100));
                return;
            }
        }
        throw new AssertionError("no view shows \"" + text + "\" on " + activity.getClass().getSimpleName()
                + ": " + texts(activity));
    }

    /** a finger's tap on the screen at the middle of the shown view with the text: it reaches whatever shows there */
    public static void tapOn(Activity activity, String text) {
        List<View> roots = windows(activity);
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = find(roots.get(i), text);
            if (v != null) {
                tapAt(v);
                return;
            }
        }
        throw new AssertionError("no view shows \"" + text + "\": " + texts(activity));
    }

    /** a finger's tap on the screen at the middle of the view's part that shows, handed to its window by position */
    public static void tapAt(View view) {
        View root = view.getRootView();
        android.graphics.Rect shown = new android.graphics.Rect();
        assertTrue("off the screen: " + view, view.isShown() && view.getGlobalVisibleRect(shown));
        float x = shown.exactCenterX(), y = shown.exactCenterY();
        long t = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            android.view.MotionEvent event = android.view.MotionEvent.obtain(t, t, action, x, y, 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
        idle(Duration.ofMillis(100));
    }

    /** a finger's swipe from the middle of the view by (dx, dy), in small moves */
    public static void swipe(View view, float dx, float dy) {
        View root = view.getRootView();
        android.graphics.Rect r = bounds(view);
        float x = r.exactCenterX(), y = r.exactCenterY();
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == 11 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            float f = Math.min(i, 10) / 10f;
            android.view.MotionEvent event = android.view.MotionEvent.obtain(t, t + 20L * i, action, x + dx * f, y + dy * f, 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
        idle(Duration.ofMillis(500));
    }

    /** where the view is in its window */
    public static android.graphics.Rect bounds(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new android.graphics.Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** whether the view shows with a size, inside its window, where a finger reaches it */
    public static boolean onScreen(View view) {
        View root = view.getRootView();
        android.graphics.Rect r = bounds(view);
        return view.isShown() && r.width() > 0 && r.height() > 0 && r.left >= 0 && r.top >= 0 && r.right <= root.getWidth() && r.bottom <= root.getHeight();
    }

    /** whether a view that shows the text is on the screen, where a finger reaches it */
    public static boolean showsOnScreen(Activity activity, String text) {
        for (View root : windows(activity)) {
            View v = find(root, text);
            if (v != null && onScreen(v)) return true;
        }
        return false;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View v = view;
            while (v != null && !v.isClickable() && v.getParent() instanceof View) v = over(v, (View) v.getParent());
            return v;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** a clickable sibling drawn over the view and covering it (a row's click area), else the parent */
    private static View over(View view, View parent) {
        ViewGroup group = (ViewGroup) parent;
        for (int i = group.indexOfChild(view) + 1; i < group.getChildCount(); i++) {
            View c = group.getChildAt(i);
            if (c.isClickable() && c.getVisibility() == View.VISIBLE && c.getLeft() <= view.getLeft() && c.getTop() <= view.getTop()
                    && c.getRight() >= view.getRight() && c.getBottom() >= view.getBottom()) return c;
        }
        return parent;
    }

    /** prints the screen (activity and texts) and saves its screenshot to target/screens */
    public static void report(Activity activity) {
        String name = activity.getClass().getSimpleName();
        System.out.println("SCREEN " + activity.getClass().getName());
        for (String t : texts(activity)) System.out.println("  " + t.replace('\n', ' '));
        View decor = activity.getWindow().getDecorView();
        int w = Math.max(decor.getWidth(), 1), h = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : windows(activity)) {
            canvas.save();
            canvas.translate((w - root.getWidth()) / 2f, (h - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restore();
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        System.out.println("  screenshot: " + file.getPath());
    }
}
