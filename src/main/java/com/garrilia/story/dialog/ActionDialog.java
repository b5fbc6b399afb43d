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
import story.presenter.bzz;
import story.presenter.cdj;
import story.presenter.ces;

public final class ActionDialog extends Dialog
  implements DialogInterface.OnKeyListener {
  private Listener action;
  private cdj<bzz> dismissListener;
  private cdj<bzz> showListener;

  public ActionDialog(Context context) {
    super(context, R.style.dialog);
    ces.d(context, "context");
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
    this.setOnKeyListener((DialogInterface.OnKeyListener) this);
    cdj<bzz> function0 = this.showListener;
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

  private static void onCloseClick(ActionDialog this$0, View it) {
    ces.d(this$0, "");
    Listener action = this$0.getAction();
    if (action != null) {
      action.onClose();
    }

  }

  private static void onActionClick(ActionDialog this$0, View it) {
    ces.d(this$0, "");
    Listener action = this$0.getAction();
    if (action != null) {
      action.onAction();
    }

  }

  public final ActionDialog setDismissListener(cdj<bzz> listener) {
    ces.d(listener, "listener");
    this.dismissListener = listener;
    return this;
  }

  public final ActionDialog setShowListener(cdj<bzz> showListener) {
    ces.d(showListener, "showListener");
    this.showListener = showListener;
    return this;
  }

  private void setupWindow() {
    Window window = this.getWindow();
    if (window != null) {
      WindowManager.LayoutParams attributeParams = window.getAttributes();
      attributeParams.dimAmount = 0.9F;
      window.setAttributes(attributeParams);
      // FLAG_DIM_BEHIND
      window.addFlags(2);
    }

  }

  @Override
  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      cdj<bzz> dismissListener = this.dismissListener;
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
