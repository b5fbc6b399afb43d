// Part of the stand-in for the maker's servers (see StoryServer): the JSON endpoints, each answer
// computed from the data files and the request, in the envelope {logId, code, message, data}
// where code 1 is success and 44007 a missing or expired session.
package story.server;

import static story.server.StoryServer.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

final class StoryApi {

    private final StoryServer server;
    private final AtomicLong logIds = new AtomicLong(System.currentTimeMillis());
    /** By supa number: favourite template ids, newest first, and subscribed topic ids. */
    private final Map<String, List<Long>> favourites = new ConcurrentHashMap<>();
    private final Map<String, Set<Long>> subscriptions = new ConcurrentHashMap<>();
    /** Orders by the user id the app sends; only a test's own call (payLastOrder) marks one paid. */
    private final Map<String, List<JsonObject>> orders = new ConcurrentHashMap<>();
    private volatile JsonObject lastOrder;
    private volatile int lastOrderDays;

    StoryApi(StoryServer server) {
        this.server = server;
    }

    String logId() {
        return String.valueOf(logIds.incrementAndGet());
    }

    /** Marks the last order paid now, for its goods' days (status 5 for a year or more, else 1). */
    void payLastOrder() {
        long now = System.currentTimeMillis();
        lastOrder.addProperty("orderStatus", lastOrderDays >= 365 ? 5 : 1);
        lastOrder.addProperty("payTime", now);
        lastOrder.addProperty("startTime", now);
        lastOrder.addProperty("endTime", now + lastOrderDays * 86400000L);
    }

    void forget(String supaNo) {
        favourites.remove(supaNo);
        subscriptions.remove(supaNo);
    }

