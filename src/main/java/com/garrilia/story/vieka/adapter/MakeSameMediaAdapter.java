/*
 * Lists video clips in two modes. In mode 0, each bind shows a duration label, and the selected
 * clip gets an edit layout. In mode 1, a first click marks a pending clip and makes the others
 * blink, and a second click swaps the file path and video type of the two clips. Entering mode 1
 * saves a snapshot of each clip's path and type. Leaving that mode compares the data against the
 * snapshot, reports the result to the selection listener, and restores the snapshot when clips
 * changed and applyChanges is false. PayloadType values choose between the swap-mode and
 * select-mode partial binds.
 */
package com.garrilia.story.vieka.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.prime.story.android.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.garrilia.story.vieka.util.StoryUtil;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import story.presenter.BuildConfig;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import story.presenter.RoundedCornersTransformation;

public final class MakeSameMediaAdapter
  extends BaseQuickAdapter<MeicamVideoClip, BaseViewHolder>
{
  public static final MakeSameMediaAdapter.Companion Companion = new MakeSameMediaAdapter.Companion();
  /**
   * One shared animation runs from alpha 1 to 0.4 in 1s, repeating forever in reverse mode (2),
   * and is started on every blinking overlay.
   */
  private final AlphaAnimation blinkAnimation;
  private boolean editMode;
  /**
   * Smallest index touched by any swap since mode 1 was entered, or -1 when nothing has been
   * swapped.
   */
  private int lastSwapPosition;
  private int mode;
  private Function0<Unit> onCompleteListener;
  private Function2<? super Boolean, ? super Boolean, Unit> onSelectionChangedListener;
  /**
   * Index of the clip waiting for its swap partner, or -1 when none is waiting.
   */
  private int pendingPosition;
  private int selectedPosition;
  /**
   * Pairs of (filePath, videoType) per clip, in data order, captured when mode 1 is entered.
   */
  private final ArrayList<Pair<String, String>> snapshot = new ArrayList<>();
  
  public MakeSameMediaAdapter()
  {
    super(R.layout.g9, null);
    AlphaAnimation animation = new AlphaAnimation(1.0F, 0.4F);
    animation.setRepeatCount(-1);
    animation.setRepeatMode(2);
    animation.setDuration(1000L);
    this.blinkAnimation = animation;
    this.pendingPosition = -1;
    this.lastSwapPosition = -1;
  }
  
  // default-argument bridge: bit 2 of mask makes applyChanges default to false
  public static void setMode(MakeSameMediaAdapter adapter, int mode, int pendingPosition, boolean applyChanges, int mask, Object unused)
  {
    if ((mask & 0x4) != 0) {
      applyChanges = false;
    }
    // All other argument combinations pass straight through to the instance setMode.
    adapter.setMode(mode, pendingPosition, applyChanges);
  }
  
  private final boolean isSnapshotUnchanged()
  {
    // Only file paths are compared, so a change of video type alone counts as unchanged; a change
    // in size counts as changed, and two empty lists count as unchanged.
    if (getData().size() != this.snapshot.size()) {
      return false;
    }
    int index = 0;
    for (Pair<String, String> entry : this.snapshot)
    {
      if (!TextUtils.equals(getData().get(index).getFilePath(), entry.getFirst())) {
        return false;
      }
      index++;
    }
    return true;
  }
  
  private final void restoreSnapshot()
  {
    // If the clip count changed since the snapshot, nothing is restored and the snapshot is kept.
    if (getData().size() != this.snapshot.size()) {
      return;
    }
    int index = 0;
    for (Pair<String, String> entry : this.snapshot)
    {
      MeicamVideoClip clip = getData().get(index);
      // Clips that differ get their saved path and type back plus a full rebind; clips that match
      // only get SELECT_REFRESH, so the swap-mode visuals are cleared.
      if (!TextUtils.equals(clip.getFilePath(), entry.getFirst()))
      {
        clip.setFilePath(entry.getFirst());
        clip.setVideoType(entry.getSecond());
        notifyItemChanged(index);
      }
      else
      {
        notifyItemChanged(index, Integer.valueOf(PayloadType.getSELECT_REFRESH()));
      }
      index++;
    }
    this.snapshot.clear();
  }
  
  private final void swapWithPending(int position)
  {
    // The first click only marks the pending clip; the full refresh then makes every other item
    // blink.
    if (this.pendingPosition == -1)
    {
      this.pendingPosition = position;
      notifyItemRangeChanged(0, getData().size(), Integer.valueOf(PayloadType.getFULL_REFRESH()));
      return;
    }
    if ((position <= -1) || (position >= getItemCount()) || (this.pendingPosition <= -1) || (this.pendingPosition >= getItemCount())) {
      return;
    }
    // Clicking the pending clip again cancels the pending state without swapping anything.
    if (position == this.pendingPosition)
    {
      this.pendingPosition = -1;
      notifyItemRangeChanged(0, getData().size(), Integer.valueOf(PayloadType.getFULL_REFRESH()));
      return;
    }
    MeicamVideoClip clip = getData().get(position);
    MeicamVideoClip pendingClip = getData().get(this.pendingPosition);
    String videoType = clip.getVideoType();
    String filePath = clip.getFilePath();
    clip.setVideoType(pendingClip.getVideoType());
    clip.setFilePath(pendingClip.getFilePath());
    pendingClip.setVideoType(videoType);
    pendingClip.setFilePath(filePath);
    // lastSwapPosition keeps the lowest index touched so far. For example, swapping 5 with 3 sets
    // it to 3, a later swap of 4 with 6 keeps 3, and a swap of 1 with 2 lowers it to 1.
    int firstChanged;
    if (this.pendingPosition > position) {
      firstChanged = position;
    } else {
      firstChanged = this.pendingPosition;
    }
    int lastSwap = this.lastSwapPosition;
    this.lastSwapPosition = ((lastSwap != -1) && (lastSwap <= firstChanged)) ? lastSwap : firstChanged;
    int previousPending = this.pendingPosition;
    this.pendingPosition = -1;
    // The range refresh with FULL_REFRESH stops the blinking everywhere. The two payload-free
    // notifies then fully rebind the swapped items, so their thumbnails reload from the new paths.
    notifyItemRangeChanged(0, getData().size(), Integer.valueOf(PayloadType.getFULL_REFRESH()));
    notifyItemChanged(position);
    notifyItemChanged(previousPending);
    // The completion listener runs after each completed swap, not on marking or cancelling.
    Function0<Unit> completeListener = this.onCompleteListener;
    if (completeListener != null) {
      completeListener.invoke();
    }
  }
  
  /**
   * Returns the first clip whose half-open range [inPoint, outPoint) contains time, with its
   * index, or null when no clip covers it.
   */
  public final Pair<Integer, MeicamVideoClip> findClipAt(long time)
  {
    if (BuildConfig.DEBUG) {
      Log.i("EditAlbumAdapter", "findRightNormalClipPosition ->>>");
    }
    int index = 0;
    for (MeicamVideoClip clip : getData())
    {
      if (BuildConfig.DEBUG) {
        Log.i("EditAlbumAdapter", "findRightNormalClipPosition index:" + index);
      }
      if ((time >= clip.getInPoint()) && (time < clip.getOutPoint())) {
        return new Pair<>(Integer.valueOf(index), clip);
      }
      index++;
    }
    return null;
  }
  
  public final int getLastSwapPosition()
  {
    return this.lastSwapPosition;
  }
  
  public final int getMode()
  {
    return this.mode;
  }
  
  public final List<Pair<String, String>> getSnapshot()
  {
    // Returns the live list, so callers see later captures and the clear done by restoreSnapshot.
    return this.snapshot;
  }
  
  public final int getSelectedPosition()
  {
    return this.selectedPosition;
  }
  
  public final void refreshSwapHighlight()
  {
    // Refreshes the blink state, but only while a swap is waiting in mode 1.
    if ((this.mode == 1) && (this.pendingPosition != -1)) {
      notifyItemRangeChanged(0, getData().size(), Integer.valueOf(PayloadType.getFULL_REFRESH()));
    }
  }
  
  public final void setEditMode(boolean editMode)
  {
    this.editMode = editMode;
    // Only the selected item is rebound, through the select-mode payload.
    notifyItemChanged(this.selectedPosition, Integer.valueOf(PayloadType.getSELECT_REFRESH()));
  }
  
  public final void setMode(int mode, int pendingPosition, boolean applyChanges)
  {
    this.mode = mode;
    // Mode and pendingPosition are stored before branching, and any mode other than 1 takes the
    // leaving path below.
    this.pendingPosition = pendingPosition;
    if (mode == 1)
    {
      // entering swap mode: remember the current order so it can be restored
      this.lastSwapPosition = -1;
      this.snapshot.clear();
      for (MeicamVideoClip clip : getData()) {
        this.snapshot.add(new Pair<>(clip.getFilePath(), clip.getVideoType()));
      }
      notifyItemRangeChanged(0, getData().size(), Integer.valueOf(PayloadType.getFULL_REFRESH()));
      return;
    }
    // The comparison is made before the listener runs, and the listener receives (applyChanges,
    // unchanged).
    boolean unchanged = isSnapshotUnchanged();
    Function2<? super Boolean, ? super Boolean, Unit> selectionListener = this.onSelectionChangedListener;
    if (selectionListener != null) {
      selectionListener.invoke(Boolean.valueOf(applyChanges), Boolean.valueOf(unchanged));
    }
    // When nothing moved or the changes are applied, items are only rebound in select mode and the
    // snapshot is not cleared.
    if ((unchanged) || (applyChanges))
    {
      if (BuildConfig.DEBUG) {
        Log.d("EditAlbumAdapter", "说明没有交换过位置");
      }
      notifyItemRangeChanged(0, getData().size(), Integer.valueOf(PayloadType.getSELECT_REFRESH()));
      return;
    }
    restoreSnapshot();
  }
  
  public final void setOnCompleteListener(Function0<Unit> listener)
  {
    this.onCompleteListener = listener;
  }
  
  public final void setOnSelectionChangedListener(Function2<? super Boolean, ? super Boolean, Unit> listener)
  {
    this.onSelectionChangedListener = listener;
  }
  
  public final void updateSelect(int position)
  {
    if (BuildConfig.DEBUG) {
      Log.d("EditAlbumAdapter", "updateSelect -> position = [" + position + "], itemCount = [" + getItemCount() + "]");
    }
    // Out-of-range positions and the already-selected position are ignored.
    if ((position > -1) && (position < getItemCount()))
    {
      int oldPosition = this.selectedPosition;
      if (oldPosition == position) {
        return;
      }
      this.selectedPosition = position;
      notifyItemChanged(oldPosition);
      notifyItemChanged(position);
    }
  }
  
  @Override
  protected void convert(BaseViewHolder helper, MeicamVideoClip item, List<? extends Object> payloads)
  {
    if (payloads.isEmpty())
    {
      convert(helper, item);
      return;
    }
    // Only the first payload is examined, and payloads other than the two known Integers bind
    // nothing.
    Object payload = payloads.get(0);
    if ((payload instanceof Integer))
    {
      if (payload.equals(Integer.valueOf(PayloadType.getFULL_REFRESH())))
      {
        bindPlainItem(helper);
        return;
      }
      if (payload.equals(Integer.valueOf(PayloadType.getSELECT_REFRESH()))) {
        bindSelectedItem(helper, item);
      }
    }
  }
  
  @Override
  protected void convert(BaseViewHolder helper, MeicamVideoClip item)
  {
    // A full bind picks the visual style from the current mode and then loads the thumbnail.
    if (this.mode == 0) {
      bindSelectedItem(helper, item);
    } else {
      bindPlainItem(helper);
    }
    // A clip whose file StoryUtil reports as lost gets a fixed image, and Glide is not called for
    // it.
    if (StoryUtil.INSTANCE.isResourceLost(item.getFilePath()))
    {
      ((ImageView)helper.getView(R.id.bh)).setImageResource(R.drawable.gk);
      return;
    }
    Glide.with(getContext()).load(item.getFilePath()).placeholder(R.drawable.jv).error(R.drawable.jv).transform(new Transformation[] { new CenterCrop(), new RoundedCornersTransformation(getContext(), 8.0F, RoundedCornersTransformation.CornerType.ALL) }).into((ImageView)helper.getView(R.id.bh));
  }
  
  @Override
  protected void setOnItemClick(View v, int position)
  {
    // The base click handling runs first; in mode 1 the click also drives the swap.
    super.setOnItemClick(v, position);
    if (this.mode == 1) {
      swapWithPending(position);
    }
  }
  
  // swap mode: every item except the pending one blinks
  private final void bindPlainItem(BaseViewHolder holder)
  {
    // The duration label and edit layout are hidden in swap mode, and the frame is marked selected
    // only on the pending item.
    holder.setGone(R.id.adu, true);
    holder.setGone(R.id.mr, true);
    holder.setVisible(R.id.h9, true);
    holder.setVisible(R.id.adw, true);
    View frame = holder.getViewOrNull(R.id.h9);
    if (frame != null) {
      frame.setSelected(this.pendingPosition == holder.getAdapterPosition());
    }
    if ((this.pendingPosition != holder.getAdapterPosition()) && (this.pendingPosition != -1))
    {
      View overlay = holder.getViewOrNull(R.id.adw);
      if (overlay != null)
      {
        if (BuildConfig.DEBUG) {
          Log.d("EditAlbumAdapter", "startAnimation pos:" + holder.getAdapterPosition());
        }
        overlay.clearAnimation();
        overlay.startAnimation((Animation)this.blinkAnimation);
      }
    }
    else
    {
      // With no pending clip, or on the pending clip itself, the overlay made visible above is
      // hidden again and stops blinking.
      View overlay = holder.getViewOrNull(R.id.adw);
      if (overlay != null)
      {
        overlay.setVisibility(View.INVISIBLE);
        overlay.clearAnimation();
      }
    }
  }
  
  private final void bindSelectedItem(BaseViewHolder holder, MeicamVideoClip clip)
  {
    holder.setGone(R.id.h9, true);
    // The duration label appears on every item except the selected one. The text is (outPoint -
    // inPoint) / 1,000,000, so a clip from 0 to 2,500,000 shows 2.5 through the string resource.
    holder.setVisible(R.id.adu, this.selectedPosition != holder.getAdapterPosition());
    holder.setText(R.id.adu, getContext().getResources().getString(R.string.ac, Float.valueOf((clip.getOutPoint() - clip.getInPoint()) / 1E06F)));
    LinearLayout editLayout = (LinearLayout)holder.getView(R.id.mr);
    // Non-selected items use INVISIBLE (4) instead of GONE, so the edit layout still takes up
    // space.
    editLayout.setVisibility(this.selectedPosition == holder.getAdapterPosition() ? 0 : 4);
    if (this.selectedPosition == holder.getAdapterPosition())
    {
      TextView stateText = (TextView)holder.getView(R.id.ac7);
      ImageView stateIcon = (ImageView)holder.getView(R.id.tp);
      // In edit mode the selected item shows only the selected edit layout. Otherwise a locked
      // clip shows a different icon without the text.
      if (this.editMode)
      {
        stateText.setVisibility(View.GONE);
        stateIcon.setVisibility(View.GONE);
        editLayout.setSelected(true);
      }
      else
      {
        editLayout.setSelected(false);
        stateIcon.setVisibility(View.VISIBLE);
        if (!clip.isLocked())
        {
          stateText.setVisibility(View.VISIBLE);
          stateIcon.setImageResource(R.drawable.ts);
        }
        else
        {
          stateText.setVisibility(View.GONE);
          stateIcon.setImageResource(R.drawable.x6);
        }
      }
    }
    View overlay = holder.getViewOrNull(R.id.adw);
    if (overlay != null)
    {
      if (BuildConfig.DEBUG) {
        Log.d("EditAlbumAdapter", "removeOnAttachStateChangeListener 00");
      }
      // Hides the overlay and stops any blinking left over from swap mode.
      overlay.setVisibility(View.INVISIBLE);
      overlay.clearAnimation();
    }
  }
  
  public static final class Companion
  {
    private Companion() {}
  }
}
