/*
 * Wraps a ListPopupWindow of album folders that opens from a TextView label and writes the chosen
 * folder's display name into that label. Call setAdapter and setAnchorText before any selection or
 * tap, because showItem and showPopup use both fields without a null check. A tap on a row goes
 * through onItemPicked to showItem, which records currentIndex, dismisses the popup and updates
 * the label, and then notifies the selection listener. selectItem follows the same path without
 * notifying the listener.
 */
package com.garrilia.story.album.widget;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import com.garrilia.story.album.adapter.AlbumArrayAdapter;

import org.odin.R;

/**
 * 专辑文件选择
 */
public class FolderPopup {
    private ListPopupWindow popup;

    private AdapterView.OnItemSelectedListener selectedListener;

    private AlbumArrayAdapter adapter;

    private TextView anchorText;
    private int selectedPosition = 1;
    /**
     * Index last written to the label; it changes only when the position is inside the adapter's
     * count.
     */
    public int currentIndex = 0;

    public FolderPopup(Context context) {
        popup = new ListPopupWindow(context, null, R.attr.listPopupWindowStyle);
        popup.setModal(true);
        float density = context.getResources().getDisplayMetrics().density;
        // -1 equals MATCH_PARENT for the popup width.
        popup.setWidth((int) (-1));
        // Both offsets are zero, so scaling by density still gives 0 and the popup sits right at
        // its anchor.
        popup.setHorizontalOffset((int) (0 * density));
        popup.setVerticalOffset((int) (0 * density));
        popup.setBackgroundDrawable(context.getDrawable(cn.prime.story.android.R.drawable.jz));
        popup.setOnItemClickListener((parent, view, position, id) -> this.onItemPicked(parent, view, position, id));
    }

    private void onItemPicked(AdapterView<?> parent, View view, int position, long id) {
        showItem(parent.getContext(), position);
        if (selectedListener != null) {
            selectedListener.onItemSelected(parent, view, position, id);
        }
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        this.selectedListener = listener;
    }

    /**
     * Highlights the row and updates the label, but unlike a tap it does not call
     * selectedListener.
     */
    public void selectItem(Context context, int position) {
        popup.setSelection(position);
        showItem(context, position);
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    private void showItem(Context context, int position) {
        // Out-of-range positions are ignored and leave currentIndex and the label unchanged; with
        // 3 folders, position 3 returns here.
        if (adapter.getCount() <= position) {
            return;
        }
        currentIndex = position;
        popup.dismiss();
        String text = adapter.getItem(position).getDisplayName(context);
        // setAnchorText hides the label with GONE, so the first name shown fades it in from alpha
        // 0 over the platform's long animation time; later calls only replace the text.
        if (anchorText.getVisibility() == View.VISIBLE) {
            anchorText.setText(text);
        } else {
            anchorText.setAlpha(0f);
            anchorText.setVisibility(View.VISIBLE);
            anchorText.setText(text);
            anchorText.animate()
                    .alpha(1f)
                    .setDuration(context.getResources()
                            .getInteger(android.R.integer.config_longAnimTime))
                    .start();
        }
    }

    public void setAdapter(AlbumArrayAdapter adapter) {
        popup.setAdapter(adapter);
        this.adapter = adapter;
    }

    public void setAnchorText(TextView textView) {
        this.anchorText = textView;
        this.anchorText.setVisibility(View.GONE);
        this.anchorText.setOnClickListener(v -> showPopup(v));
        // The drag-to-open listener lets a press that starts on the label open the list and pick a
        // row on release.
        this.anchorText.setOnTouchListener(popup.createDragToOpenListener(this.anchorText));
    }

    private void showPopup(View view) {
        Resources resources = view.getResources();
        int itemH = resources.getDimensionPixelSize(cn.prime.story.android.R.dimen.l);
        int itemCount = adapter.getCount();
        // Height is capped at five rows and the list scrolls beyond that: 8 folders with row
        // height h gives 5h, 3 folders give 3h, and 0 folders give 0.
        popup.setHeight(itemCount > 5 ? itemH * 5 : itemH * itemCount);
        popup.show();
    }

    public void setAnchorView(View anchor) {
        popup.setAnchorView(anchor);
    }
}
