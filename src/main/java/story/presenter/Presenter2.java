package story.presenter;

public interface Presenter2<V> {
   void bind(V view);

   void unbind();

   void destroy();

   final class PresenterDefaults {
      /**
       * Only null-checks the presenter; has no other effect.
       */
      public static <V> void checkThis(Presenter2<V> $this) {
         Checks.checkNotNullParameter($this, "this");
      }
   }
}
