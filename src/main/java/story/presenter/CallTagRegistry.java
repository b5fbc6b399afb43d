/*
 * Looks up a tag for an okhttp Call in a synchronized WeakHashMap, whose entries drop once the
 * Call is garbage collected.
 */
package story.presenter;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.Call;

public class CallTagRegistry {

    private static Map<Call, String> callTags = Collections.synchronizedMap(new WeakHashMap<Call, String>());

    public static String getCallTag(Call call) {
        return callTags.get(call);
    }

}
