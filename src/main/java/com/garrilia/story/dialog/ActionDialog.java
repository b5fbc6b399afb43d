/*
 * Shows a modal with a close icon and an action area, and forwards a tap on either one to a
 * caller-supplied Listener. The show callback runs once, from onCreate. The dismiss callback runs
 * only on the back key, just before onKey closes the dialog through DialogUtils. Cancelling and
 * touch-outside are off, so closing on a tap is up to the Listener's owner. The show callback must
 * be set before the first show(); the dismiss callback can be set any time before back is pressed.
 */
package com.garrilia.story.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vieka.dialog.R;

import story.presenter.DialogUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ActionDialog extends Dialog
  implements DialogInterface.OnKeyListener {
  /**
   * May be null, in which case both taps do nothing.
   */
  private Listener action;
  private Function0<Unit> dismissListener;
  private Function0<Unit> showListener;

  public ActionDialog(Context context) {
    super(context, R.style.dialog);
    Intrinsics.checkNotNullParameter(context, "context");
  }

  public final Listener getAction() {
    return this.action;
  }

  public final void setAction(Listener value) {
    this.action = value;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Lets onKey see the back key; the framework's own cancel on back is switched off by
    // setCancelable(false) below.
    this.setOnKeyListener((DialogInterface.OnKeyListener) this);
    // Runs before the layout is inflated, and only on the first show, because a Dialog calls
    // onCreate once per instance.
    Function0<Unit> function0 = this.showListener;
    if (function0 != null) {
      function0.invoke();
    }

    setContentView(cn.prime.story.android.R.layout.dialog_action);
    setupWindow();
    setCancelable(false);
    setCanceledOnTouchOutside(false);
    ((ImageView) findViewById(cn.prime.story.android.R.id.iv_close)).setOnClickListener(it -> onCloseClick(this, it));
    ((FrameLayout) findViewById(cn.prime.story.android.R.id.fl_action)).setOnClickListener(it -> onActionClick(this, it));

  }

  /**
   * Forwards the tap only; the dialog stays open unless the listener dismisses it.
   */
  private static void onCloseClick(ActionDialog dialog, View it) {
    Intrinsics.checkNotNullParameter(dialog, "");
    Listener action = dialog.getAction();
    if (action != null) {
      action.onClose();
    }

  }

  /**
   * Like onCloseClick, this does not dismiss the dialog itself.
   */
  private static void onActionClick(ActionDialog dialog, View it) {
    Intrinsics.checkNotNullParameter(dialog, "");
    Listener action = dialog.getAction();
    if (action != null) {
      action.onAction();
    }

  }

  /**
   * Returns this so calls can be chained; the callback is read at back-press time, so it can be
   * set after show().
   */
  public final ActionDialog setDismissListener(Function0<Unit> listener) {
    Intrinsics.checkNotNullParameter(listener, "listener");
    this.dismissListener = listener;
    return this;
  }

  /**
   * Has effect only if called before the first show(), since onCreate is the only reader.
   */
  public final ActionDialog setShowListener(Function0<Unit> showListener) {
    Intrinsics.checkNotNullParameter(showListener, "showListener");
    this.showListener = showListener;
    return this;
  }

  private void setupWindow() {
    Window window = this.getWindow();
    if (window != null) {
      WindowManager.LayoutParams attributeParams = window.getAttributes();
      // Darkens what lies behind the dialog to 90% of full dim.
      attributeParams.dimAmount = 0.9F;
      window.setAttributes(attributeParams);
      // FLAG_DIM_BEHIND
      window.addFlags(2);
    }

  }

  @Override
  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    // Back is consumed: the dismiss callback runs first, then the dialog closes, and returning
    // true keeps the framework from handling the key again. Other keys return false and get
    // default handling.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      Function0<Unit> dismissListener = this.dismissListener;
      if (dismissListener != null) {
        dismissListener.invoke();
      }

      DialogUtils.dismissSafely((Dialog) this);
      return true;
    } else {
      return false;
    }
  }

  public interface Listener {
    void onAction();

    void onClose();
  }

}
