/*
 * Gathers stateless static helpers for the story screens: saving a viewed story with a timestamp
 * into the local database, sending the user to an Instagram profile or a prefilled feedback email,
 * finding RecyclerView children by position or by touch point, turning two substrings of a
 * TextView into colored links, and answering subscription, ad, privacy and payment gate questions.
 * The methods do not call one another, except that openFeedback falls through to sendFeedbackEmail
 * and the bridge overload forwards to the callback variant. An intent that no activity can handle
 * ends in a toast instead of an exception. All logging is skipped unless DEBUG is set.
 */
package com.garrilia.story.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.prime.story.android.R;

import com.garrilia.story.BaseApplication;
import com.garrilia.story.bean.MarkStoryData;
import com.garrilia.story.bean.Story;
import com.garrilia.story.billing.bill.SubHelper;
import com.garrilia.story.RemoteSwitch;
import com.garrilia.story.database.StoryDatabase;

import java.util.Arrays;

import story.presenter.AdIds;
import story.presenter.AppContext;
import story.presenter.AppSettings;
import story.presenter.BuildConfig;
import story.presenter.ClickTracker;
import story.presenter.PrefsUtils;
import story.presenter.PrivacyChecker;
import story.presenter.ScreenUtil;
import story.presenter.ToastUtils;
import story.presenter.VivoChecker;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;
import kotlin.text.StringsKt;

import org.lorvaria.mediation.openapi.AdSwitch;

public final class ViekaUtil {

    public static final ViekaUtil INSTANCE = new ViekaUtil();

    /**
     * Read once at class load; every Log.d below is guarded by it, so release builds skip building
     * the log strings.
     */
    private static final boolean DEBUG = BuildConfig.DEBUG;

    private static final String TAG = "ViekaUtil";

    private ViekaUtil() {
    }

    /**
     * Returns the stored preference, or false when the key was never written.
     */
    public static boolean hasFollowIns() {
        return PrefsUtils.INSTANCE.getBooleanOrDefault("has_follow_ins", false);
    }

