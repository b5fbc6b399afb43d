/*
 * Shows download progress as percent text plus a ProgressWheel, or an error state that swaps them
 * for a status icon and message. onCreate finds the views and starts in the loading state at 0%.
 * The owner then drives it with setProgress, setFixedPercentage and showError, each of which skips
 * any view still null, for example before show(). Because the dialog is not cancelable, neither
 * the close icon nor back closes it; both only notify the Listener.
 */
package com.garrilia.story.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilia.story.widget.CircleProgressBar;
import com.garrilia.story.widget.ProgressWheel;
import com.vieka.dialog.R;

import kotlin.jvm.internal.Intrinsics;

public class DownloadDialog extends Dialog {
  /**
   * Receives close and back events; when it is null they are ignored.
   */
  private Listener action;
  /**
   * These view references stay null until onCreate runs, which is why every update method
   * null-checks them.
   */
  private TextView messageView;
  private TextView progressText;
  private ImageView statusView;
  private CircleProgressBar circleProgressBar;
  private ProgressWheel progressWheel;

  public final Listener getAction() {
    return this.action;
  }

  public final void setAction(Listener value) {
    this.action = value;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(cn.prime.story.android.R.layout.dialog_download);
    messageView = ((TextView) findViewById(cn.prime.story.android.R.id.tv_message));
    statusView = ((ImageView) findViewById(cn.prime.story.android.R.id.iv_status));
    progressWheel = ((ProgressWheel) findViewById(cn.prime.story.android.R.id.progress_bar));
    // Found by the refresh_layout id, and kept hidden in both the loading state and the error
    // state.
    circleProgressBar = ((CircleProgressBar) findViewById(cn.prime.story.android.R.id.refresh_layout));
    progressText = ((TextView) findViewById(cn.prime.story.android.R.id.tv_progress));
    ImageView imageView = (ImageView) findViewById(cn.prime.story.android.R.id.iv_close);
    // Back presses and outside taps can no longer cancel the dialog, so dismissing it is left to
    // whoever handles the Listener.
    setCancelable(false);
    setCanceledOnTouchOutside(false);
    imageView.setOnClickListener(it -> onCancelClick(this, it));
    showInitialLoading();

  }

  /**
   * Reports the tap without dismissing.
   */
  private static void onCancelClick(DownloadDialog dialog, View it) {
    Intrinsics.checkNotNullParameter(dialog, "");
    Listener listener = dialog.getAction();
    if (listener != null) {
      listener.onClose();
    }

  }

  private void showInitialLoading() {
    showLoading(cn.prime.story.android.R.string.download_loading);
  }

  /**
   * Loading state: wheel and percent text visible, status icon and circle bar hidden, message set
   * from the string resource id, progress reset to 0%.
   */
  private void showLoading(int message) {
    ProgressWheel wheel = progressWheel;
    if (wheel != null) {
      wheel.setVisibility(View.VISIBLE);
    }

    TextView percentText = progressText;
    if (percentText != null) {
      percentText.setVisibility(View.VISIBLE);
    }

    ImageView status = this.statusView;
    if (status != null) {
      status.setVisibility(View.GONE);
    }

    CircleProgressBar bar = this.circleProgressBar;
    if (bar != null) {
      bar.setVisibility(View.GONE);
    }

    TextView text = messageView;
    if (text != null) {
      text.setText(message);
    }

    setProgress(0);
  }

  /**
   * Takes a whole percentage. The text shows it as is and the wheel gets a fraction, so 45 gives
   * "45%" and 0.45F. No clamping happens here.
   */
  public final void setProgress(int progress) {
    TextView percentText = progressText;
    if (percentText != null) {
      percentText.setText((CharSequence) (progress + "%"));
    }

    ProgressWheel wheel = progressWheel;
    if (wheel != null) {
      wheel.setProgress(progress / 100.0F);
    }

  }

  /**
   * Passes the flag straight to the wheel, which defines what it does.
   */
  public final void setFixedPercentage(boolean fixedProgress) {
    ProgressWheel wheel = progressWheel;
    if (wheel != null) {
      wheel.setFixedPercentage(fixedProgress);
    }

  }

  /**
   * Error state: hides the percent text, wheel and circle bar, and shows the status icon with the
   * message. showLoading is private, so this class offers no public call back to the loading
   * state.
   */
  public final void showError(int message) {
    TextView percentText = progressText;
    if (percentText != null) {
      percentText.setVisibility(View.GONE);
    }

    ProgressWheel wheel = progressWheel;
    if (wheel != null) {
      wheel.setVisibility(View.GONE);
    }

    TextView text = messageView;
    if (text != null) {
      text.setText(message);
    }

    ImageView status = this.statusView;
    if (status != null) {
      status.setVisibility(View.VISIBLE);
    }

    CircleProgressBar bar = this.circleProgressBar;
    if (bar != null) {
      bar.setVisibility(View.GONE);
    }
  }

  /**
   * With cancelable off, super.onBackPressed leaves the dialog open; what happens next is decided
   * by the Listener's onBack.
   */
  @Override
  public void onBackPressed() {
    super.onBackPressed();
    Listener listener = action;
    if (listener != null) {
      listener.onBack();
    }
  }

  public interface Listener {
    void onClose();
    void onBack();
  }

  /**
   * Uses the shared dialog style from the dialog module's resources.
   */
  public DownloadDialog(Context context) {
    super(context, R.style.dialog);
    Intrinsics.checkNotNullParameter(context, "context");
  }
}
