/*
 * Keeps a list of H5 awards as Gson JSON under the preference key h5_award_state, and lets awards
 * be added, redeemed and reported. saveAward appends an award. useAward finds the first unused
 * award of a type and acts on it. getAwardsJson returns the list as a reduced JSON summary built
 * by buildResultJson. Each method re-reads and re-parses the stored string, so the preference is
 * the only shared state and nothing is held in memory. Missing or unreadable JSON is treated as an
 * empty list.
 */
package com.garrilia.story.utils;

import android.content.Context;
import android.util.Log;

import com.chaos.library.PluginResult;
import com.google.gson.Gson;
import com.garrilia.story.billing.bill.SubHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import story.presenter.BuildConfig;
import story.presenter.H5Award;
import story.presenter.H5AwardList;
import kotlin.jvm.internal.Intrinsics;
import com.google.gson.reflect.TypeToken;
import story.presenter.MessageEvent;
import story.presenter.PrefsUtils;
import story.presenter.ShareCallbackRegistry;

import defPackage.SubscriptionActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// H5 端奖励缓存与消费的工具，集中了保存/领取/查询逻辑。
public final class H5AwardManager {
    private static final String TAG = "H5_Award";

    /**
     * Mirrors the build's debug flag, which the static block sets; it only gates Log.d output.
     */
    private static final boolean DEBUG;

    /**
     * Does a read-modify-write of the stored list; any failure, including one in the write, is
     * swallowed and the award is lost without notice.
     */
    public static final void saveAward(H5Award h5Award) {
        Intrinsics.checkNotNullParameter(h5Award, "h5Award");
        try {
            PrefsUtils p = PrefsUtils.INSTANCE;
            String awardsJson = p.getString("h5_award_state");
            if (H5AwardManager.DEBUG) {
                Log.d(H5AwardManager.TAG, Intrinsics.stringPlus("saveAwardsJson:", (Object) awardsJson));
            }
            H5AwardList awards = null;
            Gson gson = new Gson();
            // A null parse result and a parse error both start a new empty list, so a corrupt
            // stored value is replaced by just the new award.
            try {
                Type type = new TypeToken<H5AwardList>() {}.getType();
                awards = (H5AwardList) gson.fromJson(awardsJson, type);
                if (awards == null) {
                    awards = new H5AwardList(new ArrayList<H5Award>());
                }
            } catch (Exception e) {
                awards = new H5AwardList(new ArrayList<H5Award>());
            }
            awards.getAwards().add(h5Award);
            PrefsUtils p2 = PrefsUtils.INSTANCE;
            p2.put("h5_award_state", gson.toJson(awards));
            if (H5AwardManager.DEBUG) {
                Log.d(H5AwardManager.TAG, Intrinsics.stringPlus("saveToJson after:", (Object) (PrefsUtils.INSTANCE.getString("h5_award_state"))));
            }
        } catch (Exception e) {
        }
    }

