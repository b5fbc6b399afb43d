/*
 * Builds the row of clip blocks under an editing timeline: a leading spacer, one block per video
 * clip, and a trailing spacer. rebuildWidths precomputes every width into itemWidths, making each
 * clip block its time span multiplied by scale. Adapter position 0 is the leading spacer,
 * positions 1 to n map to clips and clipInfos at index position - 1, and the last position is the
 * trailing spacer. The selected clip is stored shifted by one to match adapter positions. Bit 1 of
 * displayMask shows the selection frame, and bit 2 shows the selected clip's package effect range
 * and hides speed labels.
 */
package com.veltatix.myvideo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.prime.story.android.R;

import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFx;
import com.veltatix.base.utils.ListUtils;
import com.veltatix.base.utils.ToastUtils;
import com.veltatix.engine.bean.ClipInfo;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.TimelineDataUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import story.presenter.BuildConfig;

/**
 * @des 时间线封面，根据不同计算出不同的宽度
 */
public class EditorTimelineRectCoverAdapter extends RecyclerView.Adapter {

    private static final String TAG = EditorTimelineRectCoverAdapter.class.getSimpleName();
    private Context context;
    /**
     * Holds one width per adapter position, including both spacers, so its size is also the item
     * count.
     */
    private List<Integer> itemWidths = new ArrayList<>();
    private List<NvsVideoClip> clips = new ArrayList<>();
    private List<ClipInfo<?>> clipInfos = new ArrayList<>();
    private boolean initialized = false;
    private int selectPosition;
    private int leadingWidth;
    private int trailingWidth;
    /**
     * Multiplies the clips' in and out point values directly to turn them into pixels.
     */
    private double scale;
    /**
     * Bit flags read in onBindViewHolder: 1 draws the frame on the selected clip; 2 draws its
     * effect range and hides all speed labels.
     */
    private int displayMask = 1;
    /**
     * Stays zero until setMinWidth is called, so clamping has no effect by default.
     */
    private int minWidth;

