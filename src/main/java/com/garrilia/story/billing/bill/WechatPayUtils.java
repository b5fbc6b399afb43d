/*
 * Two independent static helpers. create_nonce_str draws 32 characters with SecureRandom from 26
 * lowercase letters and 10 digits. createSign walks the TreeMap in its key order, so the same
 * parameters always produce the same string and the same digest.
 */
package com.garrilia.story.billing.bill;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;

/**
 * WeChat Pay request signing: MD5 over the sorted parameters and the merchant key.
 */
public final class WechatPayUtils {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private WechatPayUtils() {
    }

    public static String create_nonce_str() {
        StringBuilder sb = new StringBuilder(32);
        for (int i = 0; i < 32; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    public static String createSign(TreeMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null or empty values are left out entirely, key included. For example {a=1, b=} is
            // signed as a=1&key=... with no trace of b.
            if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        sb.append("key=").append("YOUR_WECHAT_API_KEY");
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns a negative byte into 0 to 255. Each byte then becomes exactly two
                // uppercase hex digits, so byte -1 gives FF and the 16-byte MD5 digest gives 32
                // characters.
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // If MD5 is unavailable or hashing throws, the caller gets an empty string instead of
            // an exception.
            return "";
        }
    }
}
