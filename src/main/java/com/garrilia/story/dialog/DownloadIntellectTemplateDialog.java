/*
 * Shows a full-screen dialog with a transparent window background, a circular progress bar and one
 * confirm button. It is built through Companion.create() and configured by chained setters.
 * onCreateView inflates the layout and wires the confirm button, onViewCreated then shows the
 * progress bar, and onActivityCreated sizes the window and registers this fragment as the dialog's
 * key listener. The single ActionListener gets onConfirm when the button is pressed and onCancel
 * when back is pressed while the dialog is cancelable; both paths end in dismissAllowingStateLoss.
 */
package com.garrilia.story.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.prime.story.android.R;

import com.garrilia.story.widget.CircleProgressBar;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DownloadIntellectTemplateDialog extends DialogFragment implements DialogInterface.OnKeyListener{

    /**
     * Shared factory holder; it is built with a null marker, and that constructor just delegates
     * to the private one.
     */
    public static final Companion Companion = new Companion(null);
    
    /**
     * 动作监听
     */
    public interface ActionListener {
        void onConfirm();
        void onCancel();

        /**
         * apply only checks that the listener is non-null and has no other effect.
         */
        public static final class DefaultImpls{
            public static void apply(ActionListener listener){
                Intrinsics.checkNotNullParameter(listener,"this");
            }
        }
    }


    /**
     * Optional; when it is null, confirm and back still dismiss the dialog but notify no one.
     */
    private ActionListener listener;

    private CircleProgressBar progressBar;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no dialog or no window there is nothing to style, so the fragment dismisses itself
        // instead of continuing.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if(window ==null){
            dismissAllowingStateLoss();
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // With both dimensions MATCH_PARENT the window covers the whole screen, and the
        // transparent drawable leaves every visual to the inflated layout.
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        Dialog dialog = getDialog();
        if(dialog !=null){
            dialog.setOnKeyListener(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater,"inflater");
        View root = inflater.inflate(R.layout.fo,container,false);
        // Cached because startProgress runs later, from onViewCreated, once this view exists.
        progressBar = root.findViewById(com.vieka.dialog.R.id.circle_progress_bar);
        ((TextView)root.findViewById(R.id.ab7)).setOnClickListener(view -> {
            ActionListener listener = this.listener;
            if(listener!=null){
                listener.onConfirm();
            }
            // The listener runs before the dismiss is requested.
            dismissAllowingStateLoss();
        });
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view,"view");
        super.onViewCreated(view, savedInstanceState);
        Context context = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context,"view.context");
        startProgress(context);
    }

    /**
     * Shows the cached progress bar; nothing happens if the layout had no such view.
     */
    private final void startProgress(Context context){
        final CircleProgressBar circleProgressBar = progressBar;
        if(circleProgressBar !=null){
            circleProgressBar.show();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        Intrinsics.checkNotNullParameter(manager,"manager");
        // Calling show on an instance that is already added is ignored, so repeated calls cannot
        // add it twice.
        if (!isAdded()) {
            try {
                super.show(manager, tag);
            } catch (IllegalStateException e) {
                if (manager.isDestroyed()) return;
                addFragment(manager, tag);
            }
        }
    }

    public final void showIn(FragmentManager manager) {
        Intrinsics.checkNotNullParameter(manager,"manager");
        // Uses the class name as the fragment tag.
        show(manager, DownloadIntellectTemplateDialog.class.getName());
    }

    private final void addFragment(FragmentManager manager, String tag){
        FragmentTransaction transaction = manager.beginTransaction();
        Intrinsics.checkNotNullExpressionValue(transaction,"manager.beginTransaction()");
        transaction.add(this,tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Maps to DialogFragment.setCancelable, which also gates the back-key handling in onKey.
     */
    public final DownloadIntellectTemplateDialog setDismissible(boolean enabled){
        super.setCancelable(enabled);
        return this;
    }

    public final DownloadIntellectTemplateDialog setActionListener(ActionListener listener){
        Intrinsics.checkNotNullParameter(listener,"listener");
        this.listener = listener;
        return this;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back is consumed only while the dialog is cancelable: the listener gets onCancel, the
        // dialog dismisses, and returning true stops default handling. Other keys, or back when
        // not cancelable, return false and fall through to the dialog's own handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && isCancelable()){
            ActionListener listener = this.listener;
            if(listener!=null){
                listener.onCancel();
            }
            dismissAllowingStateLoss();
            return true;
        }
        return false;
    }

    public static final class Companion{
        private Companion(){}
        public final DownloadIntellectTemplateDialog create(){
            return new DownloadIntellectTemplateDialog();
        }

        public Companion(DefaultConstructorMarker marker){
            this();
        }
    }

}
