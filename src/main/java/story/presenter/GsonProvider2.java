/*
 * Hands out one shared Gson instance. The private nested holder class builds it in its static
 * initializer, which the JVM runs on the first getGson call, so creation is lazy and happens once
 * even when threads race.
 */
package story.presenter;

import com.google.gson.Gson;

public final class GsonProvider2 {
   public static final GsonProvider2 INSTANCE;

   static {
      INSTANCE = new GsonProvider2();
   }

   private GsonProvider2() {
   }

   public final Gson getGson() {
      return GsonProvider2.GsonSingleton.INSTANCE.getGson();
   }

   private static final class GsonSingleton {
      public static final GsonProvider2.GsonSingleton INSTANCE;
      private static final Gson gson;

      static {
         GsonProvider2.GsonSingleton instance = new GsonProvider2.GsonSingleton();
         INSTANCE = instance;
         gson = new Gson();
      }

      private GsonSingleton() {
      }

      public final Gson getGson() {
         return gson;
      }
   }
}