    public EditorTimelineRectCoverAdapter(Context context, int leadingWidth, int trailingWidth,List<NvsVideoClip> clips, double scale) {
        this.context = context;
        this.leadingWidth = leadingWidth;
        this.trailingWidth = trailingWidth;
        this.scale = scale;
        this.clips = clips;
        // Read only here; setData replaces clips but leaves this list as it is, and the two lists
        // are matched by index.
        clipInfos = TimelineDataUtil.getMainTrackVideoClip();
        rebuildWidths();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // The plain view is used only for the spacer types 0 and 2; type 1 inflates a layout
        // instead.
        View clipCover = new View(context);
        switch (viewType) {
            case 0:
                clipCover.setLayoutParams(new ViewGroup.LayoutParams(leadingWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                viewHolder = new HeadViewHolder(clipCover);
                break;
            case 1: {
                viewHolder = new ClipViewHolder(LayoutInflater.from(context).inflate(R.layout.lf, parent, false));
                break;
            }
            case 2: {
                clipCover.setLayoutParams(new ViewGroup.LayoutParams(trailingWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                viewHolder = new TailViewHolder(clipCover);
                break;
            }
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HeadViewHolder) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(itemWidths.get(position), ViewGroup.LayoutParams.MATCH_PARENT);
            holder.itemView.setLayoutParams(layoutParams);
        } else if (holder instanceof ClipViewHolder) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(itemWidths.get(position), ViewGroup.LayoutParams.MATCH_PARENT);
            // Clips narrower than minWidth are drawn at minWidth, and the effect range below is
            // computed against this clamped width.
            layoutParams.width = clampWidth(layoutParams.width);
            holder.itemView.setLayoutParams(layoutParams);
            if (selectPosition == position && ((displayMask & 1)) == 1) {
                ((ClipViewHolder) holder).trimFrame.setBackgroundResource(R.drawable.fg);
            } else {
                ((ClipViewHolder) holder).trimFrame.setBackgroundResource(R.drawable.fi);
            }
            if (selectPosition == position
                    && ((displayMask & 2)) == 2) {
                // Shifted by one because adapter position 0 is the leading spacer.
                NvsVideoClip clip = clips.get(position - 1);
                NvsVideoFx videoFx = clip.getPropertyVideoFx();
                if (videoFx != null) {
                    // An empty package id means the clip has no package effect, so the overlay is
                    // hidden.
                    if (TextUtils.isEmpty(videoFx.getStringVal("Post Package Id"))) {
                        ((ClipViewHolder) holder).effectImage.setVisibility(View.INVISIBLE);
                    } else {
                        double effectIn = videoFx.getFloatVal("Package Effect In");
                        double effectOut = videoFx.getFloatVal("Package Effect Out");
                        double clipLength = clip.getOutPoint() - clip.getInPoint();
                        // For example, with width 200, clip length 4,000,000, effect in 1,000,000
                        // and effect out 3,000,000: the start is 50, the right margin is 200 - 150
                        // = 50, and the overlay is 100 pixels wide.
                        int effectStartPos = (int) (effectIn * 1.0 / clipLength * layoutParams.width);
                        int effectOutPos = (int) (layoutParams.width - effectOut * 1.0 / clipLength * layoutParams.width);
                        RelativeLayout.LayoutParams effectParams = new RelativeLayout.LayoutParams(itemWidths.get(position), ViewGroup.LayoutParams.MATCH_PARENT);
                        effectParams.width = layoutParams.width - effectStartPos - effectOutPos;
                        effectParams.leftMargin = effectStartPos;
                        effectParams.rightMargin = effectOutPos;
                        ((ClipViewHolder) holder).effectImage.setLayoutParams(effectParams);
                        ((ClipViewHolder) holder).effectImage.setVisibility(View.VISIBLE);
                        ((ClipViewHolder) holder).effectImage.setBackgroundResource(R.drawable.fh);
                    }
                } else {
                    ((ClipViewHolder) holder).effectImage.setVisibility(View.INVISIBLE);
                }
            } else {
                ((ClipViewHolder) holder).effectImage.setVisibility(View.INVISIBLE);
            }

            NvsVideoClip clip = clips.get(position - 1);
            // Without a matching clip info no speed label can be chosen, so binding stops after
            // showing a toast.
            if (!ListUtils.isValidIndex((position - 1), clipInfos)) {
                ToastUtils.show("无法获取到视频片段");
                return;
            }
            MeicamVideoClip videoClip = (MeicamVideoClip) clipInfos.get(position - 1);
            double speed = clip.getSpeed();
            // A named speed curve takes priority over the constant speed. A constant speed of 1.0
            // hides the label; other speeds show with one decimal, so 1.5 appears as "1.5x" and 2
            // as "2.0x".
            if (TextUtils.isEmpty(videoClip.getCurveSpeedName())) {
                if (speed == 1.0) {
                    ((ClipViewHolder) holder).speedLayout.setVisibility(View.GONE);
                } else {
                    ((ClipViewHolder) holder).speedLayout.setVisibility(View.VISIBLE);
                    DecimalFormat decimalFormat = new DecimalFormat("#0.0");
                    ((ClipViewHolder) holder).speedText.setText(decimalFormat.format(speed) + "x");
                }
            } else {
                ((ClipViewHolder) holder).speedLayout.setVisibility(View.VISIBLE);
                ((ClipViewHolder) holder).speedText.setText(videoClip.getCurveSpeedName());
            }
            // Bit 2 hides the label after it has been set, and INVISIBLE keeps the label's space
            // in the layout.
            if (((displayMask & 2)) == 2) {
                ((ClipViewHolder) holder).speedLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    private int clampWidth(final int candidate) {
        return candidate < minWidth ? minWidth : candidate;
    }

    @Override
    public int getItemCount() {
        return itemWidths == null ? 0 : itemWidths.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With n clips the count is n + 2; for example, 3 clips give view types 0, 1, 1, 1, 2.
        int viewType = 1;
        if (position == 0) {
            viewType = 0;
        } else if (position == getItemCount() - 1) {
            viewType = 2;
        }

        return viewType;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    /**
     * Nothing is notified here, so the rows redraw with the new widths only when the caller
     * triggers a refresh.
     */
    public void setData(int leadingWidth, int trailingWidth,List<NvsVideoClip> clips,double scale) {
        this.leadingWidth = leadingWidth;
        this.trailingWidth = trailingWidth;
        this.scale = scale;
        this.clips = clips;
        rebuildWidths();
    }

    private void rebuildWidths() {
        itemWidths.clear();
        itemWidths.add(leadingWidth);
        for (final NvsVideoClip item : clips) {
            // Both ends are rounded half up to whole pixels before subtracting. For example, in
            // point 0, out point 2,000,000 and scale 0.0001 give 0 and floor(199.9999 + 0.5) =
            // 200, so the width is 200.
            final int startPointInPx = (int) Math.floor(item.getInPoint() * scale + 0.5);
            final int endPointInPx = (int) Math.floor((item.getOutPoint() - 1L)
                    * scale + 0.5);
            itemWidths.add(endPointInPx - startPointInPx);
        }
        itemWidths.add(trailingWidth);
    }

    public void updateSelection(int fromSelectPosition, int toSelectPosition) {
        // Both arguments are clip indexes shifted past the leading spacer. The selection is stored
        // before the bounds check, so it changes even when no row is redrawn.
        selectPosition = toSelectPosition + 1;
        // Redraws are skipped when either shifted index lies beyond the end of itemWidths.
        if (fromSelectPosition + 1 > itemWidths.size() - 1 || toSelectPosition + 1 > itemWidths.size()) {
            return;
        }
        notifyItemChanged(fromSelectPosition + 1);
        notifyItemChanged(toSelectPosition + 1);
    }

    public void setSelected(int selectPosition) {
        int newSelectPosition = selectPosition + 1;
        // A full refresh repaints the old and new rows together, and is skipped when the selection
        // is unchanged.
        if (this.selectPosition != newSelectPosition) {
            this.selectPosition = newSelectPosition;
            notifyDataSetChanged();
        }
    }

    /**
     * Unlike setSelected, this always rebinds every row, even when the selection is the same.
     */
    public void refreshSelection(int selectPosition) {
        selectPosition += 1;
        this.selectPosition = selectPosition;
        if (BuildConfig.DEBUG)
            Log.d(TAG, "refreshNow mSelectPosition:" + this.selectPosition);
        notifyDataSetChanged();

    }

    /**
     * The mask affects the frame, the effect overlay and the speed label of every clip row, so
     * every row is rebound.
     */
    public void setDisplayMask(int mask) {
        displayMask = mask;
        notifyDataSetChanged();
    }

    class HeadViewHolder extends RecyclerView.ViewHolder {
        public HeadViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the views of one clip block: the selection frame, the effect range overlay, and the
     * speed text with its container.
     */
    class ClipViewHolder extends RecyclerView.ViewHolder {
        private ImageView trimFrame;
        private ImageView effectImage;
        private TextView speedText;
        private LinearLayout speedLayout;

        public ClipViewHolder(View itemView) {
            super(itemView);
            speedLayout = (LinearLayout) itemView.findViewById(R.id.ue);
            speedText = (TextView) itemView.findViewById(R.id.abn);
            effectImage = (ImageView) itemView.findViewById(R.id.qi);
            trimFrame = (ImageView) itemView.findViewById(R.id.a40);
        }

    }


    class TailViewHolder extends RecyclerView.ViewHolder {
        public TailViewHolder(View itemView) {
            super(itemView);
        }
    }


}
