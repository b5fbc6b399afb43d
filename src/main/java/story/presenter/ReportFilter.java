package story.presenter;

import android.content.Context;

import java.util.Random;

/**
 * Samples statistics: with rate n, one event in n is sent.
 */
public final class ReportFilter {

    private static final Random RANDOM = new Random();

    private ReportFilter() {
    }

    public static boolean accept(Context context, int rate) {
        return rate <= 1 || RANDOM.nextInt(rate) == 0;
    }
}
