package story.presenter;

import android.text.TextUtils;

import java.util.List;

public final class ListFormatter {
    private ListFormatter() {
    }

    /** the items joined by commas ("" for none) */
    public static String format(List<String> items) {
        return items == null ? "" : TextUtils.join(",", items);
    }
}
