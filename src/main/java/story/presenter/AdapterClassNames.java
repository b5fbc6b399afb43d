/*
 * Builds two lookup maps from the adapter classes merged by AdapterRegistry: key to fully
 * qualified class name, and class name back to key. Each map is computed on first request under
 * its own lock, with double-checked locking on a volatile field. The two directions are therefore
 * built independently and never wait on each other.
 */
package story.presenter;

import com.google.common.base.Optional;
import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.Map;
import java.util.Map.Entry;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;

public final class AdapterClassNames {

  /**
   * Also stays null when the registry yields no classes, and the getter then returns absent.
   */
  private static volatile Map<String, String> keyToClassName;

  private static volatile Map<String, String> classNameToKey;

  private static final Object keyLock = new Object();
  private static final Object reverseLock = new Object();

  public static Optional<Map<String, String>> getKeyToClassName() {
    if (keyToClassName == null) {
      synchronized (keyLock) {
        if (keyToClassName == null) {
          Map<String, String> map = null;
          Map<String, Class<? extends BaseCustomNetWork<?, ?>>> classes = AdapterRegistry.getAdapterClasses().
              or(Collections.<String, Class<? extends BaseCustomNetWork<?, ?>>>emptyMap());
          for (Entry<String, Class<? extends BaseCustomNetWork<?, ?>>> entry : classes.entrySet()) {
            String key = entry.getKey();
            Class<? extends BaseCustomNetWork<?, ?>> clazz = entry.getValue();
            String className = clazz.getName();
            if (map == null) {
              map = Maps.newHashMap();
            }
            map.put(key, className);
          }
          // Assigned only after the map is filled, so readers outside the lock never see a partial
          // map.
          keyToClassName = map;
        }
      }
    }
    return Optional.fromNullable(keyToClassName);
  }

  public static Optional<Map<String, String>> getClassNameToKey() {
    if (classNameToKey == null) {
      synchronized (reverseLock) {
        if (classNameToKey == null) {
          Map<String, String> map = null;
          Map<String, Class<? extends BaseCustomNetWork<?, ?>>> classes = AdapterRegistry.getAdapterClasses().
              or(Collections.<String, Class<? extends BaseCustomNetWork<?, ?>>>emptyMap());
          for (Entry<String, Class<? extends BaseCustomNetWork<?, ?>>> entry : classes.entrySet()) {
            String key = entry.getKey();
            Class<? extends BaseCustomNetWork<?, ?>> clazz = entry.getValue();
            String className = clazz.getName();
            if (map == null) {
              map = Maps.newHashMap();
            }
            // If two keys point to the same class, the key iterated last wins, and HashMap
            // iteration order is unspecified.
            map.put(className, key);
          }
          classNameToKey = map;
        }
      }
    }
    return Optional.fromNullable(classNameToKey);
  }
}