    /** The answer for an endpoint, or null when there is no such endpoint. */
    JsonObject answer(String path, JsonObject q, Accounts.Account user) {
        JsonObject content = server.content;
        if (path.startsWith("/stream/v3/has/")) {
            JsonObject rights = unsigned();
            rights.addProperty("has", 0);
            rights.addProperty("endTime", 0);
            return ok(rights);
        }
        switch (path) {
            case "/cut/v4/story/template/detail": {
                JsonObject t = template(str(q, "templateId"));
                return t == null ? fail(2, "no such template") : ok(story(t, user));
            }
            case "/cut/v4/story/classify/list": {
                List<JsonElement> list = new ArrayList<>();
                for (JsonElement e : content.getAsJsonArray("categories")) {
                    JsonObject c = e.getAsJsonObject();
                    list.add(obj("classifyId", c.get("id"), "classifyName", c.get("name"), "icon", media(c, "icon"), "showIcon", 1));
                }
                // the user's favourites, which the app lists under this id
                list.add(obj("classifyId", -1000, "classifyName", "Favorites", "icon", server.url("media/icon.png"), "showIcon", 1));
                return ok(page(list, num(q, "c_startFrom", 0), num(q, "c_num", -1), "classifyList"));
            }
            case "/api/epg/channel/list": {
                List<JsonElement> list = new ArrayList<>();
                for (JsonElement e : content.getAsJsonArray("categories")) {
                    JsonObject c = e.getAsJsonObject();
                    list.add(obj("epgSchedulingChannelReId", c.get("id"), "channelName", c.get("name"),
                            "channelPicture", media(c, "icon"), "numberOfChanges", 0));
                }
                list.add(obj("epgSchedulingChannelReId", -1000, "channelName", "Favorites",
                        "channelPicture", server.url("media/icon.png"), "numberOfChanges", 0));
                return ok(page(list, num(q, "startFrom", 0), num(q, "num", -1), "epgSchedulingChannelRelationCustomVoList"));
            }
            case "/cut/v4/story/template/list":
                return stories(q, user, t -> t.get("cat").getAsString().equals(str(q, "classifyId")));
            case "/api/epg/channel/story/list":
                return stories(q, user, t -> t.get("cat").getAsString().equals(str(q, "epgSchedulingChannelReId")));
            case "/cut/story/template/list":
                return stories(q, user, t -> true);
            case "/api/story/template/operate/recommend":
                return stories(q, user, t -> t.get("recommend").getAsInt() == 1);
            case "/api/subject/story/list": {
                JsonObject topic = find(content.getAsJsonArray("topics"), "id", str(q, "subjectId"));
                return topic == null ? fail(2, "no such topic")
                        : stories(q, user, t -> topic.getAsJsonArray("templates").contains(t.get("id")));
            }
            case "/api/story/template/recommendation/rule": {
                JsonObject of = template(str(q, "templateId"));
                return of == null ? fail(2, "no such template") : stories(q, user,
                        t -> t.get("cat").equals(of.get("cat")) && !t.get("id").equals(of.get("id")));
            }
            case "/api/story/template/searchByFragmentOrDurationOrUserId": {
                int type = num(q, "searchType", 0);
                return stories(q, user, t -> type == 1
                        ? t.get("fragmentMax").getAsInt() >= num(q, "fragmentMin", 0)
                        && t.get("fragmentMin").getAsInt() <= num(q, "fragmentMax", 0)
                        : type == 2 ? t.get("duration").getAsString().equals(str(q, "duration"))
                        : type != 3 || t.get("author").getAsString().equals(str(q, "userId")));
            }
            case "/cut/story/template/search": {
                String word = str(q, "word").trim().toLowerCase(Locale.ROOT);
                JsonObject answer = stories(q, user, t -> !word.isEmpty() && matches(t, word));
                answer.getAsJsonObject("data").add("version", content.get("version"));
                return answer;
            }
            case "/cut/story/template/suggest": {
                String word = str(q, "word").trim().toLowerCase(Locale.ROOT);
                Set<String> words = new LinkedHashSet<>();
                for (JsonElement e : content.getAsJsonArray("templates")) {
                    JsonObject t = e.getAsJsonObject();
                    if (t.get("name").getAsString().toLowerCase(Locale.ROOT).contains(word)) {
                        words.add(t.get("name").getAsString());
                    }
                    for (JsonElement tag : t.getAsJsonArray("tags")) {
                        if (tag.getAsString().contains(word)) {
                            words.add(tag.getAsString());
                        }
                    }
                }
                return ok(obj("suggestList", new ArrayList<>(words)
                        .subList(0, word.isEmpty() ? 0 : Math.min(words.size(), num(q, "num", 10)))));
            }
            case "/api/search/word/list": {
                JsonArray words = content.getAsJsonArray("hotWords");
                JsonArray data = new JsonArray();
                for (int i = 0; i < Math.min(words.size(), num(q, "num", 10)); i++) {
                    data.add(words.get(i));
                }
                return ok(data);
            }
            case "/feed/v1/getPage":
            case "/cut/v2/story/template/recommend": {
                // Most used first, leaving out what the app says it has seen.
                Set<String> seen = new HashSet<>();
                if (q.has("consumed")) {
                    q.getAsJsonArray("consumed").forEach(e -> seen.add(e.getAsString()));
                }
                List<JsonObject> list = templates(t -> !seen.contains(t.get("id").getAsString()));
                list.sort(Comparator.comparingLong((JsonObject t) -> -t.get("executeCount").getAsLong()));
                JsonArray items = new JsonArray();
                for (JsonObject t : list.subList(0, Math.min(list.size(), num(q, "pageSize", list.size())))) {
                    items.add(story(t, user));
                }
                return ok(obj("batchId", logIds.get(), "effectTime", System.currentTimeMillis(), "isEnd", 1, "items", items));
            }
            case "/cut/story/template/smart/match": {
                int photos = q.has("images") ? q.getAsJsonArray("images").size() : 0;
                JsonArray list = new JsonArray();
                // the smart story reads the template's config, which an Android template does not have
                for (JsonObject t : templates(t -> !StoryServer.isAndroid(t) && t.get("fragmentMin").getAsInt() <= photos
                        && photos <= t.get("fragmentMax").getAsInt())) {
                    list.add(story(t, user));
                }
                return ok(obj("desc", list.size() + " templates for " + photos + " photos", "list", list));
            }
            case "/cut/story/template/collect/list": {
                if (user == null) {
                    return fail(44007, "session expired");
                }
                List<JsonElement> list = new ArrayList<>();
                for (Long id : favourites(user)) {
                    list.add(story(template(String.valueOf(id)), user));
                }
                return ok(page(list, num(q, "startFrom", 0), num(q, "num", -1), "templateList"));
            }
            case "/v1/collect/add":
            case "/v1/collect/clear": {
                if (user == null) {
                    return fail(44007, "session expired");
                }
                JsonObject t = template(str(q, "bizId"));
                List<Long> ids = favourites.computeIfAbsent(user.supaNo, k -> new ArrayList<>());
                synchronized (ids) {
                    if (t != null) {
                        ids.remove(t.get("id").getAsLong());
                    }
                    if (t != null && path.endsWith("add")) {
                        ids.add(0, t.get("id").getAsLong());
                    }
                }
                return ok(obj("success", t == null ? 0 : 1));
            }
            case "/api/subject/list": {
                List<JsonElement> list = new ArrayList<>();
                for (JsonElement e : content.getAsJsonArray("topics")) {
                    list.add(topic(e.getAsJsonObject(), user));
                }
                return ok(page(list, num(q, "startFrom", 0), num(q, "num", -1), "subjectList"));
            }
            case "/api/subject/detail": {
                JsonObject topic = find(content.getAsJsonArray("topics"), "id", str(q, "subjectId"));
                return topic == null ? fail(2, "no such topic") : ok(topic(topic, user));
            }
            case "/api/subject/subscribe/doScribe":
            case "/api/subject/subscribe/cancelScribe": {
                if (user == null) {
                    return fail(44007, "session expired");
                }
                JsonObject topic = find(content.getAsJsonArray("topics"), "id", str(q, "subjectId"));
                if (topic == null) {
                    return fail(2, "no such topic");
                }
                Set<Long> set = subscriptions.computeIfAbsent(user.supaNo, k -> ConcurrentHashMap.newKeySet());
                if (path.endsWith("doScribe")) {
                    set.add(topic.get("id").getAsLong());
                } else {
                    set.remove(topic.get("id").getAsLong());
                }
                return ok(new JsonPrimitive(true));
            }
            case "/ace/getBannerInfo": {
                long now = System.currentTimeMillis() / 1000; // the app's publish times are epoch seconds
                JsonArray list = new JsonArray();
                for (JsonElement e : server.platform.getAsJsonArray("banners")) {
                    JsonObject b = e.getAsJsonObject();
                    long start = b.has("publishStart") ? b.get("publishStart").getAsLong() : 0;
                    long end = b.has("publishEnd") ? b.get("publishEnd").getAsLong() : Long.MAX_VALUE;
                    if (b.get("bannerType").getAsInt() == num(q, "bannerType", -1) && start <= now && now < end) {
                        JsonObject p = b.deepCopy();
                        p.addProperty("bannerUrl", media(b, "bannerUrl"));
                        p.addProperty("lastDisplayTime", 0);
                        list.add(p);
                    }
                }
                return ok(obj("totalCount", list.size(), "list", list));
            }
            case "/music/template/classify/list": {
                List<JsonElement> list = new ArrayList<>();
                server.assets.getAsJsonArray("musicCategories").forEach(list::add);
                return ok(page(list, 0, -1, "classifyList"));
            }
            case "/music/template/list": {
                List<JsonElement> list = new ArrayList<>();
                for (JsonElement e : server.assets.getAsJsonArray("songs")) {
                    JsonObject s = e.getAsJsonObject();
                    if (s.get("cat").getAsString().equals(str(q, "classifyId"))) {
                        JsonObject m = s.deepCopy();
                        m.remove("cat");
                        m.remove("author");
                        m.addProperty("staticUrl", server.url("media/icon.png"));
                        m.addProperty("templateUrl", server.url("song/" + s.get("templateId") + ".wav"));
                        m.addProperty("templateSize", "1K");
                        m.addProperty("payed", 0);
                        m.add("tags", tags(s));
                        m.add("aut", author(s.get("author").getAsString()));
                        list.add(m);
                    }
                }
                return ok(page(list, num(q, "startFrom", 0), num(q, "num", -1), "templateList"));
            }
            case "/cut/v3/resource/list": {
                // The request types map to resource types as the app reads them: 2 fonts, 4
                // filters (3), 12 custom sticker effects, 14 fonts, filters and transitions,
                // others transitions (4).
                int type = num(q, "type", 0);
                int resType = type == 2 ? 2 : type == 4 ? 3 : type == 12 ? 12 : 4;
                return ok(page(resources(c -> !c.has("parent") && (type == 14
                        ? c.get("type").getAsInt() > 1 && c.get("type").getAsInt() != 12 : c.get("type").getAsInt() == resType)), 0, -1, "classifyList"));
            }
            case "/cut/v3/sticker/list":
                return ok(page(resources(c -> c.has("parent") && c.get("parent").getAsString().equals(str(q, "classifyId"))),
                        num(q, "startFrom", 0), num(q, "num", -1), "classifyList"));
            case "/stream/v2/goods": {
                JsonArray groups = new JsonArray();
                for (JsonElement e : server.platform.getAsJsonArray("goods")) {
                    if (e.getAsJsonObject().get("appId").getAsString().equals(str(q, "appId"))) {
                        JsonObject g = e.getAsJsonObject().deepCopy();
                        g.remove("appId");
                        for (JsonElement goods : g.getAsJsonArray("goods")) {
                            goods.getAsJsonObject().add("equityId", g.get("equityId"));
                            goods.getAsJsonObject().addProperty("images", media(goods.getAsJsonObject(), "images"));
                        }
                        groups.add(g);
                    }
                }
                return ok(groups);
            }
            case "/stream/v2/buy": {
                // The order is recorded, never paid; the answer carries no prepay id or signature.
                JsonObject goods = null;
                for (JsonElement g : server.platform.getAsJsonArray("goods")) {
                    goods = goods != null ? goods : find(g.getAsJsonObject().getAsJsonArray("goods"), "goodsId", str(q, "goodsId"));
                }
                if (goods == null) {
                    return fail(2, "no such goods");
                }
                JsonObject order = obj("userId", str(q, "userId"), "orderId", "o" + logId(), "orderStatus", 0,
                        "payTime", 0, "startTime", 0, "endTime", 0, "goodsName", goods.get("goodsName"),
                        "channelId", num(q, "channelId", 0), "price", goods.get("price"));
                orders.computeIfAbsent(str(q, "userId"), k -> Collections.synchronizedList(new ArrayList<>())).add(order);
                lastOrderDays = goods.get("days").getAsInt();
                lastOrder = order;
                JsonObject purchase = unsigned();
                purchase.addProperty("prepayid", "");
                return ok(purchase);
            }
            case "/stream/v1/orderList": {
                List<JsonObject> list = new ArrayList<>(orders.getOrDefault(str(q, "userId"), Collections.emptyList()));
                list.removeIf(o -> o.get("payTime").getAsLong() == 0);
                Collections.reverse(list);
                int size = Math.max(1, num(q, "pageSize", 10));
                int from = Math.max(0, num(q, "page", 1) - 1) * size;
                JsonObject data = unsigned();
                data.addProperty("isEnd", from + size >= list.size());
                data.add("items", StoryServer.GSON.toJsonTree(list.subList(Math.min(from, list.size()),
                        Math.min(from + size, list.size()))));
                return ok(data);
            }
            default:
                return null;
        }
    }

