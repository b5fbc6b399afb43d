// Stand-in for the maker's hook framework's sampling ("support", not served): lets rate percent of
// the events through.
package support;

import android.content.Context;

import java.util.Random;

public final class SampleGate {

    private static final Random RANDOM = new Random();

    private SampleGate() {
    }

    public static boolean isSampled(Context context, int rate) {
        return rate >= 100 || (rate > 0 && RANDOM.nextInt(100) < rate);
    }
}
