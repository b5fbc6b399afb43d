/*
 * Shows an image with a RectRoundProgress overlay, both inflated from a layout resource, and
 * forwards progress values to that overlay. applyBitmap fits the bitmap into the available area at
 * a given width-to-height ratio and makes the progress view slightly larger than the image, so its
 * fill shows around the edge. setProgress can also fade the image, but both opacity flags start
 * false, and in that state it keeps the image fully opaque.
 */
package com.garrilia.story.widget.squareprogress;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.prime.story.android.R;

import story.presenter.BuildConfig;
import story.presenter.ScreenUtil;

public class SquareProgressBar extends RelativeLayout {
    private RectRoundProgress progressBar;
    private ImageView image;
    private boolean opacityEnabled = false;
    private boolean reverseOpacity = false;
    /**
     * Extra size, 4 dp converted to pixels, that the progress view gets beyond the image in each
     * dimension.
     */
    private int padding = ScreenUtil.dpToPx(4.0F);

    public SquareProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SquareProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.k4, this);
        image = findViewById(R.id.pe);
        progressBar = findViewById(R.id.fq);
    }

    public void setImage(int res) {
        image.setImageResource(res);
    }

    /**
     * The double is truncated, so 42.9 becomes 42 for both the overlay and the opacity.
     */
    public void setProgress(double progress){
        progressBar.setProgress((int) progress);
        if (opacityEnabled) {
            if (reverseOpacity) {
                setOpacity(100 - (int) progress);
            } else {
                setOpacity((int) progress);
            }
        } else {
            setOpacity(100);
        }
    }

    /**
     * Maps a 0 to 100 percentage onto the 0 to 255 alpha range; 50 gives 127.
     */
    private void setOpacity(int alpha) {
        image.setAlpha((int) (alpha * 2.55));
    }

    public void applyBitmap(Bitmap bitmap, float scale,int width,int height,int diffWidth,int diffHeight) {
        int resultWidth,resultHeight;
        // A non-positive width falls back to a square as wide as the screen, and the given height
        // is then ignored.
        if(width<=0){
            resultWidth=ScreenUtil.getScreenWidth();
            resultHeight=resultWidth;
        }else{
            resultWidth=width;
            resultHeight=height;
        }

        int needWidth=resultWidth-diffWidth;
        int needHeight=resultHeight-diffHeight;

        // scale acts as width over height: with 1000 by 1000 available and scale 0.5, 1000 / 0.5 =
        // 2000 exceeds 1000, so height stays 1000 and width becomes 500; with scale 2 the value is
        // 500, which becomes the height while width stays 1000.
        int limitedWidth=(int)(needWidth/scale);
        if(limitedWidth>needHeight){
            limitedWidth=(int)(needHeight*scale);
            needWidth=limitedWidth;
        }else{
            needHeight=limitedWidth;
        }
        if (BuildConfig.DEBUG){
            Log.d("SquareProgressBar","width:"+getWidth());
            Log.d("SquareProgressBar","getHeight:"+getHeight());
            Log.d("SquareProgressBar","needWidth:"+needWidth);
            Log.d("SquareProgressBar","needHeight:"+needHeight);

            Log.d("SquareProgressBar","originWidth:"+resultWidth);
            Log.d("SquareProgressBar","diffWidth:"+diffWidth);
            Log.d("SquareProgressBar","diffHeight:"+diffHeight);
        }
        final ViewGroup.LayoutParams iwParams = image.getLayoutParams();
        final ViewGroup.LayoutParams pbParams = progressBar.getLayoutParams();

        iwParams.width = needWidth;
        iwParams.height = needHeight;

        pbParams.width = needWidth + padding;
        pbParams.height = needHeight + padding;

        progressBar.setLayoutParams(pbParams);
        image.setLayoutParams(iwParams);
        image.setImageBitmap(bitmap);

        image.setVisibility(VISIBLE);
    }

    /**
     * Delegates to the double overload, so both entry points share the opacity logic.
     */
    public void setProgress(int progress){
        setProgress((double) progress);
    }

}
