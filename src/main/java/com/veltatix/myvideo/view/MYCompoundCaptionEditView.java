/*
 * Edits one compound caption text, with an edit box and a cancel/OK row. setCaption sets the text
 * without notifying the listener and then inserts a colour row and a font list between the box and
 * the buttons. Typing reports onTextChanged, and picking a colour or font reports it straight
 * away. The buttons end the edit with onFinished(false) or onFinished(true).
 */
package com.veltatix.myvideo.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import story.presenter.AdjustItem;

/**
 * Edits one text of a compound caption: its text, colour and font; done or cancel ends it.
 */
public class MYCompoundCaptionEditView extends LinearLayout {
    private final EditText textEdit;
    private CaptionEditListener listener;
    /**
     * True while setCaption writes the text, so afterTextChanged does not report it as a user
     * edit.
     */
    private boolean settingText;

    public MYCompoundCaptionEditView(Context context) {
        super(context);
        PanelViews.column(this);
        textEdit = new EditText(context);
        textEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reports the whole text after every change.
                if (!settingText && listener != null) listener.onTextChanged(s.toString());
            }
        });
        addView(textEdit);
        LinearLayout buttons = new LinearLayout(context);
        // Cancel and OK share the row half and half, each a finger's height, their words in the middle.
        int fingerHeight = (int) (48 * getResources().getDisplayMetrics().density);
        TextView cancel = new TextView(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> {
            if (listener != null) listener.onFinished(false);
        });
        cancel.setGravity(Gravity.CENTER);
        cancel.setMinHeight(fingerHeight);
        buttons.addView(cancel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView done = new TextView(context);
        done.setText(android.R.string.ok);
        done.setOnClickListener(v -> {
            if (listener != null) listener.onFinished(true);
        });
        done.setGravity(Gravity.CENTER);
        done.setMinHeight(fingerHeight);
        buttons.addView(done, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(buttons);
    }

    /** The text being edited, the fonts to offer and which tab (text, colour, font) opens. */
    public void setCaption(String text, List<AdjustItem> fonts, int typeIndex) {
        settingText = true;
        // Set between the flag's true and false, so this write is not reported.
        textEdit.setText(text);
        settingText = false;
        // Inserted at index 1, then pushed to index 2 when the colour row goes in at 1, which
        // gives the order edit box, colours, fonts, buttons.
        addView(PanelViews.choices(getContext(), PanelViews.names(fonts), index -> {
            // A font pick always reports selected as true.
            if (listener != null) listener.onFontChanged(fonts.get(index), true);
        }), 1);
        MYMultiColorView colors = new MYMultiColorView(getContext());
        colors.setColorClickListener(info -> {
            // Reports the picked swatch's colour string.
            if (listener != null) listener.onColorChanged(info.getCommonInfo());
        });
        addView(colors, 1);
        (typeIndex == 0 ? textEdit : getChildAt(1 + (typeIndex == 1 ? 0 : 1))).requestFocus();
    }

    public void setListener(CaptionEditListener listener) {
        this.listener = listener;
    }

    public interface CaptionEditListener {
        void onColorChanged(String color);

        void onTextChanged(String text);

        void onFinished(boolean isOk);

        void onFontChanged(AdjustItem fontItem, boolean selected);
    }
}
