/*
 * Ad presentation kinds, each with a label used when reporting events.
 */
package story.presenter;

public enum ActivityType {
   TYPE_NATIVE("NATIVE"),
   TYPE_INTERSTITIAL("INTERSTITIAL"),
   TYPE_SPLASH("SPLASH");
   
   public String label;

   private ActivityType(String label) {
      this.label=label;
   }
   /**
    * Returns the constant name, such as TYPE_NATIVE, not the label.
    */
   public final String toString() {
      return super.toString();
   }
}
