/*
 * Reads and writes typed values in one SharedPreferences file named by PREF_NAME, which each
 * public method reaches through the application context from AppContext. Each write opens a fresh
 * editor, sets or removes a single key and calls apply, so later reads see the change at once
 * while the disk write happens in the background. Reads fall back to 0, false, null or an empty
 * set unless a caller passes its own default. The methods after remove only forward to the ones
 * above under other names.
 */
package story.presenter;

import kotlin.jvm.internal.Intrinsics;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.Set;


public final class PrefsUtils {
   /**
    * INSTANCE only lets callers reach the static methods through an object; it holds no state.
    */
   public static final PrefsUtils INSTANCE;
   private static final String PREF_NAME = "vieka_cn_sp_name";

   static {
      PrefsUtils instance = new PrefsUtils();
      INSTANCE = instance;
   }

   private PrefsUtils() {
   }

   private static SharedPreferences getSharedPref(Context context) {
      // Context.MODE_PRIVATE keeps the file readable only by this app.
      SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
      Intrinsics.checkNotNullExpressionValue(sharedPreferences, "context.getSharedPrefere…ME, Context.MODE_PRIVATE)");
      return sharedPreferences;
   }

   private static SharedPreferences.Editor getEditor(Context context) {
      SharedPreferences.Editor editor = getSharedPref(context).edit();
      Intrinsics.checkNotNullExpressionValue(editor, "getSharedPref(context).edit()");
      return editor;
   }

   /**
    * The value's runtime type picks the typed setter. A null value or a type not tested here, such
    * as a Short or a Set, writes nothing and leaves any old value in place.
    */
   public static void put(String key, Object value) {
      Intrinsics.checkNotNullParameter(key, "key");
      Application application = AppContext.getApplicationContext();
      Intrinsics.checkNotNullExpressionValue(application, "getApplicationContext()");
      SharedPreferences.Editor editor = getEditor((Context)application);
      if(value instanceof String) {
         editor.putString(key, (String)value).apply();
      } else if(value instanceof Float) {
         editor.putFloat(key, ((Float)value).floatValue()).apply();
      } else if(value instanceof Boolean) {
         editor.putBoolean(key, ((Boolean)value).booleanValue()).apply();
      } else if(value instanceof Integer) {
         editor.putInt(key, ((Integer)value).intValue()).apply();
      } else if(value instanceof Long) {
         editor.putLong(key, ((Number)value).longValue()).apply();
      } else if(value instanceof Double) {
         // stored as text, SharedPreferences has no double type
         editor.putString(key, String.valueOf(((Number)value).doubleValue())).apply();
      } else if(value instanceof Void) {
      }

   }

   /**
    * A null set is ignored rather than clearing the key; remove does that.
    */
   public static void putStringSet(String key, Set<String> set) {
      Intrinsics.checkNotNullParameter(key, "key");
      if(set != null) {
         Application application = AppContext.getApplicationContext();
         Intrinsics.checkNotNullExpressionValue(application, "getApplicationContext()");
         getEditor((Context)application).putStringSet(key, set).apply();
      }
   }

   /**
    * Missing keys read as 0. A key stored under another type, such as a Double saved by put as
    * text, makes this typed read throw ClassCastException.
    */
   public static int getInt(String key) {
      Intrinsics.checkNotNullParameter(key, "key");
      Application application = AppContext.getApplicationContext();
      Intrinsics.checkNotNullExpressionValue(application, "getApplicationContext()");
      return getSharedPref((Context)application).getInt(key, 0);
   }

   public static int getIntOrDefault(String key, int defaultValue) {
      Intrinsics.checkNotNullParameter(key, "key");
      Application application = AppContext.getApplicationContext();
      Intrinsics.checkNotNullExpressionValue(application, "getApplicationContext()");
      return getSharedPref((Context)application).getInt(key, defaultValue);
   }

   public static long getLong(String key) {
      Intrinsics.checkNotNullParameter(key, "key");
      Application application = AppContext.getApplicationContext();
      Intrinsics.checkNotNullExpressionValue(application, "getApplicationContext()");
      return getSharedPref((Context)application).getLong(key, 0L);
   }

   public static long getLongOrDefault(String key, long defaultValue) {
      Intrinsics.checkNotNullParameter(key, "key");
      Application application = AppContext.getApplicationContext();
      Intrinsics.checkNotNullExpressionValue(application, "getApplicationContext()");
      return getSharedPref((Context)application).getLong(key, defaultValue);
   }

   public static boolean getBoolean(String key) {
      Intrinsics.checkNotNullParameter(key, "key");
      Application application = AppContext.getApplicationContext();
      Intrinsics.checkNotNullExpressionValue(application, "getApplicationContext()");
      return getSharedPref((Context)application).getBoolean(key, false);
   }

   public static boolean getBooleanOrDefault(String key, boolean defaultValue) {
      Intrinsics.checkNotNullParameter(key, "key");
      Application application = AppContext.getApplicationContext();
      Intrinsics.checkNotNullExpressionValue(application, "getApplicationContext()");
      return getSharedPref((Context)application).getBoolean(key, defaultValue);
   }

   /**
    * Returns null when the key is missing; a Double saved through put comes back here as its
    * decimal text, so 2.5 reads as the string 2.5.
    */
   public static String getString(String key) {
      Intrinsics.checkNotNullParameter(key, "key");
      Application application = AppContext.getApplicationContext();
      Intrinsics.checkNotNullExpressionValue(application, "getApplicationContext()");
      return getSharedPref((Context)application).getString(key, (String)null);
   }

   /**
    * A missing key yields an empty set rather than null.
    */
   public static Set<String> getStringSet(String key) {
      Intrinsics.checkNotNullParameter(key, "key");
      Application application = AppContext.getApplicationContext();
      Intrinsics.checkNotNullExpressionValue(application, "getApplicationContext()");
      Set<String> set = getSharedPref((Context)application).getStringSet(key, Collections.emptySet());
      return set;
   }

   public static void remove(String key) {
      Intrinsics.checkNotNullParameter(key, "key");
      Application application = AppContext.getApplicationContext();
      Intrinsics.checkNotNullExpressionValue(application, "getApplicationContext()");
      getEditor((Context)application).remove(key).apply();
   }

   // The names other callers use for the same reads and writes.
   public static boolean getBoolean(String key, boolean defaultValue) {
      return getBooleanOrDefault(key, defaultValue);
   }

   /**
    * A null value passes none of the type checks in put, so nothing is written and any previous
    * value stays.
    */
   public static void putString(String key, String value) {
      put(key, value);
   }

   /**
    * The long is boxed to a Long, so put stores it with putLong.
    */
   public static void putLong(String key, long value) {
      put(key, value);
   }

   public static void putStringSet2(String key, Set<String> set) {
      putStringSet(key, set);
   }

   public static Set<String> getStringSet2(String key) {
      return getStringSet(key);
   }

   public static String getString3(String key) {
      return getString(key);
   }

   public static String getValue(String key) {
      return getString(key);
   }
}
