/*
 * Keeps three sets of activity classes, sorted by the base class each one extends, and returns a
 * random class of the requested kind. The static initializer registers the default classes and
 * then fires a tracking event that carries the contents of all three sets, so the sets are filled
 * before any lookup. registerActivity can add more classes at any time.
 */
package story.presenter;

import kotlin.jvm.internal.Intrinsics;
import com.google.common.base.Optional;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;

import java.util.Random;
import java.util.Set;

import org.galmera.mediation.activity.InlandInterActivity;
import org.galmera.mediation.activity.InlandNatActivity;
import org.galmera.mediation.activity.InlandSplActivity;
import org.galmera.mediation.activity.alias.AHZOCJIhURFANAnQyonyncVwa;
import org.galmera.mediation.activity.alias.PSOqoZlSoISorDWmxdmMnDPGP;
import org.galmera.mediation.activity.alias.SJWWkqTTEpHiyESiJumHlwgLg;

public final class InlandActivityRegistry {

  /**
   * Plain HashSets with no synchronization; the expected size of 1 only sets the initial table
   * size.
   */
  private static final Set<Class<? extends InlandSplActivity>> splashActivities = Sets.newHashSetWithExpectedSize(1);
  private static final Set<Class<? extends InlandNatActivity>> nativeActivities = Sets.newHashSetWithExpectedSize(1);
  private static final Set<Class<? extends InlandInterActivity>> interActivities = Sets.newHashSetWithExpectedSize(1);

  static {
    registerDefaults();
    ShowEventBuilder builder = new ShowEventBuilder();
    builder
            .setName("HulkAlias")
            .setId("initialize")
            .setText(Iterables.toString(splashActivities))
            .setContainer(Iterables.toString(nativeActivities))
            .setFlag(Iterables.toString(interActivities))
            .toTask().execute();
  }

  /**
   * Intrinsics splash, then native, then inter. A class matching several kinds goes only into the
   * first matching set. Anything else throws IllegalArgumentException. A duplicate registration is
   * ignored by the set.
   */
  public static void registerActivity(Class<?> clazz) {
    // isAssignableFrom also accepts the base class itself, not only its subclasses.
    if (InlandSplActivity.class.isAssignableFrom(clazz)) {
      splashActivities.add((Class<? extends InlandSplActivity>) clazz);
    } else if (InlandNatActivity.class.isAssignableFrom(clazz)) {
      nativeActivities.add((Class<? extends InlandNatActivity>) clazz);
    } else if (InlandInterActivity.class.isAssignableFrom(clazz)) {
      interActivities.add((Class<? extends InlandInterActivity>) clazz);
    } else {
      // Thrown for any class outside the three hierarchies; when this happens during the static
      // initializer, class initialization fails.
      throw new IllegalArgumentException(clazz + " is NOT subclass of " + InlandSplActivity.class
              + ", " + InlandNatActivity.class + " or " + InlandInterActivity.class);
    }
  }

  public static Optional<Class<? extends InlandSplActivity>> randomSplashActivity() {
    // An empty set gives absent. Otherwise a uniform index in [0, size) picks an element by its
    // iteration position; for example, size 3 draws 0, 1 or 2, using a new Random on each call.
    Set<Class<? extends InlandSplActivity>> t = splashActivities;
    if (t.isEmpty()) {
      return Optional.absent();
    }
    return Optional.<Class<? extends InlandSplActivity>>of(Iterables.get(t, new Random().nextInt(t.size())));
  }

  public static Optional<Class<? extends InlandNatActivity>> randomNativeActivity() {
    Set<Class<? extends InlandNatActivity>> t = nativeActivities;
    if (t.isEmpty()) {
      return Optional.absent();
    }
    // Same selection as randomSplashActivity, applied to the native set.
    return Optional.<Class<? extends InlandNatActivity>>of(Iterables.get(t, new Random().nextInt(t.size())));
  }

  public static Optional<Class<? extends InlandInterActivity>> randomInterActivity() {
    Set<Class<? extends InlandInterActivity>> t = interActivities;
    if (t.isEmpty()) {
      return Optional.absent();
    }
    // Same selection, applied to the inter set.
    return Optional.<Class<? extends InlandInterActivity>>of(Iterables.get(t, new Random().nextInt(t.size())));
  }

  /**
   * Public, so it can run again; set semantics stop a repeated registration from adding a
   * duplicate.
   */
  public static void registerDefaults() {
    registerActivity(AHZOCJIhURFANAnQyonyncVwa.class);
    registerActivity(SJWWkqTTEpHiyESiJumHlwgLg.class);
    registerActivity(PSOqoZlSoISorDWmxdmMnDPGP.class);
  }

}
