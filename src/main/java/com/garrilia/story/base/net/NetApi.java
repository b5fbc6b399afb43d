/*
 * Builds the JSON request bodies for the app's server calls and turns each one into a Retrofit
 * Call<String> that the caller must still execute or enqueue. Each public method puts its
 * arguments into a fresh JSONObject, serialises it, and hands the path, body and two boolean flags
 * to requestPrimary or requestSecondary. Those forward everything unchanged to the shared
 * NetClient. requestPrimary reaches requestMain and the main base URL, while requestSecondary
 * reaches requestAlternate and the stream base URL. The class keeps no per-call state beyond the
 * single instance.
 */
package com.garrilia.story.base.net;

import kotlin.jvm.internal.Intrinsics;
import retrofit2.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NetApi {

    /**
     * Created once in the static block when the class is first initialised; getInstance returns
     * this same object.
     */
    public static final NetApi instance;

    /**
     * Sends only templateId, with no editorVersion, and sets the first flag. JSONException from
     * put is declared rather than caught.
     */
    public final Call<String> getTemplateDetail(long templateId) throws JSONException {

        JSONObject json = new JSONObject();
        json.put("templateId", templateId);
        String busApiForJson = json.toString();
        Intrinsics.checkNotNullExpressionValue(busApiForJson, "json.toString()");
        return this.requestPrimary("/cut/v4/story/template/detail", busApiForJson, true, false);
    }

    /**
     * Paging uses the c_startFrom and c_num keys plus t_num, unlike the startFrom/num pair of the
     * other list calls. editorVersion is fixed at 8, and both flags are false.
     */
    public final Call<String> getClassifyList(int cStartFrom, int cNum, int tNum) throws JSONException {

        JSONObject json = new JSONObject();
        json.put("c_startFrom", cStartFrom);
        json.put("c_num", cNum);
        json.put("t_num", tNum);
        json.put("editorVersion", 8);
        String busApiForJson = json.toString();
        Intrinsics.checkNotNullExpressionValue(busApiForJson, "json.toString()");
        return this.requestPrimary("/cut/v4/story/classify/list", busApiForJson, false, false);
    }

    /**
     * Paged list call: startFrom and num come straight from the caller with no range check, and
     * editorVersion is fixed at 8. The channel, template and subject story lists below follow the
     * same shape, with one extra long id key.
     */
    public final Call<String> getSubjectList(int startFrom, int num) throws JSONException {

        JSONObject json = new JSONObject();
        json.put("startFrom", startFrom);
        json.put("num", num);
        json.put("editorVersion", 8);
        String busApiForJson = json.toString();
        Intrinsics.checkNotNullExpressionValue(busApiForJson, "json.toString()");
        return this.requestPrimary("/api/subject/list", busApiForJson, true, false);
    }

    public final Call<String> getEpgChannelList(int startFrom, int num) throws JSONException {

        JSONObject json = new JSONObject();
        json.put("startFrom", startFrom);
        json.put("num", num);
        json.put("editorVersion", 8);
        String busApiForJson = json.toString();
        Intrinsics.checkNotNullExpressionValue(busApiForJson, "json.toString()");
        return this.requestPrimary("/api/epg/channel/list", busApiForJson, true, false);
    }

    public final Call<String> getEpgChannelStoryList(int startFrom, int num, long epgSchedulingChannelReId) throws JSONException {

        JSONObject json = new JSONObject();
        json.put("startFrom", startFrom);
        json.put("num", num);
        json.put("epgSchedulingChannelReId", epgSchedulingChannelReId);
        json.put("editorVersion", 8);
        String busApiForJson = json.toString();
        Intrinsics.checkNotNullExpressionValue(busApiForJson, "json.toString()");
        return this.requestPrimary("/api/epg/channel/story/list", busApiForJson, true, false);
    }

    public final Call<String> getTemplateList(int startFrom, int num, long classifyId) throws JSONException {

        JSONObject json = new JSONObject();
        json.put("startFrom", startFrom);
        json.put("num", num);
        json.put("classifyId", classifyId);
        json.put("editorVersion", 8);
        String busApiForJson = json.toString();
        Intrinsics.checkNotNullExpressionValue(busApiForJson, "json.toString()");
        return this.requestPrimary("/cut/v4/story/template/list", busApiForJson, true, false);
    }

    public final Call<String> getSubjectStoryList(int startFrom, int num, long subjectId) throws JSONException {

        JSONObject json = new JSONObject();
        json.put("startFrom", startFrom);
        json.put("num", num);
        json.put("subjectId", subjectId);
        json.put("editorVersion", 8);
        String busApiForJson = json.toString();
        Intrinsics.checkNotNullExpressionValue(busApiForJson, "json.toString()");
        return this.requestPrimary("/api/subject/story/list", busApiForJson, true, false);
    }


    public final Call<String> getRecommendTemplates(int startFrom, int num) throws JSONException {

        JSONObject json = new JSONObject();
        json.put("startFrom", startFrom);
        json.put("num", num);
        json.put("editorVersion", 8);
        String busApiForJson = json.toString();
        Intrinsics.checkNotNullExpressionValue(busApiForJson, "json.toString()");
        return this.requestPrimary("/api/story/template/operate/recommend", busApiForJson, true, false);
    }

    /**
     * Same body as getRecommendTemplates but sent to the unversioned template list path; the
     * startInteger argument goes out as startFrom.
     */
    public final Call<String> getCutTemplateList(int startInteger, int num) throws JSONException {

        JSONObject json = new JSONObject();
        json.put("startFrom", startInteger);
        json.put("num", num);
        json.put("editorVersion", 8);
        String busApiForJson = json.toString();
        Intrinsics.checkNotNullExpressionValue(busApiForJson, "json.toString()");
        return this.requestPrimary("/cut/story/template/list", busApiForJson, true, false);
    }

    /**
     * put declares JSONException, so the body is wrapped and any throwable is rethrown through
     * sneakyThrow. This lets the method omit a throws clause while still surfacing the original
     * exception.
     */
    public final Call<String> getResourceList(int type) {
        try {
            JSONObject json = new JSONObject();
            json.put("type", type);
            String busApiForJson = json.toString();
            Intrinsics.checkNotNullExpressionValue(busApiForJson, "json.toString()");
            return this.requestPrimary("/cut/v3/resource/list", busApiForJson, false, false);
        } catch (Throwable throwable) {
            // The throw keyword only tells the compiler that this branch ends; sneakyThrow itself
            // already throws.
            throw sneakyThrow(throwable);
        }
    }


    /**
     * dataType is a one-element array parsed from the literal [5]. For pageSize 20 the body
     * carries pageSize 20, dataType [5] and editorVersion 8.
     */
    public final Call<String> getFeedPage(int pageSize) throws JSONException {

        JSONObject json = new JSONObject();
        json.put("pageSize", pageSize);
        json.put("dataType", new JSONArray("[5]"));
        json.put("editorVersion", 8);
        String busApiForJson = json.toString();
        Intrinsics.checkNotNullExpressionValue(busApiForJson, "json.toString()");
        return this.requestPrimary("/feed/v1/getPage", busApiForJson, true, false);
    }


    /**
     * The three profile objects and the consumed array are nested as JSON values, not strings. str
     * goes out under deepLink and tabId under strategy. Every reference argument is null-checked
     * first, so a null deep link throws before any body is built.
     */
    public final Call<String> getRecommendStory(JSONObject shortTerm, JSONObject longTerm, JSONObject latest, JSONArray consumed, String str, int tabId) throws JSONException {

        Intrinsics.checkNotNullParameter(shortTerm, "shortTerm");
        Intrinsics.checkNotNullParameter(longTerm, "longTerm");
        Intrinsics.checkNotNullParameter(latest, "latest");
        Intrinsics.checkNotNullParameter(consumed, "consumed");
        Intrinsics.checkNotNullParameter(str, "deepLink");

        JSONObject json = new JSONObject();
        json.put("shortTerm", shortTerm);
        json.put("longTerm", longTerm);
        json.put("latest", latest);
        json.put("consumed", consumed);
        json.put("editorVersion", 8);
        json.put("deepLink", str);
        json.put("strategy", tabId);
        String busApiForJson = json.toString();
        Intrinsics.checkNotNullExpressionValue(busApiForJson, "json.toString()");
        return this.requestPrimary("/cut/v2/story/template/recommend", busApiForJson, true, false);
    }


    /**
     * Sets the second flag, as do addCollect, clearCollect, the subject subscribe pair and
     * addVipInfo.
     */
    public final Call<String> getCollectList(int startFrom, int num) throws JSONException {

        JSONObject json = new JSONObject();
        json.put("startFrom", startFrom);
        json.put("num", num);
        json.put("editorVersion", 8);
        String busApiForJson = json.toString();
        Intrinsics.checkNotNullExpressionValue(busApiForJson, "json.toString()");
        return this.requestPrimary("/cut/story/template/collect/list", busApiForJson, true, true);
    }


    /**
     * bizType is fixed at 5, so this call and clearCollect only address that one type. Their
     * bodies are identical and only the path differs.
     */
    public final Call<String> addCollect(long bizId) throws JSONException {

        JSONObject json = new JSONObject();
        json.put("bizType", 5);
        json.put("bizId", bizId);
        json.put("editorVersion", 8);
        String busApiForJson = json.toString();
        Intrinsics.checkNotNullExpressionValue(busApiForJson, "json.toString()");
        return this.requestPrimary("/v1/collect/add", busApiForJson, true, true);
    }

    public final Call<String> clearCollect(long bizId) throws JSONException {

        JSONObject json = new JSONObject();
        json.put("bizType", 5);
        json.put("bizId", bizId);
        json.put("editorVersion", 8);
        String busApiForJson = json.toString();
        Intrinsics.checkNotNullExpressionValue(busApiForJson, "json.toString()");
        return this.requestPrimary("/v1/collect/clear", busApiForJson, true, true);
    }

    /**
     * ver goes out as version, separate from the fixed editorVersion 8; the search text is
     * null-checked under the name word.
     */
    public final Call<String> searchTemplate(int startFrom, int num, String content, long ver) throws JSONException {

        Intrinsics.checkNotNullParameter(content, "word");

        JSONObject json = new JSONObject();
        json.put("startFrom", startFrom);
        json.put("num", num);
        json.put("word", content);
        json.put("version", ver);
        json.put("editorVersion", 8);
        String busApiForJson = json.toString();
        Intrinsics.checkNotNullExpressionValue(busApiForJson, "json.toString()");
        return this.requestPrimary("/cut/story/template/search", busApiForJson, true, false);
    }

    public final Call<String> suggestTemplate(String content, int num) throws JSONException {

        Intrinsics.checkNotNullParameter(content, "word");

        JSONObject json = new JSONObject();
        json.put("word", content);
        json.put("num", num);
        json.put("editorVersion", 8);
        String busApiForJson = json.toString();
        Intrinsics.checkNotNullExpressionValue(busApiForJson, "json.toString()");
        return this.requestPrimary("/cut/story/template/suggest", busApiForJson, false, false);
    }

    /**
     * Sends only num, with no editorVersion, and both flags false.
     */
    public final Call<String> searchWord(int num) throws JSONException {

        JSONObject json = new JSONObject();
        json.put("num", num);
        String busApiForJson = json.toString();
        Intrinsics.checkNotNullExpressionValue(busApiForJson, "json.toString()");
        return this.requestPrimary("/api/search/word/list", busApiForJson, false, false);
    }

    /**
     * Unlike the other calls, editorVersion here is 3 rather than 8. images is a caller-built
     * array nested directly into the body.
     */
    public final Call<String> smartMatchTemplate(JSONArray images, JSONObject shortTerm, JSONObject longTerm, JSONObject latest) throws JSONException {

        Intrinsics.checkNotNullParameter(images, "images");
        Intrinsics.checkNotNullParameter(shortTerm, "shortTerm");
        Intrinsics.checkNotNullParameter(longTerm, "longTerm");
        Intrinsics.checkNotNullParameter(latest, "latest");

        JSONObject json = new JSONObject();
        json.put("images", images);
        json.put("editorVersion", 3);
        json.put("shortTerm", shortTerm);
        json.put("longTerm", longTerm);
        json.put("latest", latest);
        String busApiForJson = json.toString();
        Intrinsics.checkNotNullExpressionValue(busApiForJson, "json.toString()");
        return this.requestPrimary("/cut/story/template/smart/match", busApiForJson, false, false);
    }

    /**
     * Uses the same wrap-and-rethrow pattern as getResourceList, because put can throw
     * JSONException.
     */
    public final Call<String> getBannerInfo(int type) {
        try {
            JSONObject json = new JSONObject();
            json.put("bannerType", type);
            json.put("editorVersion", 8);
            String busApiForJson = json.toString();
            Intrinsics.checkNotNullExpressionValue(busApiForJson, "json.toString()");
            return this.requestPrimary("/ace/getBannerInfo", busApiForJson, false, false);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public final Call<String> getMusicClassifyList() {
        // An empty object serialises to {}, so the server receives no parameters.
        String busApiForJson = new JSONObject().toString();
        Intrinsics.checkNotNullExpressionValue(busApiForJson, "json.toString()");
        return this.requestPrimary("/music/template/classify/list", busApiForJson, false, false);
    }

    /**
     * The music and sticker lists send classifyId with paging but no editorVersion.
     */
    public final Call<String> getMusicTemplateList(int startFrom, int num, long classifyId) throws JSONException {

        JSONObject json = new JSONObject();
        json.put("classifyId", classifyId);
        json.put("startFrom", startFrom);
        json.put("num", num);
        String busApiForJson = json.toString();
        Intrinsics.checkNotNullExpressionValue(busApiForJson, "json.toString()");
        return this.requestPrimary("/music/template/list", busApiForJson, false, false);
    }

    public final Call<String> getStickerList(int startFrom, int num, long classifyId) throws JSONException {

        JSONObject json = new JSONObject();
        json.put("classifyId", classifyId);
        json.put("startFrom", startFrom);
        json.put("num", num);
        String busApiForJson = json.toString();
        Intrinsics.checkNotNullExpressionValue(busApiForJson, "json.toString()");
        return this.requestPrimary("/cut/v3/sticker/list", busApiForJson, false, false);
    }

    /**
     * subjectId is a boxed Long, so put uses its Object overload. Passing null removes the key,
     * and the body then carries only editorVersion.
     */
    public final Call<String> getSubjectDetail(Long subjectId) throws JSONException {

        JSONObject json = new JSONObject();
        json.put("subjectId", subjectId);
        json.put("editorVersion", 8);
        String busApiForJson = json.toString();
        Intrinsics.checkNotNullExpressionValue(busApiForJson, "json.toString()");
        return this.requestPrimary("/api/subject/detail", busApiForJson, true, false);
    }

    /**
     * The subscribe pair sends only subjectId, with no editorVersion, and sets both flags. A null
     * id leaves the body as {}.
     */
    public final Call<String> subscribeSubject(Long subjectId) throws JSONException {

        JSONObject json = new JSONObject();
        json.put("subjectId", subjectId);
        String busApiForJson = json.toString();
        Intrinsics.checkNotNullExpressionValue(busApiForJson, "json.toString()");
        return this.requestPrimary("/api/subject/subscribe/doScribe", busApiForJson, true, true);
    }

    public final Call<String> unsubscribeSubject(Long subjectId) throws JSONException {

        JSONObject json = new JSONObject();
        json.put("subjectId", subjectId);
        String busApiForJson = json.toString();
        Intrinsics.checkNotNullExpressionValue(busApiForJson, "json.toString()");
        return this.requestPrimary("/api/subject/subscribe/cancelScribe", busApiForJson, true, true);
    }

    /**
     * startInteger and second are sent as vipDateStart and vipDateEnd as plain longs; no ordering
     * between them is checked.
     */
    public final Call<String> addVipInfo(long startInteger, long second) throws JSONException {

        JSONObject json = new JSONObject();
        json.put("vipDateStart", startInteger);
        json.put("vipDateEnd", second);
        String busApiForJson = json.toString();
        Intrinsics.checkNotNullExpressionValue(busApiForJson, "json.toString()");
        return this.requestPrimary("/user/api/info/addInfo", busApiForJson, true, true);
    }

    public final Call<String> getTemplateRecommendRule(long templateId) throws JSONException {

        JSONObject json = new JSONObject();
        json.put("templateId", templateId);
        json.put("editorVersion", 8);
        String busApiForJson = json.toString();
        Intrinsics.checkNotNullExpressionValue(busApiForJson, "json.toString()");
        return this.requestPrimary("/api/story/template/recommendation/rule", busApiForJson, false, false);
    }

    /**
     * NetClient.requestMain matches this exact path string and switches to the change-face base
     * URL. Editing the path here would route the request to the main host instead.
     */
    public final Call<String> checkChangeFaceResult(String id) throws JSONException {

        Intrinsics.checkNotNullParameter(id, "id");

        JSONObject json = new JSONObject();
        json.put("id", id);
        String busApiForJson = json.toString();
        Intrinsics.checkNotNullExpressionValue(busApiForJson, "json.toString()");
        return this.requestPrimary("/v2/camera/changeface/record/result", busApiForJson, false, false);
    }

    /**
     * Only the filter fields for the chosen searchType are added: 1 adds fragmentMin and
     * fragmentMax, 2 adds duration, and 3 adds userId. Any other value sends just paging,
     * searchType and editorVersion. For example, searchType 2 with duration 15000 sends num,
     * startFrom, searchType 2, editorVersion 8 and duration 15000, and the fragment bounds and
     * user id are ignored.
     */
    public final Call<String> searchTemplateByFilter(int startFrom, int num, int searchType, int fragmentMin, int fragmentMax, long duration, String filterUserId) throws JSONException {

        JSONObject json = new JSONObject();
        json.put("num", num);
        json.put("startFrom", startFrom);
        json.put("searchType", searchType);
        json.put("editorVersion", 8);
        if (1 == searchType) {
            json.put("fragmentMin", fragmentMin);
            json.put("fragmentMax", fragmentMax);
        } else if (2 == searchType) {
            json.put("duration", duration);
        } else if (3 == searchType) {
            // A null filterUserId makes put remove the key, so type 3 can go out without userId.
            json.put("userId", filterUserId);
        }

        String busApiForJson = json.toString();
        Intrinsics.checkNotNullExpressionValue(busApiForJson, "json.toString()");
        return this.requestPrimary("/api/story/template/searchByFragmentOrDurationOrUserId", busApiForJson, false, false);
    }

    /**
     * This call and the three purchase-related calls below go through requestSecondary, and so to
     * the stream base URL rather than the main one.
     */
    public final Call<String> getGoods(String appId) throws JSONException {

        Intrinsics.checkNotNullParameter(appId, "appId");

        JSONObject json = new JSONObject();
        json.put("appId", appId);
        String busApiForJson = json.toString();
        Intrinsics.checkNotNullExpressionValue(busApiForJson, "json.toString()");
        return this.requestSecondary("/stream/v2/goods", busApiForJson, false, false);
    }

    /**
     * The caller supplies the finished JSON string, which is sent unchanged with only the first
     * flag set.
     */
    public final Call<String> buy(String request) {

        Intrinsics.checkNotNullParameter(request, "requestJson");
        return this.requestSecondary("/stream/v2/buy", request, true, false);
    }

    public final Call<String> hasPurchased(String userId, String busApiForJson) {

        Intrinsics.checkNotNullParameter(userId, "userId");
        Intrinsics.checkNotNullParameter(busApiForJson, "requestJson");
        // userId is appended to the path, so userId 42 gives /stream/v3/has/42. NetClient then
        // drops the leading slash and joins stream/v3/has/42 onto the stream base URL.
        return this.requestSecondary(Intrinsics.stringPlus("/stream/v3/has/", (Object) userId), busApiForJson, true, false);
    }

    public final Call<String> getOrderList(String request) {

        Intrinsics.checkNotNullParameter(request, "requestJson");
        return this.requestSecondary("/stream/v1/orderList", request, false, false);
    }

    /**
     * The flags pass through untouched; the fourth one lands in requestMain's isPost parameter.
     */
    private final Call<String> requestPrimary(String api, String busApiForJson, boolean isEncrypted, boolean busTestObserver) {
        return NetClient.Companion.getInstance().requestMain(api, busApiForJson, isEncrypted, busTestObserver);
    }

    /**
     * Works like requestPrimary but goes through requestAlternate, which joins the path onto the
     * stream base URL.
     */
    private final Call<String> requestSecondary(String api, String busApiForJson, boolean isEncrypted, boolean busTestObserver) {
        return NetClient.Companion.getInstance().requestAlternate(api, busApiForJson, isEncrypted, busTestObserver);
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the throwable is rethrown as it is. The
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

    public static NetApi getInstance() {
        return instance;
    }

    /**
     * Private, so the static instance is the only one.
     */
    private NetApi() {
    }

    static {
        instance = new NetApi();
    }
}
