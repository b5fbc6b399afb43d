/*
 * Shows recommended stories as cover thumbnails sized by style: style 1 gives small cards and any
 * other value gives larger ones. Each bind loads the cover with Glide and attaches an
 * ItemClickListener. That listener calls back into the holder to open RecommendStoryActivity with
 * the tapped story's id and position and the full list. The Context is taken from the parent when
 * a holder is created, then reused for image loading and intents.
 */
package com.garrilia.story.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.prime.story.android.R;

import com.bumptech.glide.Glide;
import com.garrilia.story.bean.Story;
import com.garrilia.story.vieka.util.AncestralBean;

import defPackage.RecommendStoryActivity;

import java.io.Serializable;
import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.ScreenUtil;
import kotlin.Unit;
public final class StoryDetailRecommendAdapter extends RecyclerView.Adapter {
    public static final Companion Companion = new Companion(null);

    /**
     * Stays unset until createHolder runs; getContext throws an uninitialized-property exception
     * if it is read before the first holder exists.
     */
    public Context context;
    private Function0<Unit> onItemClick;

    private ArrayList<Story> datas;
    /**
     * 1 selects the small layout and the "detail_recommend" labels; any other value selects the
     * large layout and "down_recommend".
     */
    private int style;

    public final class Holder extends RecyclerView.ViewHolder {
        private ImageView cover;

        public final ImageView getCover() { return cover; }

        public Holder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "itemView");
            View findViewById = view.findViewById(R.id.rb);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.iv_cover)");
            this.cover = (ImageView) findViewById;
        }

        /**
         * Static bridge so ItemClickListener can reach the private openDetail below.
         */
        public static final void openDetail(Holder holder, Story data, int position) {
            holder.openDetail(data, position);
        }

        public final void bindClick(Story data, int position) {
            Intrinsics.checkNotNullParameter(data, "data");
            // A new listener per bind captures this story and the position at bind time, which is
            // what the detail screen later receives.
            itemView.setOnClickListener(new ItemClickListener(StoryDetailRecommendAdapter.this, data, this, position));
        }

        private void openDetail(Story data, int position) {
            final AncestralBean ancestralBean = new AncestralBean();
            final StoryDetailRecommendAdapter adapter = StoryDetailRecommendAdapter.this;
            ancestralBean.setLabel("templates");
            ancestralBean.setFilePath(String.valueOf(data.getId()));
            ancestralBean.setEndTime(Integer.valueOf(position));
            // The music and cover paths get the same style label; e.g. style 1 sets both to
            // "detail_recommend".
            ancestralBean.setMusicPath(adapter.getStyle() == 1 ? "detail_recommend" : "down_recommend");
            ancestralBean.setCoverPath(adapter.getStyle() != 1 ? "down_recommend" : "detail_recommend");
            final Intent intent = new Intent(adapter.getContext(), RecommendStoryActivity.class);
            intent.putExtra("feed_index", position);
            intent.putExtra("content_id", data.getId());
            intent.putExtra("ancestral", (Parcelable) ancestralBean);
            // The whole current list travels with the intent, not just the tapped story.
            intent.putExtra("recommend_story", (Serializable) adapter.getDatas());

            RecommendStoryActivity.companion.startActivity(adapter.getContext(), intent);
        }
    }

    public StoryDetailRecommendAdapter(ArrayList<Story> datas, int style) {
        Intrinsics.checkNotNullParameter(datas, "datas");
        this.datas = datas;
        this.style = style;
    }

    public final ArrayList<Story> getDatas() { return datas; }

    public final int getStyle() { return style; }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((Holder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int n) {
        return createHolder(viewGroup, n);
    }

    public final void setContext(Context context) {
        Intrinsics.checkNotNullParameter(context, "<set-?>");
        this.context = context;
    }

    public final Context getContext() {
        Context current = this.context;
        if (current != null) return current;
        Intrinsics.throwUninitializedPropertyAccessException("context");
        return null;
    }

    public final void setOnItemClick(Function0<Unit> onItemClick) { this.onItemClick = onItemClick;
    }

    public final Function0<Unit> getOnItemClick() { return this.onItemClick;
    }

    /**
     * Replaces the list wholesale and redraws every row.
     */
    public final void setDatas(ArrayList<Story> datas) {
        Intrinsics.checkNotNullParameter(datas, "datas");
        this.datas = datas;
        notifyDataSetChanged();
    }

    public Holder createHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        Context parentContext = parent.getContext();
        Intrinsics.checkNotNullExpressionValue(parentContext, "parent.context");
        // Each new holder refreshes the stored Context from its parent, so later binds use the
        // latest one.
        this.setContext(parentContext);
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.f4, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        this.applyCardSize(view);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return new Holder(view);
    }

    /**
     * Resizes the container and the cover through the inflated view's own layout params before the
     * view is attached. In both styles the cover is 8 dp smaller than the container each way; e.g.
     * style 1 gives 84×108 dp around 76×100 dp.
     */
    private void applyCardSize(View view) {
        View findViewById = view.findViewById(R.id.ft);
        Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.cl)");
        View findViewById2 = view.findViewById(R.id.rb);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "view.findViewById(R.id.iv_cover)");
        android.view.ViewGroup.LayoutParams clParams = findViewById.getLayoutParams();
        android.view.ViewGroup.LayoutParams ivParams = findViewById2.getLayoutParams();
        if (this.style == 1) {
            clParams.width = ScreenUtil.dpToPx(84.0F);
            clParams.height = ScreenUtil.dpToPx(108.0F);
            ivParams.width = ScreenUtil.dpToPx(76.0F);
            ivParams.height = ScreenUtil.dpToPx(100.0F);
        } else {
            clParams.width = ScreenUtil.dpToPx(132.0F);
            clParams.height = ScreenUtil.dpToPx(228.0F);
            ivParams.width = ScreenUtil.dpToPx(124.0F);
            ivParams.height = ScreenUtil.dpToPx(220.0F);
        }

    }

    public void bindHolder(Holder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Story data = datas.get(position);
        Intrinsics.checkNotNullExpressionValue(data, "datas.get(position)");
        Story story = data;
        // getContext works here because any holder being bound came from createHolder, which
        // stored the Context.
        Glide.with(getContext()).load(story.getStaticUrl()).placeholder((int) R.drawable.yn).into(holder.getCover());
        holder.bindClick(story, position);
    }

    @Override
    public int getItemCount() { return this.datas.size(); }

    /**
     * Has no members beyond its constructors.
     */
    public static final class Companion {
        private Companion() { }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
