/*
 * The constructor builds five square ImageViews in a centered horizontal row. Each click handler
 * calls the private setRating with its 1-based position and fromUser true, while the public
 * setters pass false. That private method clamps the value, redraws every star and notifies the
 * listener on every call, even when the rating is unchanged.
 */
package com.garrilia.story.dialog.rating;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.prime.story.android.R;

/**
 * A row of star buttons: tapping the n-th star sets the rating to n. Filled and empty stars are
 * told apart by their image.
 */
public class BaseRatingBar extends LinearLayout {

    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser);
    }

    private static final int MAX_STARS = 5;
    private float rating;
    private OnRatingChangeListener listener;

    public BaseRatingBar(Context context) {
        this(context, null);
    }

    public BaseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Converts 36dp to pixels, so at density 3.0 each star is 108 pixels square.
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < MAX_STARS; i++) {
            // A fresh final copy is made on each pass, so the third star's lambda always passes 3.
            final int stars = i + 1;
            ImageView star = new ImageView(context);
            star.setImageResource(R.drawable.ic_rate_star_empty);
            star.setOnClickListener(v -> setRating(stars, true));
            addView(star, new LayoutParams(size, size));
        }
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    /** The stars lit before the user picks one; 0 lights none. */
    public void setNumStars(int numStars) {
        setRating(numStars, false);
    }

    public void setRating(float rating) {
        setRating(rating, false);
    }

    public float getRating() {
        return rating;
    }

    private void setRating(float value, boolean fromUser) {
        // Clamped to 0 through 5. Star i is filled while i < rating, so a rating of 2.5 fills
        // stars 0, 1 and 2, which is three stars.
        rating = Math.max(0, Math.min(MAX_STARS, value));
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(
                    i < rating ? R.drawable.ic_rate_star_full : R.drawable.ic_rate_star_empty);
        }
        // The listener is told about programmatic changes too; fromUser tells them apart from
        // taps.
        if (listener != null) {
            listener.onRatingChange(this, rating, fromUser);
        }
    }
}
