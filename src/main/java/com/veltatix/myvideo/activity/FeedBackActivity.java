/*
 * A feedback form with a title field, a content field and an optional attached image picked from a
 * selection screen, with submission handed to the presenter. The submit button is clickable only
 * while the title is non-empty, which a text watcher tracks as it swaps the button background.
 * onClick dispatches by view id, and the picked media path is kept until submit.
 */
package com.veltatix.myvideo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.prime.story.android.R;

import com.veltatix.base.bean.MediaData;
import com.veltatix.base.model.BaseMvpActivity;
import com.veltatix.base.utils.ImageLoader;
import com.veltatix.base.utils.StatusBarUtils;
import com.veltatix.myvideo.activity.presenter.FeedbackPresenter;

import story.presenter.FeedbackView;
import story.presenter.Router;

public class FeedBackActivity extends BaseMvpActivity<FeedbackPresenter>
        implements View.OnClickListener, FeedbackView {
    private ImageView backButton;
    private EditText titleEdit;
    private EditText contentEdit;
    private ImageView addMediaButton;
    private TextView submitButton;
    private String mediaPath;

    /**
     * Built once in initData and reused each time a picked image is shown as the thumbnail.
     */
    private ImageLoader.Options imageOptions;

    @Override
    protected void initData(Bundle savedInstanceState) {
        imageOptions = new ImageLoader.Options().centerCrop()
                .placeholder(R.mipmap.ac).build();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.o;
    }

    @Override
    protected void initView() {
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.go));
        backButton = findViewById(R.id.qv);
        titleEdit = findViewById(R.id.ks);
        contentEdit = findViewById(R.id.kq);
        addMediaButton = findViewById(R.id.te);
        submitButton = findViewById(R.id.agd);
        setupListeners();
    }
    private void setupListeners() {
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // The initial clickability follows the current title text, but the background is left as
        // the layout sets it until the first edit.
        submitButton.setClickable(!TextUtils.isEmpty(titleEdit.getText()));
        addMediaButton.setOnClickListener(this);
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the title controls the button; content may stay empty.
                if (s == null) {
                    return;
                }
                if (TextUtils.isEmpty(s.toString())) {
                    submitButton.setClickable(false);
                    submitButton.setBackgroundResource(R.drawable.fx);
                } else {
                    submitButton.setClickable(true);
                    submitButton.setBackgroundResource(R.drawable.fy);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.qv) {
            onBackPressed();
        } else if (viewId == R.id.te) {
            // select image and set photo;
            Bundle bundle = new Bundle();
            // Request code 1 is the one onActivityResult checks; the media type value is passed
            // through to the picker unchanged.
            bundle.putInt("media.type", 2);
            Router.getInstance().startActivityForResult(this, MaterialSingleSelectActivity.class, bundle, 1);
        } else if (viewId == R.id.agd) {
            Editable title = titleEdit.getText();
            Editable content = contentEdit.getText();
            // Null text becomes an empty string, and mediaPath is still null when no image was
            // attached.
            String contentStr = content != null ? content.toString() : "";
            String titleStr = title != null ? title.toString() : "";
            presenter.submitFeedback(titleStr, contentStr, mediaPath);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code is accepted as long as data is present. The path is replaced only by a
        // non-empty one, so an earlier pick survives a later empty result, and the picked image is
        // shown in the add button.
        if (requestCode == 1 && data != null) {
            MediaData mediaData = data.getParcelableExtra("bundle.data");
            if (mediaData != null && !TextUtils.isEmpty(mediaData.getPath())) {
                mediaPath = mediaData.getPath();
                ImageLoader.load(this, mediaData.getPath(), addMediaButton, imageOptions);
            }
        }
    }
}
