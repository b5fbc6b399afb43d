package story.presenter;

import java.nio.charset.StandardCharsets;

/**
 * Turns the byte literals that some strings were shipped as back into text. The literals that came
 * through encoded were blanked in this source, so they give "".
 */
public final class StringCodec {

    private StringCodec() {
    }

    public static String decode(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
