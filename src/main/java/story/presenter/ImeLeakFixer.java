/*
 * Clears references that the input method manager holds to views belonging to one context. For
 * each of four field names it looks up a declared field on the manager's runtime class by
 * case-insensitive name and makes it accessible. It nulls the field only when it holds a View
 * whose context is the very object passed in.
 */
package story.presenter;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

public class ImeLeakFixer {
   // Clears InputMethodManager references to views of the given context so it can be collected.
   public static void clearImeViewRefs(Context context) {
      if(context != null) {
         InputMethodManager manager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
         if(manager != null) {
            String[] fieldNames = new String[]{"mCurRootView", "mServedView", "mNextServedView", "mLastSrvView"};
            // Only fields declared on the manager's own runtime class are searched, not those
            // inherited from superclasses.
            Field[] declaredFields = manager.getClass().getDeclaredFields();
            Field field = null;

            for(int i = 0; i < 4; ++i) {
               String fieldName = fieldNames[i];

               // Any reflection failure is swallowed per name, so a missing or inaccessible field
               // does not stop the remaining names from being tried.
               try {
                  Field[] fields = declaredFields;
                  int count = declaredFields.length;

                  for(int j = 0; j < count; ++j) {
                     Field candidate = fields[j];
                     String name = candidate.getName();
                     String lowerName = name.toLowerCase();
                     String lowerTarget = fieldName.toLowerCase();
                     if(lowerName.compareTo(lowerTarget) == 0) {
                        field = candidate;
                        break;
                     }
                  }

                  if(field != null) {
                     if(!field.isAccessible()) {
                        field.setAccessible(true);
                     }

                     Object value = field.get(manager);
                     if(value instanceof View && ((View)value).getContext() == context) {
                        field.set(manager, null);
                     }
                  }
               } catch (Throwable e) {
               }
            }

         }
      }
   }
}
