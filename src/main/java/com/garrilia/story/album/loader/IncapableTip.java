/*
 * Carries a message and a display mode, and shows it through the static show method. Mode 1 opens
 * a dialog fragment with the title and message, mode 2 shows nothing, and any other value inflates
 * a small layout holding the message and hands it to ToastUtils. The only constructor sets just
 * the message, which leaves type at 0 and title null, so tips built here take the toast path.
 */
package com.garrilia.story.album.loader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.prime.story.android.R;

import com.garrilia.story.album.widget.IncapableDialog;

import story.presenter.ToastUtils;

public class IncapableTip {

    /**
     * show picks its branch from this value; any value other than 1 or 2, not only 0, ends up as a
     * toast.
     */
    private int type = 0; // message type. 0:toast  1:dialog 2:none
    private String title;
    private String message;

    public IncapableTip(String message) {
        this.message = message;
    }

    /**
     * Display a pop-up prompt for incapable situation to user.
     *
     * @param context context
     * @param tip     the data to be displayed
     */
    public static void show(Context context, IncapableTip tip) {
        // A null tip is ignored rather than raising an error.
        if (tip == null) return;
        switch (tip.type) {
            case 1:
                // The context must be a FragmentActivity or the cast throws ClassCastException;
                // the title is null unless something sets it.
                IncapableDialog.newInstance(tip.title, tip.message)
                        .show(((FragmentActivity) context).getSupportFragmentManager(),
                                IncapableDialog.class.getName());
                break;
            case 2:
                break;
            default:
                // The message goes into the agn TextView of the inflated layout before the whole
                // view is shown as a toast.
                View appLayout = LayoutInflater.from(context).inflate(R.layout.hy, null);
                ((TextView) appLayout.findViewById(R.id.agn)).setText(tip.message);
                ToastUtils.showView(context, appLayout, 0);
                break;
        }
    }
}
