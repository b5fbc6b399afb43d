/*
 * Renders clip slots from AlbumEditBean entries. Each slot shows a check-mode marker, a
 * media-present marker and a label chosen by clip type. It then shows either a rounded,
 * center-cropped thumbnail of the slot's media path or, when no media is set, a placeholder icon
 * with the required duration. Each slot also shows its 1-based position.
 */
package com.garrilia.story.album.adapter;

import android.widget.ImageView;

import cn.prime.story.android.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garrilia.story.bean.AlbumEditBean;
import com.garrilia.story.bean.MediaResource;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import story.presenter.RoundedCornersTransformation;

public final class CutoutSelectAdapter extends BaseQuickAdapter<AlbumEditBean, BaseViewHolder> {

    public CutoutSelectAdapter() {
        super(R.layout.au, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, AlbumEditBean item) {
        MediaResource mediaResource = item.getMediaResource();
        helper.setVisible(R.id.yy, item.isCheckMode());
        helper.setVisible(R.id.rg, (mediaResource != null));
        // Clip type 1 shows label aa; types 2 to 4 show label mt and drawable pb; any other type
        // hides the label.
        switch (item.getClipType()){
            case 1:
                helper.setGone(R.id.adv, false);
                helper.setText(R.id.adv, R.string.aa);
                break;
            case 2: case 3: case 4:
                helper.setGone(R.id.adv, false);
                helper.setText(R.id.adv, R.string.mt);
                helper.setImageResource(R.id.bh, R.drawable.pb);
                break;
            default:
                helper.setGone(R.id.adv, true);
                break;
        }


        if (mediaResource == null) {
            // Clearing the pending image request first keeps a recycled view from later receiving
            // an image meant for a different slot.
            Glide.with(this.getContext()).clear((ImageView) helper.getView(R.id.bh));
            helper.setText(R.id.adu, getContext().getResources().getString(R.string.ac, item.getDuration()));
            switch (item.getClipType()) {
                case 1:
                    helper.setGone(R.id.adu, false);
                    helper.setImageResource(R.id.bh, R.drawable.jw);
                    break;
                case 2:
                case 3:
                case 4:
                    // Types 2 to 4 hide the duration; type 1 and unknown types show it with
                    // drawable jw.
                    helper.setGone(R.id.adu, true);
                    helper.setImageResource(R.id.bh, R.drawable.pb);
                    break;
                default:
                    helper.setGone(R.id.adu, false);
                    helper.setImageResource(R.id.bh, R.drawable.jw);
                    break;
            }
        } else {
            helper.setGone(R.id.adu, true);
            RequestBuilder<?> load = Glide.with(this.getContext()).load(mediaResource.getMediaPath()).placeholder(R.drawable.jv).error(R.drawable.jv).transform(new CenterCrop(), new RoundedCornersTransformation(this.getContext(), 4.0F, RoundedCornersTransformation.CornerType.ALL));
            ImageView imageView = (ImageView) helper.getView(R.id.bh);
            load.into(imageView);
        }
        // Adapter position 0 shows "1"; a holder with no position (-1) would show "0".
        helper.setText(R.id.adj, String.valueOf(helper.getAdapterPosition() + 1));

    }
}
