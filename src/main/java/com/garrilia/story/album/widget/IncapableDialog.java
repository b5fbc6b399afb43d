/*
 * Shows a title and a message as an alert with one OK button that dismisses it. newInstance stores
 * both strings in the fragment arguments and onCreateDialog reads them back, so the text is still
 * there when the fragment is re-created.
 */
package com.garrilia.story.album.widget;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Tells the user why a picked item can't be used.
 */
public class IncapableDialog extends DialogFragment {

    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_MESSAGE = "extra_message";

    public static IncapableDialog newInstance(String title, String message) {
        IncapableDialog dialog = new IncapableDialog();
        Bundle args = new Bundle();
        args.putString(EXTRA_TITLE, title);
        args.putString(EXTRA_MESSAGE, message);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        String title = args.getString(EXTRA_TITLE);
        // With a null or empty title no title is set, so callers can pass an empty string to get a
        // message-only alert.
        if (title != null && !title.isEmpty()) {
            builder.setTitle(title);
        }
        return builder.setMessage(args.getString(EXTRA_MESSAGE))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dismiss())
                .create();
    }
}
