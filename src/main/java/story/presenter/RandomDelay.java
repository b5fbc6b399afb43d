package story.presenter;

import java.util.Random;

/**
 * Spreads delayed cloud reports over up to a minute, so that clients do not all report at once.
 */
public final class RandomDelay {

    private static final Random RANDOM = new Random();

    private RandomDelay() {
    }

    public static long next() {
        return RANDOM.nextInt(60000);
    }
}
