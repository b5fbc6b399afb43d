/*
 * Shows a modal dialog with confirm and cancel buttons. Confirm notifies the registered listener
 * and then closes the dialog, while cancel only closes it.
 */
package com.veltatix.myvideo.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.prime.story.android.R;

public class ConfirmDialog extends Dialog {

    private ConfirmListener listener;

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public ConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bs);
        // Outside touches and the back key are both disabled, so only one of the two buttons can
        // close the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        TextView confirm = findViewById(R.id.bg);
        TextView cancel = findViewById(R.id.a0g);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setListener must be called before this tap because the listener is invoked
                // without a null check. The callback runs before dismiss.
                listener.onButtonConfirmClick();
                dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface ConfirmListener {
        void onButtonConfirmClick();
    }


}
