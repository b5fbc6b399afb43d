/*
 * parse just delegates to parseInteger. Text is trimmed first, so " 42 " gives 42; null, decimal
 * or out-of-range text is absent, for example 3000000000 fails as an int but parses as a long.
 */
package story.presenter;

import com.google.common.base.Optional;

/** Reads numbers out of config text; absent when the text is empty or no number. */
public final class CpmRankParser {
    private CpmRankParser() {
    }

    public static Optional<Integer> parse(String text) {
        return parseInteger(text);
    }

    public static Optional<Integer> parseInteger(String text) {
        try {
            return text == null ? Optional.absent() : Optional.of(Integer.parseInt(text.trim()));
        } catch (NumberFormatException e) {
            return Optional.absent();
        }
    }

    public static Optional<Long> parseLong(String text) {
        try {
            return text == null ? Optional.absent() : Optional.of(Long.parseLong(text.trim()));
        } catch (NumberFormatException e) {
            return Optional.absent();
        }
    }
}
