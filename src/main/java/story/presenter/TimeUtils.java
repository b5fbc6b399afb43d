package story.presenter;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public final class TimeUtils {

    private TimeUtils() {
    }

    /**
     * This zone's offset from UTC now, daylight saving included, in unit.
     */
    public static long getZoneOffset(TimeUnit unit) {
        return unit.convert(TimeZone.getDefault().getOffset(System.currentTimeMillis()), TimeUnit.MILLISECONDS);
    }
}
