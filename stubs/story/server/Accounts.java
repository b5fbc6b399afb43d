// Part of the stand-in for the maker's servers (see StoryServer): the account server (form
// bodies, plain JSON {error_code, error_msg, data}, cookies psu and psf) and the check of the signed
// session cookie that the app puts on its content requests.
package story.server;

import static story.server.StoryServer.obj;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class Accounts {

    static final class Account {
        final String supaNo;
        final int loginType;
        final String nickname;

        Account(String supaNo, int loginType, String nickname) {
            this.supaNo = supaNo;
            this.loginType = loginType;
            this.nickname = nickname;
        }
    }

    /** A signed-in session: its account, the key handed out at sign-in and the client's cr. */
    private static final class Session {
        final Account account;
        final String key;
        final String cr;

        Session(Account account, String key, String cr) {
            this.account = account;
            this.key = key;
            this.cr = cr;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    private final StoryServer server;
    private final AtomicLong supaNos = new AtomicLong(80000000L);
    /** Accounts by sign-in credential ("11:" + client id for guests, the login type and phone or code for others). */
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    final Map<String, Session> sessions = new ConcurrentHashMap<>();
    volatile boolean signInAllowed;
    /** Sessions opened by a phone's code request, and the number and code sent, by session id; they sign in nothing. */
    private final Map<String, Session> codeSessions = new ConcurrentHashMap<>();
    private final Map<String, String[]> sentCodes = new ConcurrentHashMap<>();
    /** The last code sent to each number (the text message the user reads). */
    final Map<String, String> lastCodes = new ConcurrentHashMap<>();

    Accounts(StoryServer server) {
        this.server = server;
    }

    void handle(HttpExchange ex, String call, String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        Session session = signedSession(ex.getRequestHeaders().getFirst("Cookie"), body, sessions);
        JsonObject answer;
        String type = form.getOrDefault("account_type", "");
        boolean signingIn = call.equals("register") || call.equals("retrive_cookie")
                || call.equals("bind") && (form.containsKey("code") || form.containsKey("token") || form.containsKey("access_token"));
        if (call.equals("register") && type.equals("11")) {
            String client = form.getOrDefault("client_id", "");
            String credential = client.isEmpty() ? "11:" + newToken(8) : "11:" + client;
            answer = signIn(ex, credential, 11, form.get("cr"));
        } else if (signingIn || call.equals("verifycode")) {
            if (!signInAllowed) {
                answer = obj("error_code", 40301, "error_msg", "sign-in refused");
            } else if (call.equals("verifycode")) {
                String sid = newToken(24);
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                sentCodes.put(sid, new String[]{form.getOrDefault("mobile", ""), code});
                lastCodes.put(form.getOrDefault("mobile", ""), code);
                answer = open(ex, new Account("0", 8, ""), form.get("cr"), sid, codeSessions);
            } else if (type.equals("8") && form.containsKey("code")) {
                Session sent = signedSession(ex.getRequestHeaders().getFirst("Cookie"), body, codeSessions);
                String sid = cookies(ex.getRequestHeaders().getFirst("Cookie")).get("psu");
                String[] number = sent == null ? null : sentCodes.get(sid);
                if (number == null || !number[1].equals(form.get("code"))) {
                    answer = obj("error_code", 40025, "error_msg", number == null ? "no code sent" : "wrong code");
                } else {
                    sentCodes.remove(sid);
                    codeSessions.remove(sid);
                    answer = signIn(ex, "8:" + number[0], 8, sent.cr);
                }
            } else {
                String credential = form.getOrDefault("mobile", form.getOrDefault("code",
                        form.getOrDefault("token", form.getOrDefault("access_token", ""))));
                answer = signIn(ex, type + ":" + credential, type.isEmpty() ? 0 : Integer.parseInt(type), form.get("cr"));
            }
        } else if ((call.equals("bind") || call.equals("deregister")) && session != null) {
            if (call.equals("deregister")) {
                accounts.values().remove(session.account);
                sessions.values().removeIf(s -> s.account == session.account);
                server.api.forget(session.account.supaNo);
            }
            answer = obj("error_code", 0, "error_msg", "", "data", obj("nickname", session.account.nickname, "sex", "0"));
        } else {
            answer = obj("error_code", 40100, "error_msg", call.equals("bind") || call.equals("deregister") ? "not signed in" : "unknown call");
        }
        StoryServer.send(ex, 200, "application/json; charset=utf-8", StoryServer.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    /** Signs in the credential's account (made on first use) with a new session and its cookies. */
    private JsonObject signIn(HttpExchange ex, String credential, int loginType, String cr) {
        Account account = accounts.computeIfAbsent(credential, k -> {
            String supaNo = String.valueOf(supaNos.incrementAndGet());
            return new Account(supaNo, loginType, (loginType == 11 ? "Guest " : "User ") + supaNo.substring(4));
        });
        return open(ex, account, cr, newToken(24), sessions);
    }

    /** Opens a session of the account with a new key, in the given sessions, and sets its cookies. */
    private JsonObject open(HttpExchange ex, Account account, String cr, String sid, Map<String, Session> into) {
        String key = newToken(16);
        into.put(sid, new Session(account, key, cr == null ? "" : cr));
        ex.getResponseHeaders().add("Set-Cookie", "psu=" + sid + "; Path=/");
        ex.getResponseHeaders().add("Set-Cookie", "psf=" + newToken(24) + "; Path=/");
        return obj("error_code", 0, "error_msg", "", "data", obj("supa_no", account.supaNo, "uid", account.supaNo,
                "nickname", account.nickname, "picture_url", server.url("media/icon.png"), "login_type", account.loginType,
                "key", key, "server_time", System.currentTimeMillis()));
    }

    /** An account request's cookie "psu=<sid>; pss=<HMAC-SHA256 of the body with key + cr>". */
    private static Session signedSession(String cookie, String body, Map<String, Session> sessions) {
        Map<String, String> c = cookies(cookie);
        Session session = c.get("psu") == null ? null : sessions.get(c.get("psu"));
        return session != null && hmac(session.key + session.cr, body.getBytes(StandardCharsets.UTF_8)).equals(c.get("pss"))
                ? session : null;
    }

    /**
     * The account of a content request signed by the app: query tuctucaremac = MD5 of the plain
     * JSON, cookie "psu=<sid>; pst=<sid>; pss=<HMAC-SHA256 of "tuctucaremac=<md5>" with the key>".
     * Null when unsigned or when anything does not match.
     */
    Account verify(String query, String cookie, byte[] plain) throws Exception {
        String md5 = null;
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("tuctucaremac=")) {
                md5 = pair.substring(13);
            }
        }
        Map<String, String> c = cookies(cookie);
        String sid = c.containsKey("pst") ? c.get("pst") : c.get("psu");
        Session session = sid == null ? null : sessions.get(sid);
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(plain)) {
            hex.append(String.format("%02x", b));
        }
        if (session == null || !hex.toString().equals(md5)
                || !hmac(session.key, ("tuctucaremac=" + md5).getBytes(StandardCharsets.UTF_8)).equals(c.get("pss"))) {
            return null;
        }
        return session.account;
    }

    private static Map<String, String> cookies(String header) {
        Map<String, String> map = new HashMap<>();
        for (String pair : header == null ? new String[0] : header.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        return map;
    }

    private static String hmac(String key, byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String newToken(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