    /**
     * Copies the story's id, name, URLs, size, pay fields and ratio into a MarkStoryData stamped
     * with the current wall-clock time in milliseconds, then inserts it through the record DAO;
     * the value returned by insert is only logged.
     */
    public static void markStory(Context context, Story story) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(story, "story");
        MarkStoryData data = new MarkStoryData(story.getId(), story.getName(), story.getStaticUrl(),
                story.getDynamicUrl(), story.getTemplateUrl(), story.getFileSize(),
                story.getM3u8Url(), story.isPayed(), story.getPayType(), story.getRatio(),
                System.currentTimeMillis());
        long result = StoryDatabase.Companion.getDatabase(context).getStoryRecordDao().insert(data);
        if (DEBUG) Log.d(TAG, Intrinsics.stringPlus("markStoryBySeeAd result:", result));
    }

    public static void openFeedback(Context context, boolean instagram) {
        Intrinsics.checkNotNullParameter(context, "context");
        // With instagram set, it first tries the profile URL under the _u/ path, restricted to the
        // Instagram app package. If that start throws, it retries the plain web profile URL with
        // no package so any browser can take it, and shows a toast only if both fail. Otherwise it
        // opens a feedback email whose subject is the title string resource.
        if (instagram) {
            String id = AdIds.getInstagramId();
            Uri uri;
            try {
                uri = Uri.parse("https://www.instagram.com/_u/" + id);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Pinning the package makes startActivity throw when no such app can take the
                // intent, which is what sends control to the web fallback below.
                intent.setPackage("com.instagram.android");
                Unit u = Unit.INSTANCE;
                context.startActivity(intent);
            } catch (Exception e) {
                try {
                    uri = Uri.parse("https://www.instagram.com/" + id);
                    context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (Exception e2) {
                    // The toast uses the application context from BaseApplication rather than the
                    // caller's context.
                    ToastUtils.showToast(BaseApplication.Companion.getContext(), R.string.t2);
                }
            }
        } else {
            String title = context.getString(R.string.j0);
            Intrinsics.checkNotNullExpressionValue(title, "context.getString(R.string.feed_back_title_flow)");
            sendFeedbackEmail(context, title);
        }
    }

    /**
     * Builds an ACTION_SENDTO intent with mailto: data so only email apps resolve it, fills the
     * recipient, subject and a body describing the device, and shows a toast if no app can handle
     * it.
     */
    public static void sendFeedbackEmail(Context context, String title) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(title, "title");

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        String phoneBrand = Build.MANUFACTURER;
        String phoneModel = Build.MODEL;
        // Concatenating with an empty string turns the SDK level into text; for example 33 becomes
        // "33".
        String sdkVersion = Intrinsics.stringPlus("", Build.VERSION.SDK_INT);
        String appVersion = AppContext.getVersionName();
        StringCompanionObject stringRes = StringCompanionObject.INSTANCE;
        String format = context.getString(R.string.ix);
        Intrinsics.checkNotNullExpressionValue(format, "context.getString(R.string.feed_back_email_body)");
        // The body format resource is expected to take these four values in this order:
        // manufacturer, model, SDK level, app version name. A format that needs more arguments
        // would throw here, outside the try block below.
        String emailBody = String.format(format, Arrays.copyOf(new Object[]{phoneBrand, phoneModel, sdkVersion, appVersion}, 4));

        intent.setData(Uri.parse("mailto:"));
        // EXTRA_EMAIL takes a String array, even for a single recipient.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, emailBody);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showToast(BaseApplication.Companion.getContext(), R.string.ng);
        }
    }

    /**
     * Returns a position near clickPosition that has at least halfWidth of items on each side, so
     * that item can sit centered on screen. Returns -1 when there is no adapter, three or fewer
     * items, a click out of range, no attached child, or no qualifying position. Every item is
     * assumed to be as wide as the first attached child plus 6dp of spacing.
     */
    public static int findRightChildPosition(RecyclerView recyclerView, int clickPosition) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        int i = clickPosition;
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        Integer count = adapter == null ? null : Integer.valueOf(adapter.getItemCount());
        if (count == null) return -1;
        int childCount = count;
        if (DEBUG) {
            Log.d(TAG, "calculateRightItemView childCount:" + childCount + ",clickPosition:" + i);
        }
        if (childCount <= 3) return -1;
        if (i >= 0 && i < childCount) {
            View childAt = recyclerView.getChildAt(0);
            if (childAt == null) return -1;
            int itemWidth = childAt.getWidth() + ScreenUtil.dpToPx(6.0F);
            // halfWidth is the screen space left on each side once one item is centered; for a
            // 1080 px screen and a 300 px item it is (1080 - 300) / 2 = 390.
            int halfWidth = (ScreenUtil.getScreenWidth() - itemWidth) / 2;
            if (DEBUG) {
                Log.d(TAG, Intrinsics.stringPlus("calculateRightItemView childAt.width:", itemWidth));
                Log.d(TAG, Intrinsics.stringPlus("calculateRightItemView halfAfterMiddleWidth:", halfWidth));
            }
            //right
            int margin = (childCount - 1 - i) * itemWidth;
            // The preceding margin is the width taken by the items after i. When it is smaller
            // than halfWidth, i moves left by enough whole items, plus one, to cover the gap. With
            // 10 items, width 300, halfWidth 390 and a click on 9, margin is 0 and i becomes 9 -
            // (390 / 300 + 1) = 7.
            if (margin < halfWidth) {
                i -= (halfWidth - margin) / itemWidth + 1;
            }
            // Scans right for the first position with at least halfWidth of items on both sides;
            // in the example above, 7 passes with 2100 on the left and 600 on the right. A click
            // on 0 gets no shift, and the scan returns 2, the first index with 600 on the left. A
            // shift below zero does no harm, because a negative i fails the left test while
            // halfWidth is positive.
            for (i = i; i < childCount; i++) {
                if (itemWidth * i >= halfWidth && (childCount - 1 - i) * itemWidth >= halfWidth) {
                    if (DEBUG) {
                        Log.d(TAG, Intrinsics.stringPlus("find right child view pos:", i));
                    }
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Hit-tests a touch point against each visible item of a GridLayoutManager, from the first
     * visible position to the last, using each view's global visible rect, so x and y must be in
     * those same window coordinates. Returns the first view that contains the point, or null when
     * the layout manager is not a grid, no view is visible or nothing is hit.
     */
    public static View findChildAt(float x, float y, RecyclerView recyclerView) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        View findView = null;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        GridLayoutManager manager = layoutManager instanceof GridLayoutManager ? (GridLayoutManager) layoutManager : null;
        if (manager == null) return null;
        int firstPosition = manager.findFirstVisibleItemPosition();
        int lastPosition = manager.findLastVisibleItemPosition();
        if (DEBUG) {
            Log.d(TAG, "getRecyclerViewChild fistPosition:" + firstPosition + ",lastPosition:" + lastPosition);
        }
        int i = firstPosition;
        while (i <= lastPosition) {
            // A fresh Rect on each pass means a position with no view keeps an empty rect and
            // fails the test below, instead of reusing the previous child's bounds.
            Rect rect = new Rect();
            View childView = manager.findViewByPosition(i);
            if (childView != null) {
                childView.getGlobalVisibleRect(rect);
            }
            findView = childView;
            if (DEBUG) {
                Log.d(TAG, Intrinsics.stringPlus("getRecyclerViewChild findView:", findView));
            }
            // Bounds are half-open, with left and top included and right and bottom excluded, as
            // in Rect.contains, so a point on a shared edge belongs to only one item.
            if (rect.left < rect.right && rect.top < rect.bottom
                    && x >= rect.left && x < rect.right && y >= rect.top && y < rect.bottom) {
                if (DEBUG) {
                    Log.d(TAG, Intrinsics.stringPlus("getRecyclerViewChild child view pos:", i));
                }
                return findView;
            }
            // Leaving here on the last position returns null rather than the last view checked.
            if (i == lastPosition) return null;
            i++;
        }
        // Reached only when the loop never runs, as when first is greater than last, and findView
        // is then still null.
        return findView;
    }

    /**
     * Closes the cursor if there is one and swallows any exception from close, so it can be called
     * on cleanup paths with a null cursor or one that fails to close.
     */
    public static final void closeQuietly(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Makes the first exact-case occurrence of purcahse and of privacy inside summary clickable in
     * the given color; taps open the purchase and privacy URLs through ClickTracker. A null view
     * gives no context, and the method returns without change. If a substring is absent, indexOf
     * yields -1, setSpan throws and the empty catch swallows it. A missing purcahse therefore
     * leaves both spans off, while a missing privacy leaves only the first.
     */
    public static void setClickableText(TextView view, String summary, String purcahse, String privacy, int color) {
        Intrinsics.checkNotNullParameter(summary, "summary");
        Intrinsics.checkNotNullParameter(purcahse, "purcahse");
        Intrinsics.checkNotNullParameter(privacy, "privacy");

        // Captured for the click handlers, which run later on tap.
        final Context context = view == null ? null : view.getContext();
        if (context == null) return;
        SpannableStringBuilder builder = new SpannableStringBuilder(summary);
        try {
            int termsStart = StringsKt.indexOf(summary, purcahse, 0, false);
            ClickableSpan termsSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    Intrinsics.checkNotNullParameter(ds, "ds");
                    // The superclass applies the link color and an underline; the color is then
                    // replaced with the caller's, while the underline stays.
                    super.updateDrawState(ds);
                    ds.setColor(color);
                }

                @Override
                public void onClick(View widget) {
                    Intrinsics.checkNotNullParameter(widget, "widget");
                    ClickTracker.INSTANCE.openLink(context, AdIds.getPurchaseUrl(), R.string.t2);
                }
            };
            builder.setSpan(termsSpan, termsStart, termsStart + purcahse.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            int privacyStart = StringsKt.indexOf(summary, privacy, 0, false);
            ClickableSpan privacySpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    Intrinsics.checkNotNullParameter(ds, "ds");
                    super.updateDrawState(ds);
                    ds.setColor(color);
                }

                @Override
                public void onClick(View widget) {
                    Intrinsics.checkNotNullParameter(widget, "widget");
                    ClickTracker.INSTANCE.openLink(context, AdIds.getPrivacyUrl(), R.string.t2);
                }
            };
            builder.setSpan(privacySpan, privacyStart, privacyStart + privacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
        }
        view.setText(builder);
        // A highlight color of 0 is fully transparent, so no colored block flashes behind a link
        // when it is tapped.
        view.setHighlightColor(0);
        // Without LinkMovementMethod, the TextView does not route touches to
        // ClickableSpan.onClick.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    // Default-argument bridge: mask bits 0x20 and 0x40 drop the terms and privacy callbacks
    public static void setClickableTextWithCallback(ViekaUtil util, TextView view, String summary, String terms,
            String privacy, int color, Function0<Unit> termsCallback, Function0<Unit> privacyCallback, int defaultMask,
            Object marker) {
        // For example, defaultMask 0x60 sends null for both callbacks so taps only open the links,
        // while 0 forwards both unchanged; marker and all other mask bits are not read.
        util.setClickableTextWithCallback(view, summary, terms, privacy, color,
                (defaultMask & 0x20) != 0 ? null : termsCallback,
                (defaultMask & 0x40) != 0 ? null : privacyCallback);
    }

    /**
     * Same span setup as setClickableText, except that the first span opens the terms URL instead
     * of the purchase URL and each tap then runs its optional callback. A missing substring and a
     * null view behave the same way.
     */
    public static void setClickableTextWithCallback(TextView view, String summary, String terms, String privacy, int color, Function0<Unit> termsCallback, Function0<Unit> privacyCallback) {
        Intrinsics.checkNotNullParameter(summary, "summary");
        Intrinsics.checkNotNullParameter(terms, "terms");
        Intrinsics.checkNotNullParameter(privacy, "privacy");

        final Context context = view == null ? null : view.getContext();
        if (context == null) return;
        SpannableStringBuilder builder = new SpannableStringBuilder(summary);
        try {
            int termsStart = StringsKt.indexOf(summary, terms, 0, false);
            ClickableSpan termsSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    Intrinsics.checkNotNullParameter(ds, "ds");
                    super.updateDrawState(ds);
                    ds.setColor(color);
                }

                @Override
                public void onClick(View widget) {
                    Intrinsics.checkNotNullParameter(widget, "widget");
                    ClickTracker.INSTANCE.openLink(context, AdIds.getTermsUrl(), R.string.t2);
                    // The callback runs after openLink; when it is null, the tap only opens the
                    // link.
                    if (termsCallback != null) {
                        termsCallback.invoke();
                    }
                }
            };
            builder.setSpan(termsSpan, termsStart, termsStart + terms.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            int privacyStart = StringsKt.indexOf(summary, privacy, 0, false);
            ClickableSpan privacySpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    Intrinsics.checkNotNullParameter(ds, "ds");
                    super.updateDrawState(ds);
                    ds.setColor(color);
                }

                @Override
                public void onClick(View widget) {
                    Intrinsics.checkNotNullParameter(widget, "widget");
                    ClickTracker.INSTANCE.openLink(context, AdIds.getPrivacyUrl(), R.string.t2);
                    if (privacyCallback != null) {
                        privacyCallback.invoke();
                    }
                }
            };
            builder.setSpan(privacySpan, privacyStart, privacyStart + privacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
        }
        view.setText(builder);
        view.setHighlightColor(0);
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * True when the user holds the VIP subscription or the remote ad switch is off; either
     * condition alone is enough.
     */
    public static boolean isPremiumUser() {
        return SubHelper.INSTANCE.isVip() || !RemoteSwitch.isAdEnabled();
    }

    /**
     * Reads the ad-removal subscription once and sets the mediation ad switch to the opposite, so
     * ads are enabled exactly when that subscription is not held.
     */
    public static void syncAdState() {
        boolean isAdRemoved = SubHelper.INSTANCE.isRemoveAdVip();
        if (DEBUG) {
            Log.d(TAG, Intrinsics.stringPlus("checkOutAd isVip:", isAdRemoved));
        }
        AdSwitch.setAdEnabled(!isAdRemoved);
    }

    public static boolean isPhoneNumber(String phone) {
        // Accepts only strings of exactly 11 characters that start with 1. Only the length and the
        // first character are checked, and null gives false.
        return phone != null && phone.length() == 11 && StringsKt.startsWith(phone, "1", false);
    }

    public static boolean isPrivacyDone() {
        // True once the splash privacy flag has been stored, or at once when no privacy consent is
        // required.
        return PrefsUtils.INSTANCE.getBooleanOrDefault("splash_privacy_for_new_showed", false) || !PrivacyChecker.isPrivacyRequired();
    }

    /**
     * vivo 用户要校验是否授权， 这里以 vivo 用户为例
     * */
    public static boolean isGuestToPay() {
        boolean isVivo = VivoChecker.isVivo();
        boolean checked = AppContext.isAuthChecked();
        if (DEBUG) Log.d(TAG, "isGuestToPay isVivo:" + isVivo + ",getAuthCheckStatus:" + checked);
        // A vivo device without a completed auth check is never a guest payer, whatever loginToPay
        // holds.
        if (isVivo && !checked) {
            return false;
        }
        int loginToPay = AppSettings.INSTANCE.getLoginToPay();
        if (DEBUG) Log.d(TAG, Intrinsics.stringPlus("isGuestToPay loginToPay:", loginToPay));
        // Otherwise guest payment is allowed only when loginToPay is 0; any other value gives
        // false.
        return loginToPay == 0;
    }
}
