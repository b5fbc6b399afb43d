/*
 * Glide listener bound to one IntellectTemplateAdapter holder that hides the holder's placeholder
 * text once a cover loads. Both callbacks return false, so Glide still applies the loaded or error
 * drawable to the target itself.
 */
package com.garrilia.story.vieka.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class TemplateImageListener
  implements RequestListener<Drawable>
{
  final IntellectTemplateAdapter.TemplateHolder holder;
  
  TemplateImageListener(IntellectTemplateAdapter.TemplateHolder holder)
  {
    this.holder = holder;
  }
  
  @Override
  public boolean onLoadFailed(GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource)
  {
    // On failure the placeholder text stays visible.
    return false;
  }
  
  @Override
  public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource)
  {
    // hide the placeholder text once the cover has loaded
    this.holder.getHolderText().setVisibility(View.GONE);
    return false;
  }
}
