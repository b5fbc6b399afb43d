/*
 * Sends a story statistic event for a random sample of calls. Items that are null or have an empty
 * id are dropped, and a draw from 0 to 99 must not exceed sampleRate.
 */
package story.presenter;

import android.content.Context;
import android.text.TextUtils;

import java.util.Random;

public class SampledReporter {

    private static int sampleRate = 0;

    private static Random r = new Random(System.currentTimeMillis());

    public static void reportStat(Context context, StoryItem item, String eventId) {
        if (item == null) {
            return;
        }

        String id = item.getId();
        if (TextUtils.isEmpty(id)) {
            return;
        }

        // With sampleRate 0 only a draw of 0 passes, so about one call in a hundred reports; a
        // sampleRate of 99 would let every call through.
        int rand = r.nextInt(100);
        if (rand > sampleRate) {
            return;
        }

        org.shumeng.b.a("id", id);
        org.shumeng.b.a(context,
                eventId,
                String.valueOf(item.getType()),
                id,
                new org.shumeng.a() {
                    @Override
                    public void handler(String s) {

                    }
                });
    }
}
