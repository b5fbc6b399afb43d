/*
 * Chooses the activity class that shows an ad of a given type. It prefers a class picked at random
 * from the registry and falls back to a fixed built-in class, then records the choice as an event.
 */
package story.presenter;

import org.galmera.mediation.activity.InlandInterActivity;
import org.galmera.mediation.activity.InlandNatActivity;
import org.galmera.mediation.activity.InlandSplActivity;

public class ActivityResolver {
   public static Class<?> getActivity(ActivityType type) {
      Class<?> act;
      switch (type) {
         case TYPE_NATIVE:
            // The registry returns an optional, and or() gives the built-in class when that
            // optional holds nothing.
            act = (Class<?>) InlandActivityRegistry.randomNativeActivity().or(InlandNatActivity.class);
            break;
         case TYPE_INTERSTITIAL:
            act = (Class<?>) InlandActivityRegistry.randomInterActivity().or(InlandInterActivity.class);
            break;
         case TYPE_SPLASH:
            act = (Class<?>) InlandActivityRegistry.randomSplashActivity().or(InlandSplActivity.class);
            break;
         default:
            throw new IllegalArgumentException("Unknown HulkActivityType: " + type);
      }
      // The event carries the requested type's label and the chosen class name, and the params it
      // builds are not kept.
      ShowEventBuilder showParams = new ShowEventBuilder()
              .setName("HulkAlias")
              .setType("getActivity")
              .setFromSource(type.label)
              .setFlag(act.getName());
      showParams.build().buildParams();

      return act;
   }
}
