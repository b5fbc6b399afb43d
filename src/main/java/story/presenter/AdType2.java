/*
 * Declares an ad type that reports itself as a string, with a shared Holder instance and an
 * UNKNOWN fallback.
 */
package story.presenter;

public interface AdType2 {

    Holder HOLDER = Holder.INSTANCE;

    final class Holder {
        static final Holder INSTANCE = new Holder();

        private Holder() {
        }
    }

    AdType2 UNKNOWN = new AdType2() {
        @Override
        public String getType() {
            return "";
        }
    };
    String getType();
}
