package story.presenter;

/** The message of a load failure: the adapter's format tag, then what the network said. */
public final class ErrorMessageBuilder {
    private ErrorMessageBuilder() {
    }

    public static String build(String sourceTag, String detail) {
        return "[" + sourceTag + "]" + detail;
    }

    public static String format(String sourceTag, String detail) {
        return build(sourceTag, detail);
    }
}
