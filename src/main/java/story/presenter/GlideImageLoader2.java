/*
 * Loads images into views through Glide, picking the request manager from the target view's
 * context. getRequestManager walks the ContextWrapper chain until it reaches an Application, an
 * activity or a non-wrapper context. When it returns absent, for example for a destroyed activity,
 * the calling method does nothing. The view methods catch and print or ignore exceptions;
 * preloadImage does not catch.
 */
package story.presenter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.google.common.base.Optional;

public class GlideImageLoader2 {

  /**
   * Uses Glide's automatic disk cache strategy. Errors are printed and the view is left as is.
   */
  public static void loadImage(Context context, String url, ImageView target) {

    try {
      final Optional<com.bumptech.glide.RequestManager> optionalManager = getRequestManager(
          target.getContext());
      if (optionalManager.isPresent()) {
        com.bumptech.glide.RequestManager manager = optionalManager.get();
        ((com.bumptech.glide.RequestBuilder) manager
            .load(url)
            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.AUTOMATIC))
            .into(target);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Differs from loadImage by disabling Glide's animation and keeping the default cache strategy.
   */
  public static void loadBitmap(Context context, String url, ImageView target) {

    try {
      final Optional<com.bumptech.glide.RequestManager> optionalManager = getRequestManager(
          target.getContext());
      if (optionalManager.isPresent()) {
        com.bumptech.glide.RequestManager manager = optionalManager.get();
        ((com.bumptech.glide.RequestBuilder) manager
            .load(url).dontAnimate())
            .into(target);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Cancels or clears any Glide load tied to the view; all failures are swallowed.
   */
  public static void clearView(Context context, View target) {
    try {
      Optional<com.bumptech.glide.RequestManager> manager = getRequestManager(
          target.getContext());
      if (manager.isPresent()) {
        manager.get().clear(target);
      }
    } catch (Exception imTooLazy) {
    }
  }

  /**
   * Resolves from the application context so the preload is not bound to an activity's lifecycle.
   * Exceptions propagate to the caller.
   */
  public static void preloadImage(Context context, String url) {
    final Optional<com.bumptech.glide.RequestManager> optionalManager = getRequestManager(
        context.getApplicationContext());
    if (optionalManager.isPresent()) {
      com.bumptech.glide.RequestManager manager = optionalManager.get();
      ((com.bumptech.glide.RequestBuilder) manager
          .load(url)
          .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.AUTOMATIC))
          .preload();

    }
  }

  private static Optional<com.bumptech.glide.RequestManager> getRequestManager(Context context) {
    // The cast is reached only for ContextWrapper instances, because every other context returns
    // inside the loop. A null base context ends the loop with absent.
    for (; context != null; context = ((ContextWrapper) context).getBaseContext()) {
      if (context instanceof Application) {
        return Optional.of(com.bumptech.glide.Glide.with(context));
      } else if (context instanceof FragmentActivity) {
        FragmentActivity activity = ((FragmentActivity) context);
        if (!activity.isDestroyed()) {
          return Optional.of(com.bumptech.glide.Glide.with(activity));
        } else {
          return Optional.absent();
        }
      } else if (context instanceof Activity) {
        Activity activity = (Activity) context;
        if (activity.isDestroyed()) {
          return Optional.absent();
        } else {
          return Optional.of(com.bumptech.glide.Glide.with(activity));
        }
      } else if (!(context instanceof ContextWrapper)) {
        // A plain, non-wrapper context falls back to its application context.
        return Optional.of(com.bumptech.glide.Glide.with(context.getApplicationContext()));
      }
    }

    return Optional.absent();
  }
}