    private JsonObject ok(JsonElement data) {
        JsonObject o = fail(1, "success");
        o.add("data", data);
        return o;
    }

    private JsonObject fail(int code, String message) {
        return obj("logId", logId(), "code", code, "message", message);
    }

    private static JsonObject unsigned() {
        return obj("timestamp", System.currentTimeMillis(), "signature", "");
    }

    private String media(JsonObject o, String key) {
        return server.url("media/" + o.get(key).getAsString());
    }

    private static String str(JsonObject q, String key) {
        return q.has(key) && !q.get(key).isJsonNull() ? q.get(key).getAsString() : "";
    }

    private static int num(JsonObject q, String key, int defaultValue) {
        return q.has(key) && !q.get(key).isJsonNull() ? q.get(key).getAsInt() : defaultValue;
    }

    /** One page: total, isEnd, nextFrom and the items from startFrom on; num -1 is all. */
    private static JsonObject page(List<JsonElement> all, int from, int num, String key) {
        from = Math.min(Math.max(0, from), all.size());
        int end = num < 0 ? all.size() : Math.min(all.size(), from + num);
        JsonArray items = new JsonArray();
        all.subList(from, end).forEach(items::add);
        return obj("total", all.size(), "isEnd", end >= all.size() ? 1 : 0, "nextFrom", end, key, items);
    }

