/*
 * Runs a fresh StoryServer for each test and calls it over real HTTP to check the guest sign-in,
 * the signed favourites call and the search paging. The post helper packs a JSON request body the
 * way the app does: raw deflate, with a 16-bit length in front, sent as octet-stream. It then
 * inflates the answer with StoryServer's own inflate before parsing it. Registration is the one
 * call sent as a plain form, and its answer is plain JSON.
 */
package story.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class StoryServerTest {

    private StoryServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        server = new StoryServer();
        // start gives the base URL, which ends in a slash, since paths are appended straight to
        // it.
        base = server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A body packed as PacketPayload does (raw deflate, 16-bit length first); the answer inflated. */
    private JsonObject post(String path, String json, String query, String cookie) throws Exception {
        ByteArrayOutputStream deflated = new ByteArrayOutputStream();
        // The second argument, nowrap=true, makes the output raw deflate with no zlib header or
        // checksum.
        try (DeflaterOutputStream out = new DeflaterOutputStream(deflated, new Deflater(Deflater.BEST_COMPRESSION, true))) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(packet);
        // DataOutputStream writes the length big-endian, and the mask keeps its low 16 bits; a
        // 300-byte deflated body gets the prefix 0x01 0x2C.
        data.writeShort(deflated.size() & 65535);
        data.write(deflated.toByteArray());
        HttpURLConnection c = (HttpURLConnection) new URL(base + path + (query == null ? "" : "?" + query)).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/octet-stream");
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(packet.toByteArray());
        }
        // Each packed call must answer HTTP 200, because refusals come back as a code inside the
        // JSON, such as 44007.
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(StoryServer.inflate(StoryServer.readAll(in), 0), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        }
    }

    @Test
    public void guestSignsInAndKeepsFavouritesBehindTheSignedCookie() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + "user/register").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write("account_type=11&key_need=1&cr=abcdefgh12345678&client_id=dev1".getBytes(StandardCharsets.UTF_8));
        }
        JsonObject guest = JsonParser.parseString(new String(StoryServer.readAll(c.getInputStream()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        assertEquals(0, guest.get("error_code").getAsInt());
        String sid = null;
        // Header index 0 is the status line, so the scan starts at 1 and keeps the last psu
        // cookie. "psu=abc; Path=/" gives "abc".
        for (int i = 1; c.getHeaderField(i) != null; i++) {
            sid = c.getHeaderField(i).startsWith("psu=") ? c.getHeaderField(i).split(";")[0].substring(4) : sid;
        }
        String key = guest.getAsJsonObject("data").get("key").getAsString();

        // The signature is made over the MD5 hex of this exact body. Changing one character of the
        // JSON would need a new signature.
        String json = "{\"bizType\":5,\"bizId\":1004,\"editorVersion\":8,\"base_info\":{\"pid\":31200}}";
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(json.getBytes(StandardCharsets.UTF_8))) {
            md5.append(String.format("%02x", b));
        }
        // HmacSHA256 keyed by the key that register returned, over "tuctucaremac=<md5>", encoded
        // as unpadded base64url. The result becomes the pss cookie.
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        String pss = Base64.getUrlEncoder().withoutPadding().encodeToString(
                mac.doFinal(("tuctucaremac=" + md5).getBytes(StandardCharsets.UTF_8)));
        String query = "tuctucaremac=" + md5;
        // psu and pst both carry the session id taken from the register answer.
        String cookie = "psu=" + sid + "; pst=" + sid + "; pss=" + pss;

        assertEquals(1, post("v1/collect/add", json, query, cookie).getAsJsonObject("data").get("success").getAsInt());
        // Without the query and the cookie, the same call is refused with 44007.
        assertEquals(44007, post("v1/collect/add", json, null, null).get("code").getAsInt());
        // Changing pss by one leading character breaks the signature, so the call is refused in
        // the same way.
        assertEquals(44007, post("v1/collect/add", json, query, cookie.replace(pss, "x" + pss)).get("code").getAsInt());
        JsonObject detail = post("cut/v4/story/template/detail", "{\"templateId\":1004}", null, null);
        assertEquals(1, detail.get("code").getAsInt());
        assertEquals(base + "template/1004.zip", detail.getAsJsonObject("data").get("templateUrl").getAsString());
        // The detail call carries no cookie, so it reads 0 even though the signed call above added
        // this template to the favourites.
        assertEquals(0, detail.getAsJsonObject("data").get("collectStatus").getAsInt());
    }

    @Test
    public void searchPagesFollowTheWordAndTheOffset() throws Exception {
        JsonObject first = post("cut/story/template/search", "{\"startFrom\":0,\"num\":2,\"word\":\"party\"}", null, null)
                .getAsJsonObject("data");
        JsonObject second = post("cut/story/template/search", "{\"startFrom\":2,\"num\":2,\"word\":\"party\"}", null, null)
                .getAsJsonObject("data");
        JsonArray city = post("cut/story/template/search", "{\"startFrom\":0,\"num\":2,\"word\":\"City\"}", null, null)
                .getAsJsonObject("data").getAsJsonArray("templateList");
        // Three templates match "party". A page of 2 from offset 0 is not the end, and nextFrom
        // points to offset 2.
        assertEquals(3, first.get("total").getAsInt());
        assertEquals(0, first.get("isEnd").getAsInt());
        assertEquals(2, first.get("nextFrom").getAsInt());
        assertEquals(1005, first.getAsJsonArray("templateList").get(1).getAsJsonObject().get("id").getAsInt());
        // From offset 2 only the third match remains, so isEnd becomes 1.
        assertEquals(1, second.get("isEnd").getAsInt());
        assertEquals(1008, second.getAsJsonArray("templateList").get(0).getAsJsonObject().get("id").getAsInt());
        // The word "City" narrows the search to a single template whose name contains it.
        assertEquals(1, city.size());
        assertTrue(city.get(0).getAsJsonObject().get("name").getAsString().contains("City"));
    }
}
