package story.presenter;

/**
 * Entries of the app's hidden text table (the filter shader sources). The encoded text is not part
 * of this tree and nothing here decodes it: an entry reads back as the text it is given.
 */
public final class StringTable {

    private StringTable() {
    }

    public static String lookup(String text, int index) {
        return text;
    }
}
