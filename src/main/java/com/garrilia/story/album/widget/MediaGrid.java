/*
 * A square grid cell that shows one media Item: thumbnail, video duration, a count overlay, an
 * orientation badge and a selection control styled by showMode. setGridItemInfo must come before
 * bind and before any tap, because loadThumbnail and the click handlers read gridItemInfo's
 * fields. bind stores the item and position, refreshes the count overlay, clears the selection,
 * loads the thumbnail, and updates the duration and badge. Since every bind clears the checked
 * state, a caller has to call setChecked after bind to show an item as selected. Taps and long
 * presses on the thumbnail go to the OnMediaGridClickListener with the item, holder and position
 * from the last bind.
 */
package com.garrilia.story.album.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.prime.story.android.R;

import com.garrilia.story.album.loader.Item;
import com.garrilia.story.album.select.AlbumSelectActivity;

import story.presenter.GlideImageLoader;
import story.presenter.ImageLoader;

public class MediaGrid extends SquareFrameLayout implements View.OnClickListener, View.OnLongClickListener {
    public final String tag = "x";
    /**
     * Starts at 1, but the views keep the layout's visibility until setShowMode is called.
     */
    private int showMode = 1;
    private ImageView thumbnail;
    private ImageView typeBadge;
    private CheckBox checkBox;
    private TextView selectNumText;
    private TextView countText;
    private View cameraMask;
    private View selectView;
    private View countBackground;
    private TextView durationText;
    private int position = 0;
    private Item media;
    private GridItemInfo gridItemInfo;
    private OnMediaGridClickListener clickListener;

    public MediaGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.iu, this, true);
        thumbnail = findViewById(R.id.yz);
        countText = findViewById(R.id.afw);
        countBackground = findViewById(R.id.aj1);
        checkBox = findViewById(R.id.fg);
        selectNumText = findViewById(R.id.ab8);
        selectView = findViewById(R.id.y9);
        cameraMask = findViewById(R.id.a7b);
        durationText = findViewById(R.id.ail);
        typeBadge = findViewById(R.id.yx);

        // Only the thumbnail gets listeners, and onClick and onLongClick also check that v is the
        // thumbnail.
        thumbnail.setOnClickListener(this);
        thumbnail.setOnLongClickListener(this);
    }

    public int getShowMode() {
        return showMode;
    }

    /**
     * Mode 2 shows the number text and the selection overlay in place of the checkbox, mode 1
     * shows only the checkbox, and any other value hides all three.
     */
    public void setShowMode(int showMode) {
        this.showMode = showMode;
        switch (showMode) {
            case 2:
                checkBox.setVisibility(GONE);
                selectNumText.setVisibility(VISIBLE);
                selectView.setVisibility(VISIBLE);
                break;
            case 1:
                checkBox.setVisibility(VISIBLE);
                selectNumText.setVisibility(GONE);
                selectView.setVisibility(GONE);
                break;
            default:
                checkBox.setVisibility(GONE);
                selectNumText.setVisibility(GONE);
                selectView.setVisibility(GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null && v == thumbnail) {
            clickListener.onItemClick(thumbnail, media, gridItemInfo.holder, position);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (clickListener != null && v == thumbnail) {
            clickListener.onItemLongClick(thumbnail, media, gridItemInfo.holder, position);
        }
        // Returns true even when no listener is set, so the long press is consumed and no click
        // follows it.
        return true;
    }

    public void setGridItemInfo(GridItemInfo itemInfo) {
        gridItemInfo = itemInfo;
    }

    public void bind(Item media, int position, int size) {
        this.media = media;
        this.position = position;
        updateCountView(media, size);

        resetSelection();
        loadThumbnail();
        updateDuration();
        updateTypeBadge();
    }

    private void updateCountView(Item media, int size) {
        // A size above 1 shows "x" plus the size, so 4 gives "x4" with its background, and hides
        // the camera mask. Size 1 hides everything. A size below 1 shows the camera mask only
        // while AlbumSelectActivity's isItemFloatClicked flag is true.
        if (size > 1) {
            countText.setText("x" + size);
            countText.setVisibility(VISIBLE);
            countBackground.setVisibility(VISIBLE);
            cameraMask.setVisibility(View.GONE);
        } else {
            if (size < 1 && AlbumSelectActivity.Companion.isItemFloatClicked()) {
                cameraMask.setVisibility(View.VISIBLE);
            } else {
                cameraMask.setVisibility(View.GONE);
            }
            countText.setText("");
            countText.setVisibility(GONE);
            countBackground.setVisibility(GONE);
        }
    }

    private void updateTypeBadge() {
        // A height of 0 or less keeps the ratio at 1, which counts as not landscape.
        float aspectRatio = 1;
        if (media.height > 0) {
            // Multiplying by 1f forces floating-point division. For example, 1920x1080 gives 1.78,
            // above 1, so the tt badge shows; a square item gives exactly 1 and gets tu.
            aspectRatio = (1f * media.width) / media.height;
        }

        typeBadge.setVisibility(VISIBLE);
        if (aspectRatio > 1) {
            typeBadge.setImageResource(R.drawable.tt);
        } else {
            typeBadge.setImageResource(R.drawable.tu);
        }
    }

    public Item getMedia() {
        return media;
    }

    private void resetSelection() {
        checkBox.setChecked(false);
        selectNumText.setSelected(false);
        selectView.setSelected(false);
    }

    public void setCheckEnabled(boolean enabled) {
        checkBox.setEnabled(enabled);
        selectNumText.setEnabled(enabled);
        selectView.setEnabled(enabled);
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
        selectNumText.setSelected(checked);
        selectView.setSelected(checked);
    }

    public void setSelectNum(String selectNum) {
        selectNumText.setText(selectNum);
    }

    private void loadThumbnail() {
        // A new GlideImageLoader is created on every bind.
        ImageLoader imageLoader = new GlideImageLoader();

        // Both branches pass gridItemInfo's index and icon and the item's content URI; only the
        // loader call differs, by whether the item has a thumbnail.
        if (media.hasThumbnail()) {
            imageLoader.loadThumbnail(getContext(), gridItemInfo.index, gridItemInfo.icon, thumbnail, media.getContentUri());
        } else {
            imageLoader.loadImage(getContext(), gridItemInfo.index, gridItemInfo.icon, thumbnail, media.getContentUri());
        }
    }

    private void updateDuration() {
        if (media.isVideo()) {
            durationText.setVisibility(VISIBLE);
            // Duration is divided by 1000 to get the seconds that formatElapsedTime takes,
            // truncating the rest; 75500 becomes 75, shown as "01:15".
            durationText.setText(DateUtils.formatElapsedTime(media.duration / 1000L));
        } else {
            durationText.setVisibility(GONE);
        }
    }

    public void setOnMediaGridClickListener(OnMediaGridClickListener listener) {
        clickListener = listener;
    }

    public interface OnMediaGridClickListener {
        void onItemClick(ImageView thumbnail, Item item, RecyclerView.ViewHolder holder, int position);

        void onItemLongClick(ImageView thumbnail, Item item, RecyclerView.ViewHolder holder, int position);
    }

    /**
     * Data the adapter supplies per cell: index and icon go to the image loader and holder goes to
     * the click listener.
     */
    public static class GridItemInfo {
        int index;
        Drawable icon;
        boolean selected;
        RecyclerView.ViewHolder holder;

        public GridItemInfo(int index, Drawable icon, boolean selected, RecyclerView.ViewHolder holder) {
            this.index = index;
            this.icon = icon;
            this.selected = selected;
            this.holder = holder;
        }
    }
}