    /**
     * State 1 marks an unused award, and only award types 2 and 3 are acted on; other types return
     * without effect. Nothing is resolved back to the H5 side when no matching award exists.
     */
    public static final void useAward(Context context, int awardType) throws JSONException {
        Intrinsics.checkNotNullParameter(context, "context");
        String awardsJson = PrefsUtils.INSTANCE.getString("h5_award_state");
        if (H5AwardManager.DEBUG) {
            Log.d(H5AwardManager.TAG, Intrinsics.stringPlus("useAward saveAwardsJson:", (Object) awardsJson));
            Log.d(H5AwardManager.TAG, Intrinsics.stringPlus("useAward awardType:", (Object) (awardType)));
        }
        CharSequence charSequence = (CharSequence) awardsJson;
        if ((charSequence == null || charSequence.length() == 0)) {
            return;
        }
        H5AwardList awards = null;
        Gson gson = new Gson();
        try {
            Type type = new TypeToken<H5AwardList>() {}.getType();
            awards = (H5AwardList) gson.fromJson(awardsJson, type);
            if (awards == null) {
                awards = new H5AwardList(new ArrayList<H5Award>());
            }
        } catch (Exception e) {
            awards = new H5AwardList(new ArrayList<H5Award>());
        }

        H5Award target = null;
        if (awardType == 2) {
            // Takes the first award of this type still in state 1; later duplicates are left for
            // future calls.
            for (H5Award h : awards.getAwards()) {
                H5Award item = h;
                if ((item.getAwardType() == awardType) && item.getState() == 1) {
                    target = h;
                    break;
                }
            }
            H5Award h5Award = target;
            if (h5Award == null) {
                return;
            }
            long now1 = PrefsUtils.INSTANCE.getLongOrDefault("halloween_activity_vip_total_time", 0L);
            // Adds 365 days in milliseconds: 365*24*60*60 = 31,536,000 fits in an int, and the
            // 1000L turns the product 31,536,000,000 into a long, so it does not overflow.
            long add = now1 + 365 * 24 * 60 * 60 * 1000L;
            PrefsUtils p3 = PrefsUtils.INSTANCE;
            p3.put("halloween_activity_vip_total_time", Long.valueOf(add));
            // Marks the award used before the list is written back, so the same award can't be
            // redeemed twice.
            h5Award.setState(0);
            String newJson = gson.toJson(awards);
            PrefsUtils p4 = PrefsUtils.INSTANCE;
            p4.put("h5_award_state", newJson);
            SubHelper.INSTANCE.isVip();
            EventBus.getDefault().post(new MessageEvent("", 18));
            String resultJson = buildResultJson(awards);
            if (DEBUG) {
                Log.d(TAG, Intrinsics.stringPlus("updateSaveAwardsJson:", (Object) newJson));
                Log.d(TAG, Intrinsics.stringPlus("sendResultJson:", (Object) resultJson));
            }
            // Answers the pending useAward request with the updated summary, which now shows this
            // award with state 0.
            ShareCallbackRegistry.Companion.getInstance().resolve("useAward", new PluginResult(PluginResult.Status.OK, resultJson));
            return;
        }
        if (awardType == 3) {
            for (H5Award h : awards.getAwards()) {
                H5Award it = h;
                if ((it.getAwardType() == awardType) && it.getState() == 1) {
                    target = h;
                    break;
                }
            }
            H5Award h5Award = target;
            if (h5Award == null) {
                return;
            }
            // Type 3 opens the subscription screen with the h5_award_discount source; the award
            // keeps state 1 here and the list is not rewritten.
            SubscriptionActivity.Companion.startActivityWithExtras$default(SubscriptionActivity.companion, context, "h5_award_discount", null, false, 12, null);
            return;
        }
    }

    /**
     * Returns an empty string when nothing is stored, when the JSON can't be parsed or when the
     * list is empty; otherwise it returns the summary JSON.
     */
    public static final String getAwardsJson() throws JSONException {
        String awardsJson = PrefsUtils.INSTANCE.getString("h5_award_state");
        if (awardsJson == null) {
            awardsJson = "";
        }
        CharSequence charSequence = (CharSequence) awardsJson;

        if ((charSequence == null || charSequence.length() == 0)) {
            return "";
        }
        H5AwardList awards = null;
        Gson gson = new Gson();
        try {
            Type type = new TypeToken<H5AwardList>() {}.getType();
            awards = (H5AwardList) gson.fromJson(awardsJson, type);
            if (awards == null) {
                awards = new H5AwardList(new ArrayList<H5Award>());
            }
        } catch (Exception e) {
            awards = new H5AwardList(new ArrayList<H5Award>());
        }
        if (awards.getAwards().isEmpty()) {
            return "";
        }
        return buildResultJson(awards);
    }

    /**
     * Keeps only awardType and state for each award, in list order; for example, one unused type 2
     * award gives {"awards":[{"awardType":2,"state":1}]}.
     */
    private static final String buildResultJson(H5AwardList awards) throws JSONException {
        JSONObject requestJson = new JSONObject();
        JSONArray awardsArray = new JSONArray();
        for (H5Award h5Award : awards.getAwards()) {
            JSONObject item = new JSONObject();
            item.put("awardType", h5Award.getAwardType());
            item.put("state", h5Award.getState());
            awardsArray.put(item);
        }
        requestJson.put("awards", awardsArray);
        String s = requestJson.toString();
        Intrinsics.checkNotNullExpressionValue(s, "requestJson.toString()");
        return s;
    }

    static{
        DEBUG = BuildConfig.DEBUG;
    }
}
