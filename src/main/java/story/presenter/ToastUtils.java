/*
 * Shows text and custom-view toasts, each gated by ClickGuard.isToastAllowed. On
 * Build.VERSION_CODES.N_MR1 the toast is built inside a ToastRunnable, posted through the activity
 * or through a Handler on the context's main looper. The runnable passes the toast to hookToast,
 * which swaps its internal handler, found by reflection, for a ToastHandler that catches dispatch
 * exceptions. On other versions the toast is built with the application context and shown directly
 * on the calling thread.
 */
package story.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import java.lang.reflect.Field;

public class ToastUtils {
   // Wraps the toast's internal handler so system crashes while showing it are caught.
   private static void hookToast(Toast toast) {
      // needsToastHook limits the swap to N and N_MR1; if the fields cannot be found or set, the
      // error is logged and the toast is shown unchanged.
      if(needsToastHook()) {
         try {
            Field tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            // mHandler is looked up on the declared type of the mTN field, then read from this
            // toast's own mTN object.
            Field handlerField = tnField.getType().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
            Object tn = tnField.get(toast);
            Handler handler = (Handler)handlerField.get(tn);
            handlerField.set(tn, new ToastUtils.ToastHandler(handler));
         } catch (Exception e) {
            StringBuilder message = new StringBuilder();
            message.append("Hook toast exception=");
            message.append(e);
            Log.e("ToastUtil", message.toString());
         }
      }

   }

   private static boolean needsToastHook() {
      if(Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1 || Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
         return true;
      }

      return false;
   }

   public static void showLayout(Context context, int layoutId) {
      if(context != null) {
         // Inflates with the application context and no parent, then shows with duration 0, which
         // is Toast.LENGTH_SHORT.
         View view = LayoutInflater.from(context.getApplicationContext()).inflate(layoutId, null);
         showView(context, view, 0);
      }

   }

   public static void showToast(Context context, int resId) {
      if(context != null) {
         // Duration 0 is Toast.LENGTH_SHORT.
         showToast(context, resId, 0);
      }

   }

   public static void showToast(Context context, int resId, int duration) {
      if(context != null) {
         String text = context.getResources().getString(resId);
         showToast(context, (CharSequence)text, duration);
      }

   }

   public static void showToast(Context context, CharSequence text, int duration) {
      if(ClickGuard.isToastAllowed()) {
         if(Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            ToastUtils.ToastRunnable runnable = new ToastUtils.ToastRunnable(context, text, duration);
            if(context instanceof Activity) {
               Activity activity = (Activity)context;
               // A finishing activity gets no toast at all.
               if(activity != null && !activity.isFinishing()) {
                  activity.runOnUiThread(runnable);
               }
            } else {
               (new Handler(context.getMainLooper())).post(runnable);
            }
         } else {
            Toast.makeText(context.getApplicationContext(), text, duration).show();
         }
      }

   }

   public static void showView(Context context, View view) {
      showView(context, view, 0);
   }

   public static void showView(Context context, View view, int duration) {
      if(ClickGuard.isToastAllowed()) {
         if(context == null) {
            return;
         }

         if(Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            ToastUtils.ToastRunnable runnable = new ToastUtils.ToastRunnable(context, view, duration);
            if(context instanceof Activity) {
               Activity activity = (Activity)context;
               if(activity != null && !activity.isFinishing()) {
                  activity.runOnUiThread(runnable);
               }
            } else {
               (new Handler(context.getMainLooper())).post(runnable);
            }
         } else {
            // Custom views are centred on screen; text toasts keep the default position.
            Toast toast = new Toast(context.getApplicationContext());
            toast.setDuration(duration);
            toast.setView(view);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
         }
      }

   }

   /**
    * Wraps the original handler. dispatchMessage catches exceptions raised while a message is
    * handled, and handleMessage forwards to the original handler's handleMessage, so the toast's
    * own handling still runs.
    */
   private static class ToastHandler extends Handler {
      private Handler target;

      public ToastHandler(Handler target) {
         this.target = target;
      }

      @Override
      public void dispatchMessage(Message message) {
         try {
            super.dispatchMessage(message);
         } catch (Exception e) {
            StringBuilder log = new StringBuilder();
            log.append("Catch system toast exception:");
            log.append(e);
            Log.e("ToastUtil", log.toString());
         }

      }

      @Override
      public void handleMessage(Message message) {
         Handler handler = this.target;
         if(handler != null) {
            handler.handleMessage(message);
         }

      }
   }

   /**
    * Holds either text or a view: run takes the custom-view path when view is non-null and
    * otherwise builds a text toast, so the constructor used decides which kind is shown.
    */
   private static class ToastRunnable implements Runnable {
      private Context context;
      private int duration;
      private CharSequence text;
      private View view;

      public ToastRunnable(Context context, CharSequence text, int duration) {
         this.context = context;
         this.text = text;
         this.duration = duration;
      }

      public ToastRunnable(Context context, View view, int duration) {
         this.context = context;
         this.view = view;
         this.duration = duration;
      }

      @Override
      public void run() {
         Toast toast;
         if(this.view != null) {
            toast = new Toast(this.context);
            toast.setView(this.view);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(this.duration);
         } else {
            toast = Toast.makeText(this.context, this.text, this.duration);
         }

         ToastUtils.hookToast(toast);
         toast.show();
      }
   }

   // The names other callers use for the same toasts.
   public static void show(Context context, int resId) {
      showToast(context, resId);
   }

   public static void show(Context context, int resId, int duration) {
      showToast(context, resId, duration);
   }

   public static void show(Context context, View view) {
      showView(context, view);
   }
}
