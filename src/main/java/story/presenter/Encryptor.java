package story.presenter;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Packs the device details sent in a strategy request's "sid": Base64 of the JSON text. */
public final class Encryptor {
    private Encryptor() {
    }

    public static String encrypt(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
