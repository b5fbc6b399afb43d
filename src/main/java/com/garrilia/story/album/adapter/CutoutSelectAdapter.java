package com.garrilia.story.album.adapter;

import android.widget.ImageView;

import cn.prime.story.android.R;

import com.bumptech.glide.c;
import com.bumptech.glide.i;
import com.bumptech.glide.load.n;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garrilia.story.bean.AlbumEditBean;
import com.garrilia.story.bean.MediaResource;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import story.presenter.RoundedCornerTransform;

public final class CutoutSelectAdapter extends BaseQuickAdapter<AlbumEditBean, BaseViewHolder> {

    public CutoutSelectAdapter() {
        super(R.layout.au, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, AlbumEditBean item) {
        MediaResource mediaResource = item.getMediaResource();
        helper.a(R.id.yy, item.isCheckMode());
        helper.a(R.id.rg, (mediaResource != null));
        // Clip type 1 uses string aa. Types 2, 3 and 4 share string mt and drawable pb. Any other
        // type passes true for adv and sets no text.
        switch (item.getClipType()){
            case 1:
                helper.b(R.id.adv, false);
                helper.a(R.id.adv, R.string.aa);
                break;
            case 2: case 3: case 4:
                helper.b(R.id.adv, false);
                helper.a(R.id.adv, R.string.mt);
                helper.b(R.id.bh, R.drawable.pb);
                break;
            default:
                helper.b(R.id.adv, true);
                break;
        }


        // The duration text is only written when there is no media resource. Without media, types
        // 2 to 4 keep drawable pb, and the other types fall back to jw.
        if (mediaResource == null) {
            helper.a(R.id.adu , getContext().getResources().getString(R.string.ac, item.getDuration()));
            switch (item.getClipType()) {
                case 1:
                    helper.b(R.id.adu, false);
                    helper.b(R.id.bh, R.drawable.jw);
                    break;
                case 2:
                case 3:
                case 4:
                    helper.b(R.id.adu, true);
                    helper.b(R.id.bh, R.drawable.pb);
                    break;
                default:
                    helper.b(R.id.adu, false);
                    helper.b(R.id.bh, R.drawable.jw);
                    break;
            }
        } else {
            helper.b(R.id.adu, true);
            // The loaded media image goes to the same bh view that the switch above may have set
            // to pb.
            i load = (i) ((i) ((i) c.b(this.getContext()).a(mediaResource.getMediaPath()).a(R.drawable.jv)).b(R.drawable.jv)).a(new n[] {(n) (new CenterCrop()), (n) (new RoundedCornerTransform(this.getContext(), 4.0F, RoundedCornerTransform.CornerType.ALL))});
            ImageView imageView = (ImageView) helper.a(R.id.bh);
            load.a(imageView);
        }
        // The label is 1-based, so adapter position 0 shows "1".
        helper.a(R.id.adj, String.valueOf(helper.getAdapterPosition() + 1));

    }
}
