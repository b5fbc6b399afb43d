/*
 * Static class holding a string-keyed map of object sets and a register method.
 */
package story.presenter;

import java.util.HashMap;
import java.util.Set;

public class ObjectRegistry {

    private static final HashMap<String, Set<Object>> registry = new HashMap<>();

    public static void register(Object object) {
    }

}
