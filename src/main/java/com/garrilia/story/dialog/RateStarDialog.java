/*
 * Asks for a star rating and sends the user to the store or to a feedback page; a submitted rating
 * is saved so later calls skip the prompt. Companion.show is the entry point. It returns early if
 * PrefsUtils already marks the rating done or ClickTracker says to skip. Otherwise it builds the
 * dialog with a Listener that saves the flag, logs an event and opens the target page. Inside the
 * dialog a Lottie animation plays first, and when it ends the rating bar takes its place, preset
 * from a remote default star count. Rating changes show, hide and relabel the submit text. Submit
 * and close call the Listener and dismiss.
 */
package com.garrilia.story.dialog;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.prime.story.android.R;

import com.airbnb.lottie.LottieAnimationView;
import com.garrilia.story.dialog.rating.BaseRatingBar;

import com.garrilia.story.statistics.EventLogKt;

import defPackage.WebViewActivity;
import story.presenter.AdIds;
import story.presenter.ClickTracker;
import story.presenter.BuildConfig;
import story.presenter.PrefsUtils;
import story.presenter.SwitchFacade;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class RateStarDialog extends Dialog {
  public static final Companion Companion = new Companion(null);
  /**
   * Set in PrefsUtils when a rating is submitted by either route; closing the dialog does not set
   * it.
   */
  private static final String KEY_RATED = "sp_key_rate_star_done";
  private static final boolean DEBUG = BuildConfig.DEBUG;
  /**
   * Assigned by Companion.show; submit and close still dismiss the dialog when it is null.
   */
  private Listener listener;
  private BaseRatingBar ratingBar;
  private TextView submitText;
  private LottieAnimationView lottieView;

  public RateStarDialog(Context context) {
    super(context, R.style.dialog);
  }

  public static void show(Context context, String fromSource) {
    Companion.show(context, fromSource);
  }

  public final void setListener(Listener listener) {
    this.listener = listener;
  }

  // Rating needed to go to the store depends on the remote control type: 5 stars for type 0, else 4.
  private boolean shouldJumpToStore(int rating) {
    // For example, with type 1 a 4-star rating goes to the store and 3 stars go to feedback; with
    // type 0 only 5 stars go to the store.
    int jGpControlType = Companion.getJumpGpControlType(Companion);
    if (DEBUG) {
      Log.d("RateStarDialog", Intrinsics.stringPlus("jumpGpControlType:", Integer.valueOf(jGpControlType)));
    }
    if (jGpControlType != 0) {
      return rating >= 4.0D;
    } else {
      return rating >= 5.0D;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_rate_star);
    setupWindow();
    // Cancelling is off, so the dialog closes only through submit or the close icon.
    setCancelable(false);
    setCanceledOnTouchOutside(false);
    this.lottieView = (LottieAnimationView) findViewById(R.id.lottie_rate_star);
    this.ratingBar = (BaseRatingBar) findViewById(R.id.rating_bar);
    // The animation is shown first and the bar hidden; the animator listener added below swaps
    // them when playback ends.
    LottieAnimationView lottieAnimationView = this.lottieView;
    if (lottieAnimationView != null) {
      lottieAnimationView.setVisibility(View.VISIBLE);
    }

    BaseRatingBar baseRatingBar = this.ratingBar;
    if (baseRatingBar != null) {
      baseRatingBar.setVisibility(View.GONE);
    }

    lottieAnimationView = this.lottieView;
    if (lottieAnimationView != null) {
      lottieAnimationView.playAnimation();
    }

    lottieAnimationView = this.lottieView;
    // In right-to-left layouts the animation is mirrored horizontally. The direction comes from
    // the view's own configuration, and any null along the way leaves it unflipped.
    boolean isRtl = false;
    if (lottieAnimationView != null) {
      Context hostContext = lottieAnimationView.getContext();
      if (hostContext != null) {
        Resources resources = hostContext.getResources();
        if (resources != null) {
          Configuration configuration = resources.getConfiguration();
          if (configuration != null && configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            isRtl = true;
          }
        }
      }
    }

    if (isRtl) {
      lottieAnimationView = this.lottieView;
      if (lottieAnimationView != null) {
        lottieAnimationView.setScaleX(-1.0F);
      }
    }

    lottieAnimationView = this.lottieView;
    if (lottieAnimationView != null) {
      lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
          @Override
          public void onAnimationStart(Animator animator) {
          }

          @Override
          public void onAnimationEnd(Animator animator) {
            // Swaps the animation for the rating bar, then applies the remote default star count.
            LottieAnimationView lottieAnimationView = RateStarDialog.getLottieView(RateStarDialog.this);
            if (lottieAnimationView != null) {
              lottieAnimationView.setVisibility(View.GONE);
            }

            BaseRatingBar baseRatingBar = RateStarDialog.getRatingBar(RateStarDialog.this);
            if (baseRatingBar != null) {
              baseRatingBar.setVisibility(View.VISIBLE);
            }

            int defaultStarNum = Companion.getDefaultStarNum(Companion);
            if (RateStarDialog.isDebug()) {
              Log.d("RateStarDialog", Intrinsics.stringPlus("defaultSelectStartNum:", Integer.valueOf(defaultStarNum)));
            }

            // A default of 0 sets the bar's star count to 0 and hides the submit text. Any other
            // value, already limited to 1 to 5 by readDefaultStarNum, preselects that many stars
            // and shows the submit text, so a default of 3 presets 3 stars.
            if (defaultStarNum == 0) {
              baseRatingBar = RateStarDialog.getRatingBar(RateStarDialog.this);
              if (baseRatingBar != null) {
                baseRatingBar.setNumStars(0);
              }

              TextView textView = RateStarDialog.getRatingText(RateStarDialog.this);
              if (textView != null) {
                textView.setVisibility(View.GONE);
              }
            } else {
              baseRatingBar = RateStarDialog.getRatingBar(RateStarDialog.this);
              if (baseRatingBar != null) {
                baseRatingBar.setRating((float) defaultStarNum);
              }

              TextView textView = RateStarDialog.getRatingText(RateStarDialog.this);
              if (textView != null) {
                textView.setVisibility(View.VISIBLE);
              }
            }

          }

          @Override
          public void onAnimationCancel(Animator animator) {
          }

          @Override
          public void onAnimationRepeat(Animator animator) {
          }
        });
    }

    TextView textView = (TextView) findViewById(R.id.tv_rate_submit);
    this.submitText = textView;
    if (textView != null) {
      textView.setOnClickListener(it -> onSubmitClick(this, it));
    }

    // Attached after submitText is looked up, because onRatingChanged updates that view.
    baseRatingBar = this.ratingBar;
    if (baseRatingBar != null) {
      baseRatingBar.setOnRatingChangeListener((bar, rating, fromUser) -> onRatingChanged(this, bar, rating, fromUser));
    }

    ((ImageView) findViewById(R.id.iv_close)).setOnClickListener(it -> onCloseClick(this, it));
  }

  /**
   * Truncates the bar's float rating to whole stars, so 3.5 becomes 3, then picks store or
   * feedback with shouldJumpToStore. Without a rating bar nothing happens and the dialog stays
   * open.
   */
  private static void onSubmitClick(RateStarDialog dialog, View it) {
    Intrinsics.checkNotNullParameter(dialog, "");
    BaseRatingBar baseRatingBar = dialog.ratingBar;
    Integer rating;
    if (baseRatingBar == null) {
      rating = null;
    } else {
      rating = (int) baseRatingBar.getRating();
    }

    if (rating != null) {
      int starNum = rating;
      if (dialog.shouldJumpToStore(starNum)) {
        Listener listener = dialog.listener;
        if (listener != null) {
          listener.onJumpToStore(starNum);
        }
      } else {
        Listener listener = dialog.listener;
        if (listener != null) {
          listener.onFeedback(starNum);
        }
      }

      // Dismisses whether or not a listener was set.
      dialog.dismiss();
    }
  }

  /**
   * Keeps the submit text in step with the bar: hidden at 0 stars, shown otherwise. Its label uses
   * the same truncation and threshold as onSubmitClick, so it names where the tap will go; 4.5
   * stars under type 0 truncates to 4 and shows the feedback label.
   */
  private static void onRatingChanged(RateStarDialog dialog, BaseRatingBar ratingBar, float rating, boolean fromUser) {
    Intrinsics.checkNotNullParameter(dialog, "");
    if (BuildConfig.DEBUG) {
      Log.d("RateStarDialog", "rating: " + rating + ", fromUser: " + fromUser);
    }

    if (rating > 0.0F) {
      TextView textView = dialog.submitText;
      if (textView != null) {
        textView.setVisibility(View.VISIBLE);
      }
    } else {
      TextView textView = dialog.submitText;
      if (textView != null) {
        textView.setVisibility(View.GONE);
      }
    }

    if (dialog.shouldJumpToStore((int) rating)) {
      TextView textView = dialog.submitText;
      if (textView != null) {
        textView.setText(dialog.getContext().getResources().getString(R.string.rate_go_to_store));
      }
    } else {
      TextView textView = dialog.submitText;
      if (textView != null) {
        textView.setText(dialog.getContext().getResources().getString(R.string.rate_feedback));
      }
    }

  }

  /**
   * Reports the cancel to the Listener, then closes the dialog.
   */
  private static void onCloseClick(RateStarDialog dialog, View it) {
    Intrinsics.checkNotNullParameter(dialog, "");
    Listener listener = dialog.listener;
    if (listener != null) {
      listener.onCancel();
    }

    dialog.dismiss();
  }

  private void setupWindow() {
    Window window = this.getWindow();
    if (window != null) {
      WindowManager.LayoutParams attributeParams = window.getAttributes();
      // Dims the background to 70% of full dim.
      attributeParams.dimAmount = 0.7F;
      window.setAttributes(attributeParams);
      // FLAG_DIM_BEHIND
      window.addFlags(2);
    }

  }

  /**
   * Static accessors used by the animation listener in onCreate to read the dialog's views.
   */
  public static final LottieAnimationView getLottieView(RateStarDialog dialog) {
    return dialog.lottieView;
  }

  public static final boolean isDebug() {
    return DEBUG;
  }

  public static final TextView getRatingText(RateStarDialog dialog) {
    return dialog.submitText;
  }

  public static final BaseRatingBar getRatingBar(RateStarDialog dialog) {
    return dialog.ratingBar;
  }

  /**
   * Each callback receives the truncated whole-star rating.
   */
  public interface Listener {
    void onFeedback(int startNum);

    void onJumpToStore(int startNum);

    void onCancel();
  }

  public static final class Companion {
    private Companion() {
    }

    // Constructor used by the generated companion instance.
    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    /**
     * Asks for a rating once: stars at or above the store threshold open the app's store page,
     * fewer open the feedback page. Nothing shows over a finishing screen or after a rating.
     */
    public final void show(Context context, String fromSource) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(fromSource, "fromSource");
      // Checked before any dialog is built, so a skipped call creates nothing and logs nothing.
      if (PrefsUtils.getBoolean(KEY_RATED, false) || ClickTracker.INSTANCE.shouldSkipDialog(context)) {
        return;
      }
      RateStarDialog dialog = new RateStarDialog(context);
      dialog.setListener(new Listener() {
        @Override
        public void onFeedback(int startNum) {
          // Marks the rating done first, then logs the feedback click with the star count and
          // opens the feedback page in WebViewActivity.
          PrefsUtils.put(KEY_RATED, true);
          EventLogKt.logClick("dialog_rate", fromSource, null, "feedback", null, null, null, null, String.valueOf(startNum), null, null, null, null, null, null);
          WebViewActivity.companion.startActivity(context, "https://survey.example/feedback/", "rate");
        }

        @Override
        public void onJumpToStore(int startNum) {
          // Same flag and log as feedback but tagged store; ClickTracker then opens the link from
          // AdIds.getStoreLink().
          PrefsUtils.put(KEY_RATED, true);
          EventLogKt.logClick("dialog_rate", fromSource, null, "store", null, null, null, null, String.valueOf(startNum), null, null, null, null, null, null);
          ClickTracker.INSTANCE.openPage(context, AdIds.getStoreLink(), R.string.rate_go_to_store);
        }

        @Override
        public void onCancel() {
          // Only logs the close; KEY_RATED stays unset, so a later show may ask again.
          EventLogKt.logClick("dialog_rate", fromSource, null, "close", null, null, null, null, null, null, null, null, null, null, null);
        }
      });
      dialog.show();
      // The show event is logged after show() returns, so only calls that got past the skip check
      // log it.
      EventLogKt.logShow("dialog_rate", fromSource, null, null, null, null, null, null, null);
    }

    public static final int getJumpGpControlType(Companion companion) {
      return companion.readJumpGpControlType();
    }

    // Only 0 and 1 are valid control types; anything else falls back to 0.
    private int readJumpGpControlType() {
      // Reads an int from SwitchFacade.impl with 0 as the default. Values such as 2 or -1 become
      // 0, so the 5-star rule applies.
      int value = SwitchFacade.impl.getInt("", 0);
      if (value != 0 && value != 1) {
        return 0;
      }
      return value;
    }

    public static final int getDefaultStarNum(Companion companion) {
      return companion.readDefaultStarNum();
    }

    // Clamps the configured default star count to 0..5.
    private int readDefaultStarNum() {
      // For example, -2 gives 0, 3 stays 3 and 9 gives 5.
      int value = SwitchFacade.impl.getInt("", 0);
      if (value <= 0) {
        return 0;
      } else {
        return value >= 5 ? 5 : value;
      }
    }

  }
}
