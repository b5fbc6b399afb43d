package story.presenter;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.Set;

import story.presenter.ces;

/**
 * All values live in one private preferences file, which is looked up through the application
 * context on every call.
 */
public final class PrefsUtils {
   public static final PrefsUtils INSTANCE;
   private static final String PREF_NAME = "vieka_cn_sp_name";

   static {
      PrefsUtils instance = new PrefsUtils();
      INSTANCE = instance;
   }

   private PrefsUtils() {
   }

   private final SharedPreferences getSharedPref(Context context) {
      // Mode 0 is Context.MODE_PRIVATE.
      SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, 0);
      ces.b(sharedPreferences, "context.getSharedPrefere…ME, Context.MODE_PRIVATE)");
      return sharedPreferences;
   }

   private final SharedPreferences.Editor getEditor(Context context) {
      SharedPreferences.Editor editor = this.getSharedPref(context).edit();
      ces.b(editor, "getSharedPref(context).edit()");
      return editor;
   }

   /**
    * Dispatches on runtime type, and apply() persists asynchronously. Null or an unlisted type
    * writes nothing. A Double is stored as a string, so read it back with getString.
    */
   public final void put(String key, Object value) {
      ces.d(key, "key");
      Application application = AppContext.getApplicationContext();
      ces.b(application, "getApplicationContext()");
      SharedPreferences.Editor editor = this.getEditor((Context)application);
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
    * A null set is ignored; it does not clear the key.
    */
   public final void putStringSet(String key, Set<String> set) {
      ces.d(key, "key");
      if(set != null) {
         Application application = AppContext.getApplicationContext();
         ces.b(application, "getApplicationContext()");
         this.getEditor((Context)application).putStringSet(key, set).apply();
      }
   }

   /**
    * A missing key reads as 0. A key stored under another type throws ClassCastException, as with
    * every getter here.
    */
   public final int getInt(String key) {
      ces.d(key, "key");
      Application application = AppContext.getApplicationContext();
      ces.b(application, "getApplicationContext()");
      return this.getSharedPref((Context)application).getInt(key, 0);
   }

   public final int getIntOrDefault(String key, int defaultValue) {
      ces.d(key, "key");
      Application application = AppContext.getApplicationContext();
      ces.b(application, "getApplicationContext()");
      return this.getSharedPref((Context)application).getInt(key, defaultValue);
   }

   public final long getLong(String key) {
      ces.d(key, "key");
      Application application = AppContext.getApplicationContext();
      ces.b(application, "getApplicationContext()");
      return this.getSharedPref((Context)application).getLong(key, 0L);
   }

   public final long getLongOrDefault(String key, long defaultValue) {
      ces.d(key, "key");
      Application application = AppContext.getApplicationContext();
      ces.b(application, "getApplicationContext()");
      return this.getSharedPref((Context)application).getLong(key, defaultValue);
   }

   public final boolean getBoolean(String key) {
      ces.d(key, "key");
      Application application = AppContext.getApplicationContext();
      ces.b(application, "getApplicationContext()");
      return this.getSharedPref((Context)application).getBoolean(key, false);
   }

   public final boolean getBooleanOrDefault(String key, boolean defaultValue) {
      ces.d(key, "key");
      Application application = AppContext.getApplicationContext();
      ces.b(application, "getApplicationContext()");
      return this.getSharedPref((Context)application).getBoolean(key, defaultValue);
   }

   /**
    * Returns null when the key is absent.
    */
   public final String getString(String key) {
      ces.d(key, "key");
      Application application = AppContext.getApplicationContext();
      ces.b(application, "getApplicationContext()");
      return this.getSharedPref((Context)application).getString(key, (String)null);
   }

   public final Set<String> getStringSet(String key) {
      ces.d(key, "key");
      Application application = AppContext.getApplicationContext();
      ces.b(application, "getApplicationContext()");
      // An absent key gives the immutable empty set.
      Set<String> set = this.getSharedPref((Context)application).getStringSet(key, Collections.emptySet());
      return set;
   }

   public final void remove(String key) {
      ces.d(key, "key");
      Application application = AppContext.getApplicationContext();
      ces.b(application, "getApplicationContext()");
      this.getEditor((Context)application).remove(key).apply();
   }
}
