// Stand-in for the maker's servers (not to be had): templates, categories, search, topics, music,
// resources and stickers, banners, accounts, goods and orders, cloud config and ad strategy. A
// small HTTP server on a free loopback port, on the JDK's com.sun.net.httpserver, that answers the
// app's calls in the app's own encoding by computing from the data files in data/ (JSON and
// placeholder media) and the request. Goods and orders stay unpaid and nothing it sends carries a
// valid signature, so no VIP or purchase check passes. Every base URL of the app points at
// start()'s URL through the system property story.server.base.
package story.server;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class StoryServer {

    /** The one setting the app's base URLs (AdIds and its kin) read. */
    public static final String BASE_PROPERTY = "story.server.base";

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final File dataDir;
    final JsonObject content;
    final JsonObject assets;
    final JsonObject platform;
    final Accounts accounts = new Accounts(this);
    final StoryApi api = new StoryApi(this);
    private HttpServer http;
    private ExecutorService executor;
    private static final java.util.Set<Integer> USED_PORTS = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private String base;
    private final List<List<String>> deviceReports = new java.util.concurrent.CopyOnWriteArrayList<>();

    public StoryServer() throws IOException {
        this(new File(System.getProperty("story.server.data", "stubs/story/server/data")));
    }

    public StoryServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        content = readJson("content.json");
        assets = readJson("assets.json");
        platform = readJson("platform.json");
    }

    private JsonObject readJson(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, name).toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Starts on a free loopback port (a restart on the port it had), sets story.server.base and returns the base URL. */
    public synchronized String start() throws IOException {
        if (http == null) {
            int port = base == null ? 0 : java.net.URI.create(base).getPort();
            // a first start takes a port that no earlier server of this process had, so that no
            // connection the app's clients keep alive to an earlier server is taken for this one
            do {
                if (http != null) http.stop(0);
                http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            } while (port == 0 && !USED_PORTS.add(http.getAddress().getPort()));
            executor = Executors.newFixedThreadPool(4);
            http.setExecutor(executor);
            http.createContext("/", this::handle);
            http.start();
            base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
            System.setProperty(BASE_PROPERTY, base);
        }
        return base;
    }

    public synchronized void stop() {
        if (http == null) {
            return;
        }
        http.stop(0);
        executor.shutdownNow();
        http = null;
        if (base.equals(System.getProperty(BASE_PROPERTY))) {
            System.clearProperty(BASE_PROPERTY);
        }
    }

    public String getBaseUrl() {
        return base;
    }

    /** Phone, WeChat and code sign-in refuse unless a test allows them; guest sign-in always works. */
    public void setSignInAllowed(boolean allowed) {
        accounts.signInAllowed = allowed;
    }

    /** The last code sent to the number by text message, or null. */
    public String sentCode(String mobile) {
        return accounts.lastCodes.get(mobile);
    }

    /** Marks the last order that the app made paid (no payment the app makes is ever paid). */
    public void payLastOrder() {
        api.payLastOrder();
    }

    /** The experiment ids that each device report received carried, in the order they came. */
    public List<List<String>> deviceReports() {
        return deviceReports;
    }

    /** Drops every session, so the next signed request is answered with code 44007. */
    public void expireSessions() {
        accounts.sessions.clear();
    }

    String url(String path) {
        return base + path;
    }

    byte[] media(String name) throws IOException {
        File file = new File(new File(dataDir, "media"), name);
        return name.contains("/") || !file.isFile() ? null : Files.readAllBytes(file.toPath());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("HEAD".equals(ex.getRequestMethod())) { // the downloader asks a file's length before fetching it
                byte[] file = file(path);
                if (file != null) {
                    ex.getResponseHeaders().set("Content-Length", String.valueOf(file.length));
                }
                ex.sendResponseHeaders(file == null ? 404 : 200, -1);
                return;
            }
            if ("GET".equals(ex.getRequestMethod())) {
                byte[] file = file(path);
                send(ex, file == null ? 404 : 200, "application/octet-stream", file);
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/user/")) {
                accounts.handle(ex, path.substring(6), new String(body, StandardCharsets.UTF_8));
            } else if (path.equals("/cloud/config")) {
                byte[] answer = cloudConfig(body);
                send(ex, answer == null ? 400 : 200, "application/octet-stream", answer);
            } else if (path.equals("/ad/strategy")) {
                send(ex, 200, "application/octet-stream", xor81(strategy(xor81(body))));
            } else {
                byte[] plain = unpack(body);
                if (plain == null) {
                    send(ex, 400, "text/plain", null);
                    return;
                }
                JsonObject request = JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
                Accounts.Account user = accounts.verify(ex.getRequestURI().getQuery(),
                        ex.getRequestHeaders().getFirst("Cookie"), plain);
                JsonObject answer = api.answer(path, request, user);
                send(ex, answer == null ? 404 : 200, "application/octet-stream",
                        answer == null ? null : deflate(GSON.toJson(answer).getBytes(StandardCharsets.UTF_8)));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body == null || body.length == 0 ? -1 : body.length);
        if (body != null && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** Media and downloads: data/media files, previews, songs, and template and resource zips. */
    private byte[] file(String path) throws IOException {
        String[] parts = path.split("/");
        if (parts.length != 3) {
            return null;
        }
        String name = parts[2];
        String id = name.substring(0, Math.max(0, name.indexOf('.')));
        switch (parts[1]) {
            case "media":
                return media(name);
            case "preview":
                if (api.template(id) == null) {
                    return null;
                }
                // the detail page streams the preview as a one-segment HLS playlist
                return name.endsWith(".mp4") ? media("preview.mp4") : name.endsWith(".m3u8")
                        ? ("#EXTM3U\n#EXT-X-TARGETDURATION:9\n#EXTINF:9.0,\n" + id + ".mp4\n#EXT-X-ENDLIST\n").getBytes(StandardCharsets.UTF_8) : null;
            case "song":
                return name.endsWith(".wav") && api.find(assets.getAsJsonArray("songs"), "templateId", id) != null
                        ? media("silence.wav") : null;
            case "template":
                JsonObject t = api.template(id);
                if (t == null) {
                    return null;
                }
                return name.endsWith(".zip") ? templateZip(t)
                        : name.endsWith(".json") ? GSON.toJson(templateConfig(t)).getBytes(StandardCharsets.UTF_8) : null;
            case "resource":
                return name.endsWith(".zip") ? resourceZip(id) : null;
            case "cloud":
                File cloudFile = new File(new File(dataDir, "cloud"), name);
                return cloudFile.isFile() ? Files.readAllBytes(cloudFile.toPath()) : null;
            default:
                return null;
        }
    }

    /** config.json (the template's config, or an Android template's project) and the clips, each a photo. */
    private byte[] templateZip(JsonObject t) throws IOException {
        int clips = t.get("fragmentMax").getAsInt();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bos)) {
            zip.putNextEntry(new ZipEntry("config.json"));
            zip.write(GSON.toJson(isAndroid(t) ? androidProject(t) : templateConfig(t)).getBytes(StandardCharsets.UTF_8));
            byte[] photo = media(t.get("cover").getAsString());
            for (int i = 1; i <= clips; i++) {
                zip.putNextEntry(new ZipEntry("clip" + i + ".png"));
                zip.write(photo);
            }
        }
        return bos.toByteArray();
    }

    /** The template's clips (clip1.png ...) with transitions between them, as the template's config link serves it. */
    private JsonObject templateConfig(JsonObject t) {
        int clips = t.get("fragmentMax").getAsInt();
        int w = t.get("w").getAsInt();
        int h = t.get("h").getAsInt();
        int g = gcd(w, h);
        JsonObject config = new JsonObject();
        config.add("id", t.get("id"));
        config.add("name", t.get("name"));
        config.addProperty("version", "1");
        config.add("ratio", obj("key", "ratio_" + w / g + "_" + h / g));
        config.add("canvasSize", GSON.toJsonTree(new float[]{w, h}));
        config.addProperty("contentRatio", (float) w / h);
        config.add("orderInfo", new JsonArray());
        JsonArray clipList = new JsonArray();
        JsonArray transitions = new JsonArray();
        long each = t.get("duration").getAsLong() / clips;
        for (int i = 1; i <= clips; i++) {
            JsonObject clip = content.getAsJsonObject("clip").deepCopy();
            clip.addProperty("contentName", "clip" + i + ".png");
            for (String key : new String[]{"effect", "specialFilter"}) {
                if (t.has(key)) {
                    clip.add(key, t.get(key));
                }
            }
            clip.add("timeRange", obj("duration", obj("timeScale", 1000, "value", each),
                    "start", obj("timeScale", 1000, "value", 0)));
            clipList.add(clip);
            if (i < clips) {
                transitions.add(obj("duration", 0.5, "type", t.get("transition")));
            }
        }
        config.add("clips", clipList);
        config.add("transitions", transitions);
        return config;
    }

    /** A template made in the Android editor ("platform": "android" in its data), filled in the make-same editor. */
    static boolean isAndroid(JsonObject t) {
        return t.has("platform") && t.get("platform").getAsString().equals("android");
    }

    /** Its slots as the story's extendJson lists them: each clip of the video track, in and length in µs. */
    static JsonObject androidSlots(JsonObject t) {
        int clips = t.get("fragmentMax").getAsInt();
        long each = t.get("duration").getAsLong() * 1000 / clips;
        JsonArray list = new JsonArray();
        for (int i = 0; i < clips; i++) {
            list.add(obj("trackIndex", 0, "position", i, "inPoint", i * each, "duration", each));
        }
        return obj("version", 1, "platform", "android", "clipList", list);
    }

    /** Its project in the editor's draft form: one video track of photo slots (clip1.png ...). */
    private JsonObject androidProject(JsonObject t) {
        JsonArray clips = new JsonArray();
        for (JsonElement e : androidSlots(t).getAsJsonArray("clipList")) {
            JsonObject slot = e.getAsJsonObject();
            long in = slot.get("inPoint").getAsLong();
            long length = slot.get("duration").getAsLong();
            clips.add(obj("kind", "com.veltatix.engine.bean.MeicamVideoClip", "data", obj("type", "video",
                    "index", slot.get("position"), "trackIndex", 0, "inPoint", in, "outPoint", in + length,
                    "filePath", "clip" + (slot.get("position").getAsInt() + 1) + ".png", "videoType", "image",
                    "trimIn", 0, "trimOut", length, "orgDuration", length)));
        }
        return obj("projectName", t.get("name"), "videoResolution", obj("imageWidth", t.get("w"), "imageHeight", t.get("h"),
                "imagePAR", obj("num", 1, "den", 1)), "videoTracks", new Object[]{obj("type", "videoTrack", "index", 0, "clipInfoList", clips, "transitionInfoList", new Object[0])});
    }

    /**
     * A zip with the resource's one placeholder file, named after the resource; a filter (3),
     * transition (4) or custom sticker effect (12) adds its package and licence, which the app's
     * installer reads, unless the app draws it itself ("drawn").
     */
    byte[] resourceZip(String id) throws IOException {
        for (JsonElement c : assets.getAsJsonArray("resourceCategories")) {
            JsonObject item = api.find(c.getAsJsonObject().getAsJsonArray("items"), "id", id);
            if (item != null) {
                String file = c.getAsJsonObject().get("file").getAsString();
                String name = item.get("name").getAsString();
                int type = c.getAsJsonObject().get("type").getAsInt();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(bos)) {
                    zip.putNextEntry(new ZipEntry(name + file.substring(file.lastIndexOf('.'))));
                    zip.write(media(file));
                    if ((type == 3 || type == 4 || type == 12) && !item.has("drawn")) {
                        zip.putNextEntry(new ZipEntry(name + (type == 3 ? ".videofx" : type == 12 ? ".animatedsticker" : ".videotransition")));
                        zip.write(name.getBytes(StandardCharsets.UTF_8));
                        zip.putNextEntry(new ZipEntry(name + ".lic"));
                        zip.write(name.getBytes(StandardCharsets.UTF_8));
                    }
                }
                return bos.toByteArray();
            }
        }
        return null;
    }

    /** A JSON object of the key, value pairs in order. */
    static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            o.add((String) pairs[i], GSON.toJsonTree(pairs[i + 1]));
        }
        return o;
    }

    private static int gcd(int a, int b) {
        return b == 0 ? a : gcd(b, a % b);
    }

    /** The app's request body: a 16-bit big-endian length, then the raw-deflated JSON. */
    static byte[] unpack(byte[] body) throws IOException {
        if (body.length < 2 || (((body[0] & 0xff) << 8) | (body[1] & 0xff)) != ((body.length - 2) & 0xffff)) {
            return null;
        }
        return inflate(body, 2);
    }

    static byte[] inflate(byte[] data, int from) throws IOException {
        try (InputStream in = new InflaterInputStream(new ByteArrayInputStream(data, from, data.length - from),
                new Inflater(true))) {
            return readAll(in);
        }
    }

    /** Answers are raw-deflated with no prefix; the app inflates them. */
    static byte[] deflate(byte[] data) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(bos, new Deflater(Deflater.BEST_COMPRESSION, true))) {
            out.write(data);
        }
        return bos.toByteArray();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    /** Reads string fields of a flatbuffer's root table. */
    private static final class Root extends Table {
        Root(byte[] data, int from) {
            ByteBuffer bb = ByteBuffer.wrap(data, from, data.length - from).slice().order(ByteOrder.LITTLE_ENDIAN);
            __reset(bb.getInt(0), bb);
        }

        String string(int slot) {
            int o = __offset(4 + 2 * slot);
            return o == 0 ? null : __string(o + bb_pos);
        }

        List<String> strings(int slot) {
            int o = __offset(4 + 2 * slot);
            List<String> out = new ArrayList<>();
            for (int i = 0; o != 0 && i < __vector_len(o); i++) out.add(__string(__vector(o) + 4 * i));
            return out;
        }
    }

    /**
     * The cloud config request: short 8216, protocol and request type bytes, a flag (1 = the rest is
     * raw-deflated), then a header table naming the module. The answer is a ConfigRoot flatbuffer:
     * title = the module, the time, and an entry {key, value} for each of the module's values ("{base}"
     * in a value stands for the base URL). The device report (request type 7, a session table) gets the
     * same answer, with no module; the experiment ids it carries (field 10) are kept.
     */
    private byte[] cloudConfig(byte[] body) throws IOException {
        if (body.length < 5 || ((body[0] & 0xff) << 8 | (body[1] & 0xff)) != 8216) {
            return null;
        }
        byte[] table = body[4] == 1 ? inflate(body, 5) : Arrays.copyOfRange(body, 5, body.length);
        String module = null;
        if (body[3] == 7) {
            deviceReports.add(new Root(table, 0).strings(10));
        } else {
            module = new Root(table, 0).string(0);
        }
        JsonObject values = "bfl".equals(module) ? cloudFiles()
                : module == null ? null : platform.getAsJsonObject("cloud").getAsJsonObject(module);
        FlatBufferBuilder fb = new FlatBufferBuilder();
        int[] entries = new int[values == null ? 0 : values.size()];
        int i = 0;
        if (values != null) {
            for (Map.Entry<String, JsonElement> e : values.entrySet()) {
                int key = fb.createString(e.getKey());
                int value = fb.createString(e.getValue().getAsString().replace("{base}", base));
                fb.startTable(2);
                fb.addOffset(1, value, 0);
                fb.addOffset(0, key, 0);
                entries[i++] = fb.endTable();
            }
        }
        int vector = fb.createVectorOfTables(entries);
        int title = fb.createString(module == null ? "" : module);
        fb.startTable(8);
        fb.addLong(6, System.currentTimeMillis(), 0);
        fb.addOffset(7, vector, 0);
        fb.addOffset(0, title, 0);
        fb.finish(fb.endTable());
        return fb.sizedByteArray();
    }

    /** The file list module "bfl": the platform's cloud.bfl entries and each file of data/cloud as "url md5", keyed by its name. */
    private JsonObject cloudFiles() throws IOException {
        JsonObject files = platform.getAsJsonObject("cloud").getAsJsonObject("bfl").deepCopy();
        File[] listed = new File(dataDir, "cloud").listFiles();
        for (File f : listed == null ? new File[0] : listed) {
            StringBuilder md5 = new StringBuilder();
            try {
                for (byte b : java.security.MessageDigest.getInstance("MD5").digest(Files.readAllBytes(f.toPath()))) {
                    md5.append(String.format("%02x", b));
                }
            } catch (java.security.NoSuchAlgorithmException e) {
                throw new IOException(e);
            }
            files.addProperty(f.getName(), url("cloud/" + f.getName()) + " " + md5);
        }
        return files;
    }

    /**
     * The ad strategy: the request is InletRequest{data: params JSON}, the answer
     * Response{data: InletResponse{resultData: strategy JSON}}, both XOR-81 coded. The strategy's
     * waterfall has the networks that data lists for the first ad_pid side by side in one tier, or
     * one tier for each list that data nests.
     */
    private byte[] strategy(byte[] body) {
        JsonObject params = JsonParser.parseString(new Root(body, 0).string(0)).getAsJsonObject();
        String pid = params.has("ad_pid") ? params.get("ad_pid").getAsString().split(",")[0] : "";
        JsonObject ads = platform.getAsJsonObject("ads");
        List<JsonObject> tiers = new ArrayList<>();
        JsonArray tier = new JsonArray();
        int seq = 0;
        for (JsonElement listed : ads.getAsJsonArray(ads.has(pid) ? pid : "default")) {
            JsonArray units = listed.isJsonArray() ? listed.getAsJsonArray() : new JsonArray();
            if (!listed.isJsonArray()) units.add(listed);
            for (JsonElement e : units) {
                JsonObject a = e.getAsJsonObject().deepCopy();
                a.addProperty("priority", ++seq);
                a.addProperty("seqId", seq);
                a.addProperty("expireTime", 3600000L);
                a.addProperty("cost", 0);
                a.addProperty("frequency", 0);
                a.addProperty("fix", 1);
                tier.add(a);
            }
            if (listed.isJsonArray()) {
                tiers.add(obj("parallels", tier));
                tier = new JsonArray();
            }
        }
        if (tier.size() > 0) tiers.add(obj("parallels", tier));
        JsonObject s = obj("adPositionId", pid, "result", 1, "code", 0, "msg", "", "logId", api.logId(),
                "requestId", params.get("request_id"), "interval", 0, "region", 0, "resCode", 0, "resMsg", "",
                "strategyId", "s-" + pid, "strategyVersionCode", "1", "bidding", new JsonArray(),
                "waterfall", tiers);
        FlatBufferBuilder fb = new FlatBufferBuilder();
        int result = fb.createString(GSON.toJson(s));
        fb.startTable(1);
        fb.addOffset(0, result, 0);
        int data = fb.endTable();
        fb.startTable(1);
        fb.addOffset(0, data, 0);
        fb.finish(fb.endTable());
        return fb.sizedByteArray();
    }

    private static byte[] xor81(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ 81);
        }
        return out;
    }

    /** Start runner: starts on a free port, prints the base URL and serves until stopped. */
    public static void main(String[] args) throws IOException {
        System.out.println(new StoryServer().start());
    }
}
