/*
 * Shows a horizontal list of story templates as cover images and keeps track of one selected
 * position. Data enters through setStories, and selection changes through setSelectedPosition or
 * selectById. Each of these notifies the RecyclerView, which then re-runs onBindViewHolder to draw
 * the border, the edit layout and the pay flag. A click on an item passes through ClickGuard and
 * only records targetPosition before calling the registered listener; the selection itself changes
 * only when one of the two selection methods is called.
 */
package com.garrilia.story.vieka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.prime.story.android.R;

import com.garrilia.story.bean.Story;
import com.garrilia.story.billing.bill.SubHelper;
import com.garrilia.story.utils.ImageLoader;
import com.garrilia.story.utils.ViekaUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import story.presenter.ClickGuard;
import story.presenter.ScreenUtil;

public final class IntellectTemplateAdapter
  extends RecyclerView.Adapter<IntellectTemplateAdapter.TemplateHolder>
{
  private final Context context;
  /**
   * Fixed cover width of 80dp in pixels; each cover's height is derived from it in
   * onBindViewHolder.
   */
  private final int coverWidth;
  /**
   * Set by selectById when position 0 stays selected without a target, and cleared when a target
   * is selected; it switches the icon and text shown on item 0 and changes how a repeat click on
   * the selected item behaves.
   */
  private boolean firstSelected;
  private IntellectTemplateAdapter.OnTemplateClickListener listener;
  private int selectedPosition;
  private final ArrayList<Story> stories;
  /**
   * Last clicked or looked-up index; selectById passes it to setSelectedPosition.
   */
  private int targetPosition;
  
  public IntellectTemplateAdapter(Context context)
  {
    this.context = context;
    this.coverWidth = ScreenUtil.dpToPx(80.0F);
    this.stories = new ArrayList<>();
  }
  
  private static final void onItemClicked(IntellectTemplateAdapter adapter, int position, IntellectTemplateAdapter.TemplateHolder holder, Story story, View view)
  {
    // Clicks that ClickGuard rejects are dropped entirely, so neither targetPosition nor the
    // listener is touched.
    if (!ClickGuard.canClick()) {
      return;
    }
    adapter.targetPosition = position;
    boolean reselected = false;
    // reselected is true only for a click on the already-selected item while firstSelected is
    // false; with firstSelected set, the same click hides the edit layout and reports false.
    if (adapter.getSelectedPosition() == position) {
      if (adapter.firstSelected) {
        holder.getEditLayout().setVisibility(View.GONE);
      } else {
        reselected = true;
      }
    }
    IntellectTemplateAdapter.OnTemplateClickListener clickListener = adapter.listener;
    if (clickListener != null) {
      clickListener.onTemplateClick(position, story, reselected);
    }
  }
  
  private final void updatePayState(Story story, TemplateHolder holder)
  {
    // For VIP users the flag depends only on isPayed() being exactly 1, using VISIBLE (0) or GONE
    // (8), and its image is left as it was.
    if (SubHelper.INSTANCE.isVip())
    {
      holder.getFlagImage().setVisibility(story.isPayed() == 1 ? 0 : 8);
      return;
    }
    // For non-VIP users the flag is shown when the story is paid, except for pay type 2 when
    // hasFollowIns() is true; otherwise it is hidden below.
    if ((story.isPayed() != 0) && ((story.getPayType() != 2) || (!ViekaUtil.INSTANCE.hasFollowIns())))
    {
      holder.getFlagImage().setVisibility(View.VISIBLE);
      // Pay types 1 and -2021 share one icon, while 2 and 4 each get their own; any other type
      // leaves the flag visible with whatever image the recycled view already had.
      switch (story.getPayType())
      {
      default: 
        break;
      case 2: 
        if (SubHelper.INSTANCE.isVip()) {
          holder.getFlagImage().setVisibility(View.GONE);
        } else {
          holder.getFlagImage().setImageResource(R.drawable.t_);
        }
        return;
      case 1: 
      case -2021: 
        holder.getFlagImage().setImageResource(R.drawable.ta);
        return;
      case 4: 
        if (SubHelper.INSTANCE.isVip()) {
          holder.getFlagImage().setVisibility(View.GONE);
        } else {
          holder.getFlagImage().setImageResource(R.drawable.t9);
        }
        break;
      }
      return;
    }
    holder.getFlagImage().setVisibility(View.GONE);
  }
  
  public final Context getContext()
  {
    return this.context;
  }
  
  public final Story getSelectedStory()
  {
    // Returns null when the list is empty or selectedPosition is out of range, for example after
    // setStories swaps in a shorter list.
    if ((!this.stories.isEmpty()) && (this.selectedPosition >= 0) && (this.selectedPosition < this.stories.size())) {
      return this.stories.get(this.selectedPosition);
    }
    return null;
  }
  
  @Override
  public int getItemCount()
  {
    return this.stories.size();
  }
  
  public final int getSelectedPosition()
  {
    return this.selectedPosition;
  }
  
  public final boolean isFirstSelected()
  {
    return this.firstSelected;
  }
  
  @Override
  public void onBindViewHolder(IntellectTemplateAdapter.TemplateHolder holder, int position)
  {
    AppCompatActivity activity;
    if (this.context instanceof AppCompatActivity) {
      activity = (AppCompatActivity)this.context;
    } else {
      activity = null;
    }
    // Binding stops when the hosting activity is already destroyed, so no view updates or image
    // loads start for it.
    if ((activity != null) && (activity.isDestroyed())) {
      return;
    }
    Story story = this.stories.get(position);
    if (this.selectedPosition == position)
    {
      holder.getBorderImage().setSelected(true);
      holder.getEditLayout().setVisibility(View.VISIBLE);
      // Only item 0, when selected with firstSelected set, gets the alternative icon and text;
      // every other selected item gets the default pair.
      if ((this.selectedPosition == 0) && (this.firstSelected))
      {
        holder.getVideoIcon().setImageResource(R.drawable.xb);
        holder.getEditStateText().setText(R.string.vj);
      }
      else
      {
        holder.getVideoIcon().setImageResource(R.drawable.ts);
        holder.getEditStateText().setText(R.string.a5r);
      }
    }
    else
    {
      holder.getBorderImage().setSelected(false);
      holder.getEditLayout().setVisibility(View.GONE);
    }
    // Covers narrower than square fall back to a fixed ratio. With coverWidth 240px, a ratio of
    // 1.5 gives height 160, and a ratio of 0.5 is replaced by 0.7777778, which gives 240/0.7777778
    // = 308 after truncation.
    float ratio;
    if (story.getRatio() >= 1.0F) {
      ratio = story.getRatio();
    } else {
      ratio = 0.7777778F;
    }
    int width = this.coverWidth;
    int height = (int)(width / ratio);
    ViewGroup.LayoutParams layoutParams = holder.getCoverImage().getLayoutParams();
    layoutParams.width = width;
    layoutParams.height = height;
    holder.getCoverImage().setLayoutParams(layoutParams);
    String url = null;
    String staticUrl = story.getStaticUrl();
    // The size and webp parameters are joined with '&' when the URL already has a query and with
    // '?' otherwise; a null static URL leaves url null and it is passed to the loader as is.
    if ((staticUrl != null) && (staticUrl.contains("?")))
    {
      String currentUrl = story.getStaticUrl();
      if (currentUrl != null) {
        url = currentUrl + "&mode=0&w=" + width + "&h=" + height + "&format=webp";
      }
    }
    else
    {
      String currentUrl = story.getStaticUrl();
      if (currentUrl != null) {
        url = currentUrl + "?mode=0&w=" + width + "&h=" + height + "&format=webp";
      }
    }
    // The placeholder text is shown again on every bind because holders are recycled;
    // TemplateImageListener hides it once the cover arrives.
    holder.getHolderText().setVisibility(View.VISIBLE);
    ImageLoader.loadImage(url, holder.getCoverImage(), null, null, new TemplateImageListener(holder), 0.0D, 44, null);
    updatePayState(story, holder);
    IntellectTemplateAdapter adapter = this;
    // The lambda captures the position, story and holder from this bind; a later notify call
    // rebinds and replaces it.
    holder.getContainer().setOnClickListener(view -> onItemClicked(adapter, position, holder, story, view));
  }
  
  @Override
  public IntellectTemplateAdapter.TemplateHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.g6, parent, false);
    return new TemplateHolder(view);
  }
  
  public final void selectById(boolean selectTarget, Long storyId)
  {
    // If storyId is null or matches no story, targetPosition keeps its previous value.
    int index = 0;
    for (Story story : this.stories)
    {
      if ((storyId != null) && (story.getId() == storyId.longValue()))
      {
        this.targetPosition = index;
        break;
      }
      index++;
    }
    // With selectTarget false the current selection is kept: targetPosition is reset to
    // selectedPosition, and firstSelected is set when both were 0.
    if (selectTarget)
    {
      this.firstSelected = false;
    }
    else
    {
      if ((this.selectedPosition == 0) && (this.targetPosition == 0)) {
        this.firstSelected = true;
      }
      this.targetPosition = this.selectedPosition;
    }
    setSelectedPosition(this.targetPosition);
  }
  
  public final void setOnTemplateClickListener(IntellectTemplateAdapter.OnTemplateClickListener listener)
  {
    this.listener = listener;
  }
  
  public final void setSelectedPosition(int position)
  {
    // Out-of-range positions, including any position on an empty list, are ignored. Both the old
    // and the new item are notified so that the old border and edit layout are cleared.
    if ((position > -1) && (position < getItemCount()))
    {
      int oldPosition = this.selectedPosition;
      this.selectedPosition = position;
      notifyItemChanged(oldPosition);
      notifyItemChanged(position);
    }
  }
  
  public final void setStories(List<Story> list)
  {
    Collection<Story> collection = list;
    // A null or empty list is ignored, so the previous stories stay shown.
    if ((collection != null) && (!collection.isEmpty()))
    {
      this.stories.clear();
      this.stories.addAll(collection);
      notifyDataSetChanged();
    }
  }
  
  /**
   * Looks up each child view of the item layout once, so that onBindViewHolder and the click
   * handler can reach them through getters.
   */
  public final class TemplateHolder
    extends RecyclerView.ViewHolder
  {
    private final ImageView borderImage;
    private final View container;
    private final ImageView coverImage;
    private final TextView editStateText;
    private final View editLayout;
    private final ImageView flagImage;
    private final TextView holderText;
    private final TextView nameText;
    private final ImageView videoIcon;
    
    public TemplateHolder(View itemView)
    {
      super(itemView);
      this.container = itemView.findViewById(R.id.fv);
      this.editLayout = itemView.findViewById(R.id.mr);
      this.borderImage = ((ImageView)itemView.findViewById(R.id.ti));
      this.coverImage = ((ImageView)itemView.findViewById(R.id.tj));
      this.videoIcon = ((ImageView)itemView.findViewById(R.id.tp));
      this.flagImage = ((ImageView)itemView.findViewById(R.id.ro));
      this.nameText = ((TextView)itemView.findViewById(R.id.agm));
      this.holderText = ((TextView)itemView.findViewById(R.id.ad_));
      this.editStateText = ((TextView)itemView.findViewById(R.id.ac7));
    }
    
    public final ImageView getBorderImage()
    {
      return this.borderImage;
    }
    
    public final View getContainer()
    {
      return this.container;
    }
    
    public final ImageView getCoverImage()
    {
      return this.coverImage;
    }
    
    public final TextView getEditStateText()
    {
      return this.editStateText;
    }
    
    public final View getEditLayout()
    {
      return this.editLayout;
    }
    
    public final ImageView getFlagImage()
    {
      return this.flagImage;
    }
    
    public final TextView getHolderText()
    {
      return this.holderText;
    }
    
    public final ImageView getVideoIcon()
    {
      return this.videoIcon;
    }
  }
  
  public static abstract interface OnTemplateClickListener
  {
    /**
     * reselected is true when the clicked item was already the selected one and firstSelected was
     * false.
     */
    public abstract void onTemplateClick(int position, Story story, boolean reselected);
  }
}