    private JsonObject stories(JsonObject q, Accounts.Account user, Predicate<JsonObject> filter) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonObject t : templates(filter)) {
            list.add(story(t, user));
        }
        return ok(page(list, num(q, "startFrom", 0), num(q, "num", -1), "templateList"));
    }

    private List<JsonObject> templates(Predicate<JsonObject> filter) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : server.content.getAsJsonArray("templates")) {
            if (filter.test(e.getAsJsonObject())) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    JsonObject template(String id) {
        return find(server.content.getAsJsonArray("templates"), "id", id);
    }

    JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private boolean matches(JsonObject t, String word) {
        JsonObject category = find(server.content.getAsJsonArray("categories"), "id", t.get("cat").getAsString());
        if (t.get("name").getAsString().toLowerCase(Locale.ROOT).contains(word)
                || category.get("name").getAsString().toLowerCase(Locale.ROOT).contains(word)) {
            return true;
        }
        for (JsonElement tag : t.getAsJsonArray("tags")) {
            if (tag.getAsString().contains(word)) {
                return true;
            }
        }
        return false;
    }

    /** A template as the app's Story reads it, with media and download links to this server. */
    private JsonObject story(JsonObject t, Accounts.Account user) {
        long id = t.get("id").getAsLong();
        JsonObject s = new JsonObject();
        for (String key : new String[]{"id", "name", "isPayed", "payType", "executeCount", "duration", "fragmentMin", "fragmentMax"}) {
            s.add(key, t.get(key));
        }
        s.addProperty("staticUrl", media(t, "cover"));
        s.addProperty("dynamicUrl", server.url("preview/" + id + ".mp4"));
        s.addProperty("gifUrl", server.url("preview/" + id + ".mp4"));
        s.addProperty("m3u8Url", server.url("preview/" + id + ".m3u8"));
        s.addProperty("templateUrl", server.url("template/" + id + ".zip"));
        s.addProperty("config", server.url("template/" + id + ".json"));
        s.add("width", t.get("w"));
        s.add("height", t.get("h"));
        s.addProperty("ratio", t.get("w").getAsFloat() / t.get("h").getAsFloat());
        s.addProperty("editorVersion", 8);
        s.add("aut", author(t.get("author").getAsString()));
        s.add("tags", tags(t));
        JsonObject category = find(server.content.getAsJsonArray("categories"), "id", t.get("cat").getAsString());
        s.add("classify", obj("id", category.get("id"), "name", category.get("name")));
        s.addProperty("collectStatus", favourites(user).contains(id) ? 1 : 0);
        if (StoryServer.isAndroid(t)) {
            s.addProperty("extendJson", StoryServer.GSON.toJson(StoryServer.androidSlots(t)));
        }
        return s;
    }

    private List<Long> favourites(Accounts.Account user) {
        List<Long> ids = user == null ? null : favourites.get(user.supaNo);
        if (ids == null) {
            return Collections.emptyList();
        }
        synchronized (ids) {
            return new ArrayList<>(ids);
        }
    }

    private JsonObject topic(JsonObject d, Accounts.Account user) {
        long id = d.get("id").getAsLong();
        long executed = 0;
        for (JsonElement t : d.getAsJsonArray("templates")) {
            executed += template(t.getAsString()).get("executeCount").getAsLong();
        }
        long subscribers = d.get("subscribers").getAsLong();
        for (Set<Long> set : subscriptions.values()) {
            subscribers += set.contains(id) ? 1 : 0;
        }
        return obj("id", id, "subjectName", d.get("subjectName"), "icon", media(d, "icon"), "showIcon", 1,
                "bannerUrl", media(d, "bannerUrl"), "backgroundImage", media(d, "bannerUrl"),
                "description", d.get("description"), "templateCount", d.getAsJsonArray("templates").size(),
                "executeCount", executed, "numberOfSubscribers", subscribers, "isSubscribe",
                user != null && subscriptions.getOrDefault(user.supaNo, Collections.emptySet()).contains(id) ? 1 : 0);
    }

    private JsonObject author(String id) {
        JsonObject a = server.content.getAsJsonObject("authors").getAsJsonObject(id);
        return obj("id", id, "nm", a.get("nm"), "hp", media(a, "hp"));
    }

    private static JsonArray tags(JsonObject t) {
        JsonArray tags = new JsonArray();
        for (JsonElement tag : t.getAsJsonArray("tags")) {
            tags.add(obj("id", tag, "text", tag));
        }
        return tags;
    }

    /** Resource categories {id, name, filters: [{id, name, previewUrl, zipUrl, resourceType, fileSize}]}. */
    private List<JsonElement> resources(Predicate<JsonObject> filter) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement e : server.assets.getAsJsonArray("resourceCategories")) {
            JsonObject c = e.getAsJsonObject();
            if (!filter.test(c)) {
                continue;
            }
            String file = c.get("file").getAsString();
            JsonArray items = new JsonArray();
            for (JsonElement i : c.getAsJsonArray("items")) {
                JsonObject r = i.getAsJsonObject().deepCopy();
                r.addProperty("previewUrl", server.url("media/" + (file.endsWith(".png") ? file : "icon.png")));
                r.addProperty("zipUrl", server.url("resource/" + r.get("id") + ".zip"));
                r.add("resourceType", c.get("type"));
                r.addProperty("fileSize", "1K");
                items.add(r);
            }
            list.add(obj("id", c.get("id"), "name", c.get("name"), "filters", items));
        }
        return list;
    }
}
