/*
 * Stand-in for the maker's statistics SDK logger (not served), under the name the code calls it by.
 * A logger has a name; each event (an id and a Bundle of fields) is written to logcat and kept in a
 * short in-memory log that can be read back.
 */
package story.presenter;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class cqy {
    /** the events sent, newest last (at most 500) */
    public static final List<Object[]> EVENTS = new ArrayList<>();

    private final String name;

    private cqy(String name) {
        this.name = name;
    }

    /** the logger of the given name */
    public static cqy a(String name) {
        return new cqy(name);
    }

    /** sends one event */
    public void a(int eventId, Bundle bundle) {
        synchronized (EVENTS) {
            if (EVENTS.size() >= 500) EVENTS.remove(0);
            EVENTS.add(new Object[]{name, eventId, bundle});
        }
        Log.d("Stats", name + " " + eventId + " " + bundle);
    }
}
