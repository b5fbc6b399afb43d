package story.presenter;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public final class TimeZoneUtils {
    private TimeZoneUtils() {
    }

    /** the default time zone's offset from UTC now, in the given unit */
    public static long getOffset(TimeUnit unit) {
        return unit.convert(TimeZone.getDefault().getOffset(System.currentTimeMillis()), TimeUnit.MILLISECONDS);
    }
}
