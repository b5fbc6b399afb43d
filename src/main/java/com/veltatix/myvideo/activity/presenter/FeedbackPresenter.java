/*
 * Drafts a feedback email with the title, text and an optional picture, and opens the system
 * chooser so the user can pick a mail app. It works only when the attached view is itself a
 * Context, such as an activity. A picture path becomes a content Uri through the app's
 * FileProvider, and the receiving app is granted read access to it.
 */
package com.veltatix.myvideo.activity.presenter;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.FileProvider;

import com.veltatix.base.model.Presenter;

import java.io.File;

import story.presenter.FeedbackView;

/**
 * Sends the feedback form as an email (title, text and the picked picture) through the user's
 * mail app.
 */
public class FeedbackPresenter extends Presenter<FeedbackView> {
    private static final String ADDRESS = "support@mail.example";

    public void submitFeedback(String title, String content, String mediaPath) {
        // With no view, or a view that is not a Context, the method returns quietly and nothing is
        // sent or reported.
        if (!(getView() instanceof Context)) {
            return;
        }
        Context context = (Context) getView();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mediaPath == null ? "text/plain" : "image/*");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ADDRESS});
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        if (mediaPath != null) {
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(mediaPath)));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        context.startActivity(Intent.createChooser(intent, title));
    }
}
