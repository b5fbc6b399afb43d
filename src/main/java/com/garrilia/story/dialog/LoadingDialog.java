/*
 * Shows a CircleProgressBar with a message, and can switch to a finished state that shows a
 * finished view and the close icon. The message resource is fixed at construction. The dismissible
 * flag is read once in onCreate for the close icon's visibility, but on every back press. show()
 * starts the bar after the framework shows the dialog, and detaching from the window hides it.
 * Close taps and allowed back presses are reported to the Listener.
 */
package com.garrilia.story.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.prime.story.android.R;

import com.garrilia.story.widget.CircleProgressBar;
import com.garrilia.story.widget.ViewExtensionsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class LoadingDialog extends Dialog {
  private final int messageRes;
  /**
   * True by default. When false, the close icon starts hidden and back presses are ignored
   * completely.
   */
  private boolean dismissible;
  private ImageView closeView;
  private TextView messageView;
  private View finishedView;
  private CircleProgressBar progressBar;
  private Listener action;

  public LoadingDialog(Context context, int messageRes) {
    super(context, com.vieka.dialog.R.style.dialog);
    Intrinsics.checkNotNullParameter(context, "context");
    this.messageRes = messageRes;
    dismissible = true;
  }

  // Default-argument constructor: bit 2 of the mask selects the default message.
  public LoadingDialog(Context context, int messageRes, int mask, DefaultConstructorMarker marker) {
    // For example, a mask of 2 ignores the passed id and uses R.string.loading, while a mask of 0
    // keeps messageRes.
    this(context, (mask & 2) != 0 ? R.string.loading : messageRes);
  }

  public final Listener getAction() {
    return action;
  }

  public final void setAction(Listener value) {
    action = value;
  }

  /**
   * Changes the close icon only if called before onCreate; onBackPressed always reads the latest
   * value.
   */
  public final void setDismissible(boolean state) {
    dismissible = state;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_loading);
    messageView = (TextView) findViewById(R.id.tv_message);
    progressBar = (CircleProgressBar) findViewById(cn.prime.story.android.R.id.refresh_layout);
    finishedView = findViewById(R.id.view_finished);
    ImageView imageView = (ImageView) findViewById(R.id.iv_close);
    closeView = imageView;
    // The close icon may not be in the layout, so it is touched only when found.
    if (imageView != null) {
      ViewExtensionsKt.setVisibilityIfChanged((View) imageView, dismissible ? View.VISIBLE : View.GONE);
    }

    TextView textView = messageView;
    if (textView != null) {
      textView.setText(messageRes);
    }

    // Cancelling is off, so back and outside taps never close the dialog through the framework.
    setCancelable(false);
    setCanceledOnTouchOutside(false);
    ImageView close = closeView;
    if (close != null) {
      close.setOnClickListener(it -> onCloseClick(this, it));
    }

  }

  private static void onCloseClick(LoadingDialog dialog, View it) {
    Intrinsics.checkNotNullParameter(dialog, "");
    Listener listener = dialog.getAction();
    if (listener != null) {
      listener.onClose();
    }

  }

  /**
   * Finished state: sets the message, shows the finished view, hides the progress bar and reveals
   * the close icon whether or not the dialog is dismissible.
   */
  public final void showFinished(int message) {
    TextView textView = messageView;
    if (textView != null) {
      textView.setText(message);
    }

    CircleProgressBar bar = progressBar;
    if (bar != null) {
      bar.show();
    }

    View view = finishedView;
    if (view != null) {
      view.setVisibility(View.VISIBLE);
    }

    bar = progressBar;
    if (bar != null) {
      bar.setVisibility(View.GONE);
    }

    ImageView close = closeView;
    if (close != null) {
      close.setVisibility(View.VISIBLE);
    }
  }

  private void startProgress() {
    CircleProgressBar bar = progressBar;
    if (bar != null) {
      bar.show();
    }

  }

  @Override
  public void show() {
    super.show();
    startProgress();
  }

  @Override
  public void onBackPressed() {
    // A non-dismissible dialog swallows the press. Otherwise super.onBackPressed runs, which
    // leaves the dialog open because cancelling is off, and then the Listener is told.
    if (dismissible) {
      super.onBackPressed();
      Listener listener = action;
      if (listener != null) {
        listener.onBack();
      }
    }
  }

  @Override
  public void onDetachedFromWindow() {
    // Stops the bar once the dialog leaves the window, the counterpart of the show() in
    // startProgress.
    super.onDetachedFromWindow();
    CircleProgressBar bar = progressBar;
    if (bar != null) {
      bar.hide();
    }
  }

  public interface Listener {
    void onClose();
    void onBack();
  }
}
